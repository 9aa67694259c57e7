package cn.com.selberel.solar.communicate;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The PI30/PI41 frame, the same both ways: text + CRC-16/XMODEM (2 bytes, big-endian) + CR.
 * A CRC byte that would read as '(', CR or LF is sent one higher, so a frame always ends at its
 * only CR.
 */
public class CRCFrame {

	public static int crc(byte[] data, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xffff;
	}

	private static byte crcByte(int b) {
		if (b == 0x28 || b == 0x0d || b == 0x0a) {
			b++;
		}
		return (byte) b;
	}

	/** The bytes to send for text: text, CRC, CR. */
	public static byte[] frame(String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		byte[] frame = Arrays.copyOf(data, data.length + 3);
		int crc = crc(data, data.length);
		frame[data.length] = crcByte(crc >> 8);
		frame[data.length + 1] = crcByte(crc & 0xff);
		frame[data.length + 2] = '\r';
		return frame;
	}

	/** The text of a frame read up to (not including) its CR, or null when the CRC is wrong. */
	public static String unframe(byte[] data) {
		int len = data.length - 2;
		if (len < 1) {
			return null;
		}
		int crc = crc(data, len);
		if (data[len] != crcByte(crc >> 8) || data[len + 1] != crcByte(crc & 0xff)) {
			return null;
		}
		return new String(data, 0, len, StandardCharsets.ISO_8859_1);
	}
}
