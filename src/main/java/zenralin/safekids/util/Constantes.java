/*
 * Holds shared constant values used across the app: preference keys whose stored strings equal
 * their own names, a pipe-separated list of report field names, two integer codes for the selected
 * usage mode, an error string identifier, log file names, and application identifiers.
 */
package zenralin.safekids.util;

public class Constantes {

	/**
	 * Each key string repeats its constant name, so a stored preference entry reads the same as
	 * the constant that names it.
	 */
	public static final String CHECKBOXAYUDAGUIADA = "CHECKBOXAYUDAGUIADA";
	
	public static final String ACRA_PARAMETROS = "APP_VERSION_CODE|APP_VERSION_NAME|ANDROID_VERSION|PHONE_MODEL|STACK_TRACE";
	
	public static final String PASSWORDCONFIGURACION = "PASSWORDCONFIGURACION";
	public static final String CODIGOWEBCONFIGURACION = "CODIGOWEBCONFIGURACION";
	public static final String CODIGOWEBCONFIGURACION_PROTEGIDO = "CODIGOWEBCONFIGURACION_PROTEGIDO";
	public static final String PASSWORDWEBCONFIGURACION = "PASSWORDWEBCONFIGURACION";
	public static final String USUARIONOMBRE = "USUARIONOMBRE";
	public static final String USUARIOTELEFONO = "USUARIOTELEFONO";
	public static final String KEY_PASS = "KEY_PASS";
	public static final String KEY_MAIL_PANICO = "KEY_MAIL_PANICO";
	public static final String KEY_TEL_PANICO = "KEY_TEL_PANICO";
	public static final String KEY_MENSAJE = "KEY_MENSAJE";
	
	/**
	 * The selected usage mode is kept as one of these two codes: 0 for the admin side and 1 for
	 * the protected side.
	 */
	public static final int TIPOUSOSELECCIONADO_ADMIN = 0;
	public static final int TIPOUSOSELECCIONADO_PROTEGIDO = 1;
	
	public static final String ERROR_CONEXION_INTERNET = "error_conexion_internet";
	
	public final static String ARCHIVO_LOG = "log.txt";
	public final static String ARCHIVO_LOGERROR = "logError.txt";
	public final static String ARCHIVO_AUX = "log.txt";
	
    public static final String ACTION_NAME = "zenralin.safekids";
    public static final String COD_APPNAME = "SAFE_KIDS";
    
}
