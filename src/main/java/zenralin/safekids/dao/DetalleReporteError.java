/*
 * Maps one detail row of an error report to the ORMLite table "detalleReporteError". Each row
 * holds a free-text type and description and points to its parent ReporteError through a foreign
 * column, which ORMLite names reporteError_id by default. DatabaseManager creates these rows,
 * lists them per report and deletes them by that column.
 */
package zenralin.safekids.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalleReporteError")
public class DetalleReporteError {

    /**
     * The database assigns the id on insert. Because allowGeneratedIdInsert is set, a non-zero id
     * set before create is inserted as given instead.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true)
    private int id;

    @DatabaseField
    private String tipoDetalle;

    /**
     * Only the parent's id is stored in the column, and the insert fails if it is null.
     * foreignAutoRefresh makes ORMLite load the full parent whenever a detail is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private ReporteError reporteError;

    @DatabaseField
    private String descripcion;


    public int getId() {return id;}
    public void setId(int id){this.id = id;}

    public String getTipoDetalle() {
        return tipoDetalle;
    }
    public void setTipoDetalle(String tipoDetalle) {
        this.tipoDetalle = tipoDetalle;
    }

    public ReporteError getReporteError() {return reporteError; }
    public void setReporteError(ReporteError reporteError) {
        this.reporteError = reporteError;
    }

    public String getDescripcion() {
        return descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
