// Stand-in for the small Decoder Base64 library: MIME Base64 (76-character lines) via java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
	public String encodeBuffer(byte[] data) {
		return Base64.getMimeEncoder().encodeToString(data);
	}
}
