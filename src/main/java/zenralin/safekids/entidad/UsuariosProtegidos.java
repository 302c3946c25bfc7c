/*
 * ORMLite entity for a protected contact. The contacts tab writes it and reads it back by id, as a
 * full list or as search results.
 */
package zenralin.safekids.entidad;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A contact that the administrator protects. The map matches it by name or phone with the
 * positions that the web service returns.
 */
@DatabaseTable(tableName = "usuariosProtegidos")
public class UsuariosProtegidos {

    /**
     * The table generates this value into column idUsuario, and a new object holds 0 until it is
     * created. The contacts tab uses it to reload a tapped row.
     */
    @DatabaseField(generatedId = true, columnName = "idUsuario")
    private int id;

    @DatabaseField
    private String nombreUsuarioProtegido;

    @DatabaseField
    private String numeroTelefono;

    /**
     * Free text for the relationship. It may be empty, since the form requires only the name and
     * the phone.
     */
    @DatabaseField
    private String tipoFamiliar;

    /**
     * Path of a picture for the map's marker. Empty means the map draws its coloured dots.
     */
    @DatabaseField
    private String foto = "";

    public int getId() {return id;}

    public String getNombreUsuarioProtegido() {
        return nombreUsuarioProtegido;
    }
    public void setNombreUsuarioProtegido(String nombreUsuarioProtegido) {
        this.nombreUsuarioProtegido = nombreUsuarioProtegido;
    }

    public String getNumeroTelefono() {
        return numeroTelefono;
    }
    public void setNumeroTelefono(String numeroTelefono) {
        this.numeroTelefono = numeroTelefono;
    }

    public String getTipoFamiliar() {
        return tipoFamiliar;
    }
    public void setTipoFamiliar(String tipoFamiliar) {
        this.tipoFamiliar = tipoFamiliar;
    }

    /**
     * There is no setter, so this stays "" unless a stored row holds another value.
     */
    public String getFoto() {
        return foto;
    }
}
