/*
 * Wraps an HTTP entity so that its content is read through gzip decompression.
 */
package com.syvinex.sdk.offlinegame.net;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public long getContentLength() {
		// -1 marks the length as unknown, since the decompressed size differs from the wrapped
		// entity's length.
		return -1;
	}

	@Override
	public InputStream getContent() {
		try {
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (final Throwable e) {
			throw lombok.Lombok.sneakyThrow(e);
		}
	}
}
