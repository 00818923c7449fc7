/* Stand-in for Umeng share's image: an image file's path. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String path;

	public UMImage(Context context, String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return path;
	}
}
