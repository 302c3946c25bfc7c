/*
 * Maps one recorded location sample for a user to the ORMLite table "usuariosPosiciones". The user
 * is held as a plain int column, not a foreign key, so one user can own many rows. DatabaseManager
 * looks up and deletes positions by that idUsuario column. The coordinates are boxed Doubles, so
 * they can be stored as null, and the date is free text whose format nothing here enforces.
 */
package zenralin.safekids.entidad;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usuariosPosiciones")
public class UsuariosPosiciones {

    /**
     * The id is generated by the database and has no getter or setter, so callers identify rows
     * only through idUsuario.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true)
    private int id;

    /**
     * This column is not unique. DatabaseManager treats the last row it reads for a user as that
     * user's latest position.
     */
    @DatabaseField
    int idUsuario;

    @DatabaseField
    Double latitudActual;

    @DatabaseField
    Double longitudActual;

    @DatabaseField
    String fechaPosicion;

    public int getIdUsuario() {
        return idUsuario;
    }
    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Double getLatitudActual() {
        return latitudActual;
    }
    public void setLatitudActual(Double latitudActual) {
        this.latitudActual = latitudActual;
    }

    public Double getLongitudActual() {
        return longitudActual;
    }
    public void setLongitudActual(Double longitudActual) {
        this.longitudActual = longitudActual;
    }

    public String getFechaPosicion() {
        return fechaPosicion;
    }
    public void setFechaPosicion(String fechaPosicion) {
        this.fechaPosicion = fechaPosicion;
    }
}
