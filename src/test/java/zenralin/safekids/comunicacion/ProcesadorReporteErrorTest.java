/*
 * Raises silent exceptions through ACRA and checks three things. Each exception must become a
 * stored report with its detail rows, deleting a report must also remove its details, and a
 * database upgrade must empty the tables while leaving them usable. reportar polls the database
 * because reports are written off the test thread.
 */
package zenralin.safekids.comunicacion;

import static org.junit.Assert.*;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zenralin.safekids.App;
import zenralin.safekids.dao.DetalleReporteError;
import zenralin.safekids.dao.ReporteError;
import zenralin.safekids.persistencia.DataSQLiteHelper;
import zenralin.safekids.persistencia.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class ProcesadorReporteErrorTest {

	private List<ReporteError> reportar(String mensaje, int reportes) throws InterruptedException {
		// ACRA handles the exception without crashing the test, and the report is stored later.
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException(mensaje));
		// This polls up to 200 times at 50 ms each, about 10 seconds. It returns whatever is
		// stored at that point, so a timeout shows up as a wrong size.
		for (int i = 0; i < 200 && DatabaseManager.getInstance().obtenerReportes().size() < reportes; i++) {
			Thread.sleep(50);
		}
		return DatabaseManager.getInstance().obtenerReportes();
	}

	private String traza(DetalleReporteError detalle) {
		// Checking the detail type while reading makes a misplaced detail fail here instead of as
		// wrong text.
		assertEquals("STACK_TRACE", detalle.getTipoDetalle());
		return detalle.getDescripcion();
	}

	@Test
	public void cadaErrorSeGuardaConSusDetallesYSePuedeBorrar() throws Exception {
		App.iniciar();
		DatabaseManager manager = DatabaseManager.getInstance();
		reportar("primero", 1);
		List<ReporteError> reportes = reportar("segundo", 2);
		assertEquals(2, reportes.size());

		List<DetalleReporteError> primero = manager.obtenerListaDetalleReporteErrorByReporteID(reportes.get(0));
		List<DetalleReporteError> segundo = manager.obtenerListaDetalleReporteErrorByReporteID(reportes.get(1));
		// Each report has five details: the version name is at index 1 and the stack trace at
		// index 4.
		assertEquals(5, primero.size());
		assertEquals("APP_VERSION_NAME", primero.get(1).getTipoDetalle());
		assertTrue(traza(primero.get(4)).contains("IllegalStateException: primero"));
		assertTrue(traza(segundo.get(4)).contains("IllegalStateException: segundo"));

		manager.borrarReporteErrorPorID(reportes.get(0).getId());
		assertEquals(1, manager.obtenerReportes().size());
		assertTrue(manager.obtenerListaDetalleReporteErrorByReporteID(reportes.get(0)).isEmpty());
		assertEquals(5, manager.obtenerListaDetalleReporteErrorByReporteID(reportes.get(1)).size());

		// a raised database version empties the tables, which stay usable
		DataSQLiteHelper helper = new DataSQLiteHelper(RuntimeEnvironment.getApplication());
		// The upgrade is called directly from version 1 to 2 on the live database.
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
		assertEquals(0, manager.obtenerReportes().size());
		// After the upgrade, the new report is the only one stored.
		assertEquals(1, reportar("tercero", 1).size());
	}
}
