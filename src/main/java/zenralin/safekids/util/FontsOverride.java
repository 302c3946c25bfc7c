/*
 * Loads a font from the app's assets and writes it by reflection into one of Typeface's static
 * fields.
 */
package zenralin.safekids.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

	/**
	 * Puts the font of the asset into Typeface's static field of the given name (DEFAULT,
	 * MONOSPACE, SANS_SERIF...), so that every view that uses that default gets it.
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		// A missing asset throws here, outside the try, so it is not caught.
		Typeface fuente = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			Field campo = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			// setAccessible lets the static field be written. Any failure, such as an unknown
			// field name, is only printed, and that default stays as it was.
			campo.setAccessible(true);
			campo.set(null, fuente);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
