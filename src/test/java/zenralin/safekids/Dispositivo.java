package zenralin.safekids;

import static org.robolectric.Shadows.shadowOf;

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
import zenralin.safekids.util.Util;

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
		ServicioWebLocal servicio = new ServicioWebLocal(Integer.getInteger("puerto", 8080));
		Util.SavePreferences("URL_WEBSERVICE", servicio.getDireccion(), app);
		Util.SavePreferences("URL_GEOSERVICE", servicio.getDireccion(), app);
		System.out.println("Servicio web: " + servicio.getDireccion());

		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> actividad = Class.forName(lanzador.getComponent().getClassName());
		Robolectric.buildActivity(actividad.asSubclass(android.app.Activity.class), lanzador).setup();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("Servicio: " + intent.getComponent().getClassName());
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
					.asSubclass(android.app.Service.class), intent).create();
		}
		System.out.println("Aplicación: " + app.getClass().getName() + ", pantalla: " + actividad.getName());
		mostrar(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		servicio.detener();
	}

	private static void mostrar(View vista) {
		if (vista instanceof TextView) {
			if (vista.isShown() && ((TextView) vista).length() > 0)
				System.out.println("  [" + ((TextView) vista).getText() + "]");
		} else if (vista instanceof Spinner) {
			Spinner lista = (Spinner) vista;
			for (int i = 0; i < lista.getCount(); i++) {
				System.out.println("  (" + (i == lista.getSelectedItemPosition() ? "x" : " ") + ") " + lista.getItemAtPosition(i));
			}
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				mostrar(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
