/*
 * Optionally encrypts with AES and optionally gzips, in a chosen order, and decode undoes the same
 * steps in reverse. A step whose flag is false is skipped; with both flags false the input array
 * itself comes back. Both public methods catch every exception and return null, so callers check
 * for null rather than catch.
 */
package wa.android.common.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加密/压缩与还原
 */
public class NetworkEncodeUtil {

	/** 数据处理顺序 */
	public enum DataProcessOrder {
		/** 先加密后压缩 */
		ENCRYPT_FIRST,
		/** 先压缩后加密 */
		COMPRESS_FIRST
	}

	/** 加密算法1的密钥(客户端与服务器共用) */
	private static final byte[] KEY = "ma-network-key-1".getBytes(StandardCharsets.US_ASCII);

	/**
	 * 按标志加密、压缩数据
	 *
	 * @return 处理后的数据, 无法处理时为null
	 */
	public static byte[] encode(byte[] data, boolean encrypt, int encryptiontype,
			boolean compress, DataProcessOrder order) {
		// Any order other than COMPRESS_FIRST, null included, takes the encrypt-then-compress
		// path.
		try {
			if (order == DataProcessOrder.COMPRESS_FIRST) {
				return crypt(Cipher.ENCRYPT_MODE, gzip(data, compress), encrypt, encryptiontype);
			}
			return gzip(crypt(Cipher.ENCRYPT_MODE, data, encrypt, encryptiontype), compress);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按encode相反的顺序还原数据
	 *
	 * @return 还原的数据, 无法还原时为null
	 */
	public static byte[] decode(byte[] data, boolean encrypt, int encryptiontype,
			boolean compress, DataProcessOrder order) {
		// Needs the same flags and order that encode used. For example, COMPRESS_FIRST data was
		// gzipped and then encrypted, so here it is decrypted and then gunzipped.
		try {
			if (order == DataProcessOrder.COMPRESS_FIRST) {
				return gunzip(crypt(Cipher.DECRYPT_MODE, data, encrypt, encryptiontype), compress);
			}
			return crypt(Cipher.DECRYPT_MODE, gunzip(data, compress), encrypt, encryptiontype);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * When encrypt is true, only encryptiontype 1 is accepted; any other type throws, and encode
	 * or decode turns that into null.
	 */
	private static byte[] crypt(int mode, byte[] data, boolean encrypt, int type) throws Exception {
		if (!encrypt) {
			return data;
		}
		if (type != 1) {
			throw new IllegalArgumentException("encryptiontype " + type);
		}
		// PKCS5 padding pads the output to whole 16-byte blocks, so 20 input bytes encrypt to 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(data);
	}

	private static byte[] gzip(byte[] data, boolean compress) throws IOException {
		if (!compress) {
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		// close writes the gzip trailer; reading out before it would give an incomplete stream.
		gz.close();
		return out.toByteArray();
	}

	private static byte[] gunzip(byte[] data, boolean compress) throws IOException {
		if (!compress) {
			return data;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
