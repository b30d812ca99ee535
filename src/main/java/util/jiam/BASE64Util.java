/*
 * Converts strings to and from Base64 over UTF-8 bytes, with the encoded form percent-encoded for
 * use in URLs.
 */
package util.jiam;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.net.URLEncoder;

//此类是加密工具
public class BASE64Util {
	/**
	 * BASE64解密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String decryptBASE64(String key) throws Exception {
		// Undoes only the percent-escapes URLEncoder produces for the Base64 characters +, / and
		// =, then decodes, e.g. "YQ%3D%3D" becomes "YQ==" and then "a".
		return (new String(decryptBASE64Byte(key.replace("%2B", "+").replace("%2F", "/")
				.replace("%3D", "=")), "utf-8"));
	}

	/**
	 * BASE64解密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptBASE64Byte(String key) throws Exception {

		return (new BASE64Decoder()).decodeBuffer(key);
	}



	/**
	 * BASE64加密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encryptBASE64(String key) throws Exception {
		byte[] bytes = key.getBytes("utf-8");
		// Line breaks in the encoder output are stripped first, so the URL-encoded result is one
		// token that decryptBASE64 can reverse.
		return URLEncoder.encode(encryptBASE64Byte(bytes).replaceAll("\r\n", "")
				.replaceAll("\n", ""), "utf-8");
	}

	/**
	 * BASE64加密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encryptBASE64Byte(byte[] key) throws Exception {
		return (new BASE64Encoder()).encodeBuffer(key);
	}

	/**
	 * Encodes a sample string, prints it, then decodes it back to show the round trip.
	 */
	public static void main(String[] args) throws Exception {

		String str = BASE64Util.encryptBASE64("http://blog.example/\u7459\uff45\u7611\u935a\ufffd?");
		System.out.println("\u9354\u72b2\u7611\u9353\u5d8f\u7d30"+str);
		String decoded = BASE64Util.decryptBASE64(str);
		System.out.println("\u7459\uff45\u7611\u935a\u5eaf\u7d30"+decoded);
	}
}
