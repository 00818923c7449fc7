/*
 * Gives DownloadManager.Request, under Robolectric, a public-directory destination that accepts
 * any directory type. Only this setter is replaced; the rest of Robolectric's request shadow stays
 * as it is.
 */
package com.norvezo.main;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The app targets SDK 22, where Android lets a download go to any public directory name (legacy
 * storage); Robolectric's request checks the device's SDK instead and refuses "download".
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// The result of mkdirs is ignored, so a directory that already exists is not an error.
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
