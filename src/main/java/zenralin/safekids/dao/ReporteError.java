/*
 * ORMLite entity for one crash report: an id that the table generates and a date that the caller
 * sets before storing it.
 */
package zenralin.safekids.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite maps this class to the reporteError table. Each row is one crash report; its fields are
 * in DetalleReporteError.
 */
@DatabaseTable(tableName = "reporteError")
public class ReporteError {

    /**
     * Stays 0 until the row is created, when ORMLite fills in the generated value.
     */
    @DatabaseField(generatedId = true, columnName = "reporte_id")
    private int id;

    @DatabaseField
    private Date fecha;

    public int getId() {return id;}

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
}
