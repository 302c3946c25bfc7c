package zenralin.safekids.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.util.Util;

@RunWith(RobolectricTestRunner.class)
public class AlertaPanicoTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void elBotonDePanicoEnviaElSmsAlTerminarLaCuentaYCancelarNoEnviaNada() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		View pagina = App.pestana(actividad, 2);

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		assertEquals(app.getString(R.string.complete_los_datos_en_la_opci_n_p_nico_en_configuraci_n_ingrese_su_correo_),
				ShadowToast.getTextOfLatestToast());
		assertNull(App.dialogoCon(R.id.dialog_cronom_cancel));

		((EditText) pagina.findViewById(R.id.editTextTelefonoPanico)).setText("555987");
		((EditText) pagina.findViewById(R.id.editTextContenidoMailSMS)).setText("Ayuda");
		pagina.findViewById(R.id.buttonGuardar).performClick();
		assertEquals("555987", Util.LoadPreferences("KEY_TEL_PANICO", "", app));
		assertEquals("Ayuda", Util.LoadPreferences("KEY_MENSAJE", "", app));

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		App.dialogoCon(R.id.dialog_cronom_cancel).findViewById(R.id.dialog_cronom_cancel).performClick();
		App.esperar(6);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		pagina.findViewById(R.id.imageButtonPanic).performClick();
		App.esperar(4);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		App.esperar(2);
		assertEquals("555987", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Ayuda", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertNull(App.dialogoCon(R.id.dialog_cronom_cancel));
	}
}
