package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Test callbacks with one shared shape: they reject "FAIL" inputs and otherwise write fixed,
 * NUL-terminated UTF-8 strings into the given buffers.
 */
public class CallbackTests {

	public static long callbackAbl(String abl, String nabl, String uri,
			ByteBuffer errorBuf, int[] err, ByteBuffer msgBuf) {
		
		String result = "abltest";
		String result2 = "A test string passed to library from callback";
		byte[] tmp = null;
		/* if either ABL or NABL are "FAIL" return failure */

		if (abl.equals("FAIL") | nabl.equals("FAIL"))
			return -1;

		/* if new url is "FAIL", return failure */

		if (uri != null && uri.equals("FAIL")) {
			return -2;
		}

		try {
			// The trailing '\0' gives a C-style terminated string; msgBuf needs room for the text
			// plus that byte or put throws BufferOverflowException.
			tmp = (result2 + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		// err must have at least one element; 100 is written on every successful path.
		err[0] = 100;
		msgBuf.put(tmp);

		/* copy result ABL into errorBuf and return */
		try {
			tmp = (result + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		// errorBuf carries the result string, not an error text, and receives it only after msgBuf
		// has been written.
		errorBuf.put(tmp);
		// 0 means success; -1 and -2 above separate rejected ABL/NABL from a rejected URI.
		return 0;
	}

	public static long callbackNalpna(String abl, String nabl, String uri,
			ByteBuffer errorBuf, int[] err, ByteBuffer msgBuf) {

		String result = "NALPNA";
		String result2 = "A test string passed to library from callback";
		byte[] tmp = null;
		/* if either ABL or NABL are "FAIL" return failure */

		if (abl.equals("FAIL") | nabl.equals("FAIL"))
			return -1;

		/* if new url is "FAIL", return failure */

		if (uri != null && uri.equals("FAIL")) {
			return -2;
		}

		try {
			tmp = (result2 + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		err[0] = 100;
		msgBuf.put(tmp);

		/* copy result ABL into errorBuf and return */
		try {
			tmp = (result + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		errorBuf.put(tmp);
		return 0;
	}

	public static long callbackAblRetry(String abl, String nabl, String uri,
			ByteBuffer errorBuf, int[] err, ByteBuffer msgBuf) {
		
		String ABL = "abltest";
		String result2 = "A test string passed to library from callback";
		byte[] tmp = null;
		/* if either ABL or NABL are "FAIL" return failure */

		if (abl.equals("FAIL") | nabl.equals("FAIL"))
			return -1;

		/* if new url is "FAIL", return failure */

		if (uri != null && uri.equals("FAIL")) {
			return -2;
		}

		try {
			tmp = (result2 + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		err[0] = 100;
		msgBuf.put(tmp);

		/* copy result ABL into errorBuf and return */
		try {
			tmp = (ABL + '\0').getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CaptureFailure(-9006, "Invalid Encoding");
		}
		errorBuf.put(tmp);
		return 0;
	}

}
