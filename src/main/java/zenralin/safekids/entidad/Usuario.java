/*
 * ORMLite entity for the phone's user, holding the name and phone entered for it.
 */
package zenralin.safekids.entidad;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user of a protected phone, as entered in MainActivity's user-data dialog.
 */
@DatabaseTable(tableName = "usuario")
public class Usuario {

    /**
     * With id = true, the caller supplies the key through setId; unlike the other entities, the
     * table does not generate it.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String nombreUsuario;

    @DatabaseField
    private String telefono;

    public void setId(int id) {
        this.id = id;
    }

    public String getNombreUsuario() {
        return nombreUsuario;
    }
    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getTelefono() {
        return telefono;
    }
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
