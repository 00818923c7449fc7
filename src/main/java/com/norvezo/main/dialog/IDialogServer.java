package com.norvezo.main.dialog;

/**
 * 列表对话框接口
 */
public interface IDialogServer
{
	/**
	 * 按下Item按钮的响应
	 * @param nItem
	 */
	public void onItemSelected(int nItem); 
	
	/**
	 * 取消按钮按下的响应
	 * @param sURL
	 */
	public void onClose(String sURL); 
	
	/**
	 * 数据刷新开始
	 */
	public void onRefreshBegin(); 
	
	/**
	 * 数据刷新结束
	 */
	public void onRefreshEnd(); 
}
