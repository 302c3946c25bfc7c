/*
 * Holds one position from the web service's reply through plain getters. Gson matches the field
 * names, not the getters, to the JSON keys.
 */
package zenralin.safekids.entidad;

/**
 * One position as the web service returns it; Gson fills the fields from the JSON names.
 */
public class UsuarioJSON {

    /**
     * Latitude and longitude stay strings as sent; parsing them is left to the caller.
     */
    private String lat;
    private String lon;
    private String date_device;
    private String telefono_usuario;
    private String nombre_usuario;

    public String get_lat() {
        return lat;
    }

    public String get_lon() {
        return lon;
    }

    /**
     * In the form yy/MM/dd HH:mm:ss.
     */
    public String get_date_device() {
        return date_device;
    }

    public String get_telefono_usuario() {
        return telefono_usuario;
    }

    public String get_nombre_usuario() {
        return nombre_usuario;
    }
}
