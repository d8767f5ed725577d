/*
 * Stand-in for the outside common-lang ByteArrayOutputStream (com.alibaba.common.lang.io), which no
 * registry serves: close() throws nothing and toByteArray() gives a ByteArray holding the bytes.
 */
package com.alibaba.common.lang.io;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayOutputStream extends OutputStream {
	private final java.io.ByteArrayOutputStream buffer;

	public ByteArrayOutputStream() {
		buffer = new java.io.ByteArrayOutputStream();
	}

	public ByteArrayOutputStream(int size) {
		buffer = new java.io.ByteArrayOutputStream(size);
	}

	@Override
	public void write(int b) throws IOException {
		buffer.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		buffer.write(b, off, len);
	}

	@Override
	public void close() {
	}

	public ByteArray toByteArray() {
		return new ByteArray(buffer.toByteArray());
	}

	public static class ByteArray {
		private final byte[] bytes;

		ByteArray(byte[] bytes) {
			this.bytes = bytes;
		}

		public byte[] toByteArray() {
			return bytes;
		}
	}
}
