/*
 * Returns the 32-character lowercase hex MD5 of the string, so equal sequences always give equal
 * keys.
 */
package com.sylavel.p2p.widget.gesturelock;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Turns a gesture's point sequence (e.g. "0,1,2,6") into the MD5 hex string that is stored and
 * compared instead of the sequence itself.
 */
public class KeyEncoder {

	public String encode(String key) {
		return DigestUtils.md5Hex(key);
	}
}
