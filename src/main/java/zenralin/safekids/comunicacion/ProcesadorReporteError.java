/*
 * Turns one ACRA crash report into database rows. send first stores a ReporteError dated now, so
 * the details have a report to point at. It then stores one DetalleReporteError for each field
 * name in campos, holding that field's value from the report.
 */
package zenralin.safekids.comunicacion;

import zenralin.safekids.dao.DetalleReporteError;
import zenralin.safekids.dao.ReporteError;
import zenralin.safekids.persistencia.DatabaseManager;

import android.content.Context;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

import java.util.Date;

/**
 * ACRA's report sender: each crash report is kept in the app's database, one ReporteError with one
 * DetalleReporteError for each ACRA field named in the pipe-separated list.
 */
public class ProcesadorReporteError implements ReportSender {

	private final Context contexto;
	/**
	 * Pipe-separated names of ReportField constants. For example, "STACK_TRACE|ANDROID_VERSION"
	 * gives two detail rows.
	 */
	private final String campos;

	public ProcesadorReporteError(Context contexto, String campos) {
		this.contexto = contexto;
		this.campos = campos;
	}

	@Override
	public void send(CrashReportData report) {
		DatabaseManager.init(contexto);
		DatabaseManager manager = DatabaseManager.getInstance();

		ReporteError reporte = new ReporteError();
		reporte.setFecha(new Date());
		manager.agregarReporteError(reporte);

		for (String campo : campos.split("\\|")) {
			DetalleReporteError detalle = new DetalleReporteError();
			detalle.setTipoDetalle(campo);
			// Each name must be the exact name of a ReportField constant. Otherwise valueOf throws
			// IllegalArgumentException, and the loop ends with the report and the earlier details
			// already stored.
			detalle.setDescripcion(report.getProperty(ReportField.valueOf(campo)));
			detalle.setReporteError(reporte);
			manager.crearDetalleError(detalle);
		}
	}
}
