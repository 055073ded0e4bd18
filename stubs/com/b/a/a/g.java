/*
 * Stand-in for the Walle channel reader's obfuscated WalleChannelReader (class "g"):
 * a(Context) = getChannelInfo(Context). Reads the channel JSON that Walle writes into the APK
 * signing block (id 0x71777777, {"channel": ...}); returns null when the APK carries none.
 */
package com.b.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class g {

	private static final int CHANNEL_BLOCK_ID = 0x71777777;

	public static b a(Context context) {
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null) {
			return null;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(apk, "r");
			try {
				String json = readChannelBlock(file);
				if (json == null) {
					return null;
				}
				// Only the "channel" key is read and any other keys in the block's JSON are
				// dropped, unlike Walle, whose channel info also returns them as extra info.
				String channel = new JSONObject(json).optString("channel", null);
				return channel == null ? null : new b(channel);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String readChannelBlock(RandomAccessFile file) throws Exception {
		long length = file.length();
		if (length < 22) {
			return null;
		}
		// End of central directory record: signature 0x06054b50, central directory offset at +16.
		int tail = (int) Math.min(length, 22 + 0xffff);
		ByteBuffer end = read(file, length - tail, tail);
		int eocd = -1;
		for (int i = tail - 22; i >= 0; i--) {
			if (end.getInt(i) == 0x06054b50) {
				eocd = i;
				break;
			}
		}
		if (eocd < 0) {
			return null;
		}
		long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
		if (cdOffset < 24) {
			return null;
		}
		// The signing block ends right before the central directory: size (8 bytes), "APK Sig Block 42".
		ByteBuffer footer = read(file, cdOffset - 24, 24);
		if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
			return null;
		}
		long blockSize = footer.getLong(0);
		if (blockSize < 24 || blockSize > cdOffset - 8) {
			return null;
		}
		// The id-value pairs lie between the leading size field and the trailing size + magic.
		ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
		while (pairs.remaining() >= 12) {
			long pairLength = pairs.getLong();
			if (pairLength < 4 || pairLength > pairs.remaining()) {
				return null;
			}
			int id = pairs.getInt();
			byte[] value = new byte[(int) pairLength - 4];
			pairs.get(value);
			if (id == CHANNEL_BLOCK_ID) {
				return new String(value, "UTF-8");
			}
		}
		return null;
	}

	private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
		byte[] bytes = new byte[size];
		file.seek(offset);
		file.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
