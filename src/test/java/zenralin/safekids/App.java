/*
 * Test helpers that run the app under Robolectric. iniciar resets the static state, starts
 * MainActivity and creates the services it started. elegirModo, dialogoCon and pestana work the
 * dialogs and tabs, and esperar advances the main looper's clock. servicioWeb starts
 * ServicioWebLocal and points both address settings at it, and post sends raw JSON to a URL. The
 * tests call iniciar, then elegirModo, then pestana, in that order.
 */
package zenralin.safekids;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zenralin.safekids.activities.MainActivity;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.servidor.ServicioWebLocal;
import zenralin.safekids.util.Util;

/** Runs the app in a test as the host would, with the static state of an earlier test cleared. */
public final class App {

	/** MainActivity started, and the services that it started created, as a device does. */
	public static MainActivity iniciar() throws Exception {
		Field instancia = DatabaseManager.class.getDeclaredField("instance");
		instancia.setAccessible(true);
		// Clearing the singleton means the next DatabaseManager.init starts from no instance,
		// instead of reusing one left by an earlier test.
		instancia.set(null, null);
		MainActivity.miUbicacion = null;
		// These statics would otherwise carry over an earlier test's mode, login and map state.
		MainActivity.tipoAplicacionAdmin = MainActivity.isEstaLogeado = MainActivity.isEstaCargadoMapa = false;
		// background work runs in the calling thread; its results still wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records started services. Creating them here runs their onCreate, such
		// as EstadoConexion's first connection check.
		crearServicios();
		return actividad;
	}

	/** Creates the services that the app started, as the host does; returns their class names. */
	public static List<String> crearServicios() throws ClassNotFoundException {
		List<String> creados = new ArrayList<String>();
		Intent intent;
		// Each call removes one recorded intent, so the loop ends once the queue is empty.
		// Services started during another service's onCreate are picked up in the same loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			creados.add(intent.getComponent().getClassName());
			Class<?> clase = Class.forName(intent.getComponent().getClassName());
			// create() runs onCreate only; onStartCommand is not called.
			Robolectric.buildService(clase.asSubclass(android.app.Service.class), intent).create();
		}
		return creados;
	}

	/** Picks a mode in the mode dialog: 0 administrator, 1 protected. */
	public static void elegirModo(int posicion) {
		// The dialog is found by its spinner, so another dialog showing on top is not picked.
		Dialog modo = dialogoCon(R.id.simpledialog_spinner_spinner_tipo_usuario);
		((Spinner) modo.findViewById(R.id.simpledialog_spinner_spinner_tipo_usuario)).setSelection(posicion);
		modo.findViewById(R.id.simpledialog_spinner_button_ok).performClick();
	}

	/** The latest dialog that shows the view. */
	public static Dialog dialogoCon(int id) {
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		// Searched from the newest dialog back, skipping dismissed ones. Returns null if no
		// showing dialog holds the view.
		for (int i = dialogos.size() - 1; i >= 0; i--) {
			if (dialogos.get(i).isShowing() && dialogos.get(i).findViewById(id) != null) {
				return dialogos.get(i);
			}
		}
		return null;
	}

	/** The view of the administrator's tab at that position, once the tab is selected. */
	public static View pestana(MainActivity actividad, int posicion) {
		actividad.getSupportActionBar().setSelectedNavigationItem(posicion);
		// Running the pending main-looper work creates the selected page's fragment before the
		// lookup.
		esperar(0);
		return actividad.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + posicion).getView();
	}

	public static void esperar(long segundos) {
		// Moves the paused main looper's clock forward and runs every task that falls due. For
		// example, esperar(6) runs everything posted up to six seconds ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	/** The web service replacement, with the app's address settings pointing at it. */
	public static ServicioWebLocal servicioWeb(Context app, int puerto) throws IOException {
		ServicioWebLocal servicio = new ServicioWebLocal(puerto);
		// Both bases point at the same local service, so registrations and position posts both
		// reach it.
		Util.SavePreferences("URL_WEBSERVICE", servicio.getDireccion(), app);
		Util.SavePreferences("URL_GEOSERVICE", servicio.getDireccion(), app);
		return servicio;
	}

	public static String post(String url, String json) throws IOException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setDoOutput(true);
		try (OutputStream salida = conexion.getOutputStream()) {
			salida.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole reply as UTF-8. An error status makes getInputStream throw IOException.
		return new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
