/*
 * Tests the panic tab, page 2 in administrator mode. Pressing panic with no saved phone only shows
 * a toast, and saving stores the phone and message in preferences. Cancelling the countdown dialog
 * stops the SMS, while letting it run sends the message as a multipart SMS some time between 4 and
 * 6 seconds later. The SMS service is a proxy registered before the app starts, so SmsManager can
 * divide long texts.
 */
package zenralin.safekids.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.util.Util;

@RunWith(RobolectricTestRunner.class)
public class AlertaPanicoTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void elBotonDePanicoEnviaElSmsAlTerminarLaCuentaYCancelarNoEnviaNada() throws Exception {
		// the phone's SMS service, asked for its subscription (1, GSM) when a message is divided
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, metodo, args) -> metodo.getReturnType() == int.class ? 1
						: metodo.getReturnType() == boolean.class ? false : new Binder()));
		// The proxy is registered before iniciar, so the app finds it as soon as it asks
		// SmsManager for anything.
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		View pagina = App.pestana(actividad, 2);

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		// No phone is saved yet, so the only result is the toast and no countdown dialog opens.
		assertEquals(app.getString(R.string.complete_los_datos_en_la_opci_n_p_nico_en_configuraci_n_ingrese_su_correo_),
				ShadowToast.getTextOfLatestToast());
		assertNull(App.dialogoCon(R.id.dialog_cronom_cancel));

		((EditText) pagina.findViewById(R.id.editTextTelefonoPanico)).setText("555987");
		((EditText) pagina.findViewById(R.id.editTextContenidoMailSMS)).setText("Ayuda");
		pagina.findViewById(R.id.buttonGuardar).performClick();
		assertEquals("555987", Util.LoadPreferences("KEY_TEL_PANICO", "", app));
		assertEquals("Ayuda", Util.LoadPreferences("KEY_MENSAJE", "", app));

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		// Cancel closes the countdown, and six seconds later still nothing has been sent.
		App.dialogoCon(R.id.dialog_cronom_cancel).findViewById(R.id.dialog_cronom_cancel).performClick();
		App.esperar(6);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		// Nothing is sent after 4 s, but the message has gone by 6 s, so the send falls between
		// those two marks.
		App.esperar(4);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		App.esperar(2);
		assertEquals("555987", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(Arrays.asList("Ayuda"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		// The countdown dialog closes once the message goes.
		assertNull(App.dialogoCon(R.id.dialog_cronom_cancel));

		// a message longer than one SMS goes whole, in parts
		String largo = "Ayuda, estoy en peligro. ".repeat(10);
		((EditText) pagina.findViewById(R.id.editTextContenidoMailSMS)).setText(largo);
		pagina.findViewById(R.id.buttonGuardar).performClick();
		pagina.findViewById(R.id.imageButtonPanic).performClick();
		App.esperar(6);
		List<String> partes = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		// The text is 250 characters, more than the 160 of one SMS, so it is split; the parts
		// joined give back the exact text.
		assertTrue(partes.size() > 1);
		assertEquals(largo, String.join("", partes));
	}
}
