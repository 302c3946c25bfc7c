/*
 * Helpers on a lazily created singleton whose constructor sets static state: the Context, a
 * version-specific first-entry key and a map from colour names to hex strings. init must therefore
 * run before convertirAString or any setBackgroundColor call. The preference helpers read and
 * write one private SharedPreferences file, and the background colour is stored there as a name
 * that the setBackgroundColor overloads resolve through mapColor. saveGPS turns a pair of
 * coordinate strings into a timestamped position record and passes it to DatabaseManager.
 * mostrar_coachMark shows an overlay dialog that records a preference when it is dismissed.
 */
package zenralin.safekids.util;

import zenralin.safekids.R;
import zenralin.safekids.entidad.UsuariosPosiciones;
import zenralin.safekids.persistencia.DatabaseManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Util {

	private String LOG_TAG = "UTIL";
	/**
	 * Shared by the static helpers such as convertirAString; it stays null until a Util has been
	 * constructed.
	 */
	static private Context ctx;
	/**
	 * Set by init; getInstanceUtil returns null before that.
	 */
	static private Util instance;
	/**
	 * Name of the single preferences file that every Save/Load helper opens in private mode.
	 */
	public static final String sharedPrefkey = "sharedstockmanager";
	/**
	 * Built from the installed version name, so each version gets its own key: version name 1.2
	 * gives KEY_FIRSTENTRY_1.2. It falls back to KEY_FIRSTENTRY_0 when the package lookup fails.
	 */
	public static String KEY_FIRSTENTRY_1;
	public static final String KEY_COUNT_USES = "KEY_COUNT_USES";
	public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
	
	public static final String PRODUCT_COMPANY_PDF = "PRODUCT_COMPANY_PDF";
	public static final String PRODUCT_TITLE_PDF = "PRODUCT_TITLE_PDF";
	
	/**
	 * Maps a stored colour name to the hex string passed to Color.parseColor; filled by the
	 * constructor.
	 */
	public static Map<String, String> mapColor ;
	public final static String BASE_DIRECTORY = Environment
			.getExternalStorageDirectory().toString() + "/ustockmanager/pdf";


	//mail config
	public static final String CORREO_ENVIO = "CORREO_ENVIO";
	public static final String CORREO_PASSWORD = "CORREO_PASSWORD";


	private Dialog customDialog;
	private String processTypeShowDialogElim;
	
	/**
	 * Last colour name read from preferences; each setBackgroundColor call overwrites it.
	 */
	private static String colorConfig;

	public static String PATH_APPDIRs = "childrenProtect";
	
	public static Util getInstanceUtil() {
		return instance;
	}

	/**
	 * Only the first call creates the instance; later calls with another Context leave the stored
	 * one in place.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new Util(ctx);
		}
	}

	/**
	 * Because the constructor is public, a direct call also replaces the static ctx,
	 * KEY_FIRSTENTRY_1 and mapColor that every caller shares.
	 */
	public Util(Context ctx) {
		this.ctx = ctx;
		try {
			KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_"+ ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_0";
			e.printStackTrace();
		}
		
		
		//tomar el color, si está vacío setear por defecto el blanco
		colorConfig = LoadPreferences(BACKGROUND_COLOR, "WHITE", ctx);
		
		
		 
		  mapColor = new HashMap<String, String>();
        mapColor.put("WHITE", "#FFFFFF");
        mapColor.put("PINK", "#d6b6e6");
        mapColor.put("LIGHT_BLUE", "#7EABD3");
        mapColor.put("GREEN", "#bfdfc0");
        mapColor.put("GRAY", "#bcbdc0");
        
	}

	/**
	 * Returns true only for MEDIA_MOUNTED; read-only, shared and every other state give false, and
	 * the flags are logged before returning.
	 */
	static public boolean checkExternalMedia() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			// shared again
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		} else {
			// something is wrong
			Log.i("err", "State=" + state + " Not good");
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		Log.i("UTIL", "Available=" + mExternalStorageAvailable
				+ " Writeable=" + mExternalStorageWriteable + " State" + state);

		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	public static enum ButtonStyleDialog {
		OK, OK_CANCEL, CANCEL
	};

	public static enum ProcessTypeShowDialogElim {
		CUSTOMER, PRODUCT, CATEGORIE
	};

	/**
	 * commit writes synchronously before returning, so the value is persisted when this method
	 * ends.
	 */
	public static void SavePreferences(String key, String value, Context c) {
		SharedPreferences settings = c
				.getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void SavePreferencesBoolean(String key, boolean value,
			Context c) {
		SharedPreferences settings = c
				.getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * The value argument is only the default, returned when key is absent.
	 */
	public static String LoadPreferences(String key, String value, Context c) {
		SharedPreferences settings = c
				.getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
		return settings.getString(key, value);
	}

	public static boolean LoadPreferencesBoolean(String key, boolean value,
			Context c) {
		SharedPreferences settings = c
				.getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
		return settings.getBoolean(key, value);

	}

	/**
	 * Reads the static ctx, so a Util must have been constructed first.
	 */
	public static String convertirAString(int id) {
		return ctx.getResources().getString(id);
	}


	/**
	 * Null returns false before reaching the matcher; any other input must fully match Android's
	 * email pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Output is day/month/four-digit year followed by 24-hour hours and minutes.
	 */
	public static String formateaFecha(Date resDate) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return formatter.format(resDate);
	}


		
		/**
		 * The default here is LIGHT_BLUE, unlike the WHITE default the constructor uses. The
		 * stored name must be one of the mapColor keys for the lookup to yield a hex string.
		 */
		public void setBackgroundColor(TabHost tabHost){
			colorConfig = LoadPreferences(BACKGROUND_COLOR, "LIGHT_BLUE", ctx);
			tabHost.setBackgroundColor(Color.parseColor(mapColor.get(colorConfig)));
		}

		/**
		 * Same lookup and default as the TabHost overload.
		 */
		public void setBackgroundColor(RelativeLayout mainRl){
			colorConfig = LoadPreferences(BACKGROUND_COLOR, "LIGHT_BLUE", ctx);
			mainRl.setBackgroundColor(Color.parseColor(mapColor.get(colorConfig)));
		}
		/**
		 * Same lookup and default as the TabHost overload.
		 */
		public void setBackgroundColor(ScrollView mainView){
			colorConfig = LoadPreferences(BACKGROUND_COLOR, "LIGHT_BLUE", ctx);
			mainView.setBackgroundColor(Color.parseColor(mapColor.get(colorConfig)));
		}
    /**
     * Same lookup and default as the TabHost overload.
     */
    public void setBackgroundColor(LinearLayout mainView){
        colorConfig = LoadPreferences(BACKGROUND_COLOR, "LIGHT_BLUE", ctx);
        mainView.setBackgroundColor(Color.parseColor(mapColor.get(colorConfig)));
    }
	/**
	 * Stores the colour name, not its hex value; the setBackgroundColor overloads resolve it
	 * through mapColor, so pass a key such as GREEN.
	 */
	public void saveBackgroundColor(String color){

			SavePreferences(BACKGROUND_COLOR, color, ctx);
		}
		/**
		 * Same lookup and default as the TabHost overload.
		 */
		public void setBackgroundColor(FrameLayout mainView){
			colorConfig = LoadPreferences(BACKGROUND_COLOR, "LIGHT_BLUE", ctx);
			mainView.setBackgroundColor(Color.parseColor(mapColor.get(colorConfig)));
		}



	


	/**
	 * Formats to at most two fraction digits and parses the text back. For example, 3.14159
	 * becomes "3.14" and then 3.14, and 2.5 stays 2.5. On any exception the result is 0.
	 */
	public static double roundTwoDecimals(double d) {
		double ret = 0;
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.##");

			// Forcing '.' as the separator keeps Double.valueOf able to parse the text in locales
			// that use a comma.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			twoDForm.setDecimalFormatSymbols(dfs);
			
			ret = Double.valueOf(twoDForm.format(d));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Expects coordenadas[0] as latitude and coordenadas[1] as longitude, both as decimal strings.
	 */
	public static void saveGPS(DatabaseManager manager,String[] coordenadas, int idUsuario) {
		
		  try {
		   // Skips saving when either value is null or exactly the string "0"; a value such as
		   // "0.0" still passes.
		   if(coordenadas[0] != null && coordenadas[1] != null && 
					!coordenadas[0].equals("0") && !coordenadas[1].equals("0")){
		   
		   		UsuariosPosiciones punto = new UsuariosPosiciones();
		   		Date date = new Date();
		   		// The year-first pattern makes stored strings sort in time order for dates in the
		   		// same century.
		   		SimpleDateFormat sdf=new SimpleDateFormat ("yy/MM/dd-HH:mm:ss");	
		   		String str_fecha=sdf.format(date);
		   
			    punto.setIdUsuario(idUsuario);
				punto.setFechaPosicion(str_fecha);
				
				punto.setLatitudActual(Double.valueOf(coordenadas[0]));
				punto.setLongitudActual(Double.valueOf(coordenadas[1]));
				   
				manager.crearUsuarioPosicion(punto);
		   }
		   
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		 }
	
	/**
	 * idLayout must contain a LinearLayout with id overlayLayout. Tapping it stores the string
	 * "false" (not a boolean) under KeyCoachMark and then closes the full-screen translucent
	 * dialog.
	 */
	public static void  mostrar_coachMark(Activity activity,final Context context, int idLayout, final String KeyCoachMark){
		final Dialog dialog= new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(idLayout);
		
		LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.overlayLayout);
		layout.setOnClickListener( new View.OnClickListener()       {
			@Override
			public void onClick(View v) {
				SavePreferences(KeyCoachMark, "false", context);
				dialog.dismiss();
			}
			});
		dialog.show();
		}
}
