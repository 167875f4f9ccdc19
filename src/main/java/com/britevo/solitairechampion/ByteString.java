/*
 * Wraps a byte array and converts it to and from one-line Base64 text. Both constructors keep the
 * array they get, and getBytes returns that same array.
 */
package com.britevo.solitairechampion;

import android.util.Base64;

/**
 * Carries serialized bytes through a SharedPreferences string and back, unchanged.
 */
public class ByteString {
	private byte[] m_bytes;

	public ByteString(byte[] bytes) {
		m_bytes = bytes;
	}

	public ByteString(String string) {
		// A malformed string makes Base64.decode throw IllegalArgumentException.
		m_bytes = Base64.decode(string, Base64.NO_WRAP);
	}

	public String getString() {
		return Base64.encodeToString(m_bytes, Base64.NO_WRAP);
	}

	public byte[] getBytes() {
		return m_bytes;
	}
}
