/*
 * Builds strings by drawing each character uniformly from 62 letters and digits with SecureRandom.
 */
package zenralin.safekids.util;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, of the length given to the constructor.
 */
public class RandomString {

	private static final String SIMBOLOS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final SecureRandom random = new SecureRandom();
	/**
	 * The buffer is reused by every call, and the String made from it is a copy. A length of 0
	 * gives "".
	 */
	private final char[] buf;

	public RandomString(int length) {
		buf = new char[length];
	}

	public String nextString() {
		for (int i = 0; i < buf.length; i++) {
			buf[i] = SIMBOLOS.charAt(random.nextInt(SIMBOLOS.length()));
		}
		return new String(buf);
	}
}
