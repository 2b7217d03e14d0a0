/*
 * Big-endian byte helpers: getLong folds a byte range into a number most significant byte first,
 * setLong writes one back the same way, and the int, short and bit helpers build on them.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

/**
 * Packet 辅助工具
 */
public final class PacketUtils {

	private PacketUtils() {
	}

	public static int getInt(byte b) {
		// Maps a signed byte to 0..255, e.g. -1 gives (255)%256 = 255, the same as b & 0xFF.
		return (b + 256) % 256;
	}

	/**
	 * end is exclusive; bytes 0x01, 0x02 give 1*256+2 = 258, and ranges longer than eight bytes
	 * shift the earliest bytes out.
	 */
	public static long getLong(byte[] buf, int begin, int end) {
		long sum = 0;
		for (int i = begin; i < end; i++) {
			sum <<= 8;
			sum += buf[i] & 0xFF;
		}
		return sum;
	}

	public static void setLong(long number, byte[] a, int begin, int end) {
		for (int i = end - 1; i >= begin; i--) {
			// Filling from the last index backward puts 258 over two bytes as 0x01, 0x02; a
			// negative remainder still casts to the right low eight bits.
			a[i] = (byte) (number % 256);
			number >>= 8;
		}
	}

	public static short getShort(byte[] buf, int begin, int end) {
		return (short) getLong(buf, begin, end);
	}

	public static int getInt(byte[] buf, int begin, int end) {
		return (int) getLong(buf, begin, end);
	}

	public static void setInt(int number, byte[] a, int begin, int end) {
		setLong(number, a, begin, end);
	}

	public static boolean getBit(byte a, int n) {
		return (a >> n & 1) == 1;
	}

	public static byte setBit(boolean value, byte a, int index) {
		// To clear, the bit is first set and then toggled, which leaves it 0 whatever it was
		// before.
		return value ? (byte) (a | 1 << index) : (byte) ((a | 1 << index) ^ 1
				<< index);
	}
}
