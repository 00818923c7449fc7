/*
 * File helpers: hand an APK to the system installer, hash a file with MD5 and copy one file to
 * another. The stream methods report failure by their return value, null or false, instead of
 * throwing, and close their streams through the quiet close helper whatever happens.
 */
package com.norvezo.main.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {

	/**
	 * 调起系统安装界面安装apk
	 */
	public static void installPackage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed when the given context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 文件的MD5, 读取失败返回null
	 */
	public static byte[] calcFileMD5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			// The loop ends when read returns -1 at end of file; an empty file gives the MD5 of no
			// bytes.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return md.digest();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			// An existing target file is truncated and overwritten.
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Close errors are swallowed so they never replace the caller's result.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
