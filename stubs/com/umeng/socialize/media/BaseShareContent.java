/* Stand-in for Umeng share's content: title, target url, text and image. */
package com.umeng.socialize.media;

public class BaseShareContent {
	private String title;
	private String targetUrl;
	private String content;
	private UMImage image;

	public void setTitle(String title) { this.title = title; }
	public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
	public void setShareContent(String content) { this.content = content; }
	public void setShareImage(UMImage image) { this.image = image; }

	@Override
	public String toString() {
		return "title=" + title + ", url=" + targetUrl + ", text=" + content + ", image=" + image;
	}
}
