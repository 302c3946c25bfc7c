/*
 * Boots the app as a launcher would and prints the first dialog. iniciar starts ServicioWebLocal,
 * resolves the launcher activity from the manifest, sets that activity up and creates the services
 * it started. It then walks the latest dialog's view tree through mostrar and finally stops the
 * service.
 */
package zenralin.safekids;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenralin.safekids.servidor.ServicioWebLocal;

/**
 * Starts the app under Robolectric as a device would: the web service replacement on this machine
 * with the address settings pointing at it, the manifest's application and launcher activity, and
 * the services that it starts created; then prints what the screen shows. Left out of the test
 * run: mvn test -Dtest=Dispositivo (-Dpuerto=8080 sets the web service's port).
 */
@RunWith(RobolectricTestRunner.class)
public class Dispositivo {

	@Test
	public void iniciar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Integer.getInteger reads the system property puerto and falls back to 8080 when it is
		// absent or not a number.
		ServicioWebLocal servicio = App.servicioWeb(app, Integer.getInteger("puerto", 8080));
		System.out.println("Servicio web: " + servicio.getDireccion());

		// The activity class comes from the manifest's launcher intent rather than a fixed class,
		// so the test follows whatever the manifest names.
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> actividad = Class.forName(lanzador.getComponent().getClassName());
		Robolectric.buildActivity(actividad.asSubclass(android.app.Activity.class), lanzador).setup();
		for (String creado : App.crearServicios()) {
			System.out.println("Servicio: " + creado);
		}
		System.out.println("Aplicación: " + app.getClass().getName() + ", pantalla: " + actividad.getName());
		// Only the latest dialog's views are printed, not the activity behind it.
		mostrar(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		servicio.detener();
	}

	private static void mostrar(View vista) {
		// TextView is checked before ViewGroup, so buttons and edit fields print as their text.
		// Hidden views and empty texts are skipped.
		if (vista instanceof TextView) {
			if (vista.isShown() && ((TextView) vista).length() > 0)
				System.out.println("  [" + ((TextView) vista).getText() + "]");
		} else if (vista instanceof Spinner) {
			Spinner lista = (Spinner) vista;
			for (int i = 0; i < lista.getCount(); i++) {
				// Each item prints with "(x)" when selected and "( )" otherwise, for example "(x)
				// item".
				System.out.println("  (" + (i == lista.getSelectedItemPosition() ? "x" : " ") + ") " + lista.getItemAtPosition(i));
			}
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				mostrar(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
