/*
 * Holds one helper that turns a response stream into a string. MiUbicacion uses it on the geo
 * service's reply before splitting that reply on '|'.
 */
package zenralin.safekids.comunicacion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RestClient {

	/**
	 * Reads the whole UTF-8 stream and closes it. Lines are joined with '\n' and no line break is
	 * added after the last one, so a reply such as "1|mensaje|codigo" keeps its last field clean.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String linea;
			while ((linea = reader.readLine()) != null) {
				// A separator goes only between lines: "a\nb\n" gives "a\nb", and an empty stream
				// gives "".
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(linea);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
