/*
 * Panic-alert screen. The user stores a phone number and a message text in shared preferences.
 * Pressing the panic button starts a five-second countdown that can be cancelled and then sends
 * the message by SMS. guardarDatos writes the edit fields to preferences, and cargarDatos copies
 * the stored values back into both the fields and the cached fields that the panic path reads.
 * rootView is set in onCreateView and the methods use it as their context, so they need the view
 * to exist first.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;
import zenralin.safekids.util.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

public class AlertaPanico extends SherlockFragment {

	private boolean tieneDatos = false;
	private EditText edtTel;
	private EditText edtContenido;
	private Button guardar;

	private View rootView = null;
	private String telPanico = "";
	private String mailPanico = "";
	private String contenidoPanico = "";
	private String passPanic = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_alerta_panico, container, false);

		edtTel = (EditText) rootView.findViewById(R.id.editTextTelefonoPanico);
		edtContenido = (EditText) rootView.findViewById(R.id.editTextContenidoMailSMS);

		guardar = (Button) rootView.findViewById(R.id.buttonGuardar);
		// Needs edtTel and edtContenido already looked up, because it writes the stored values
		// into them.
		cargarDatos();

		ImageButton imgBtnPanico = (ImageButton) rootView.findViewById(R.id.imageButtonPanic);
		imgBtnPanico.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The countdown starts only when a phone number or a mail address is stored. With
				// both empty, a toast asks the user to complete them.
				if ("".equals(mailPanico) && "".equals(telPanico)) {
					Toast.makeText(rootView.getContext(), getString(R.string.complete_los_datos_en_la_opci_n_p_nico_en_configuraci_n_ingrese_su_correo_), Toast.LENGTH_LONG).show();
				} else {
					dialogContador();
				}
			}
		});

		guardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				guardarDatos();
			}
		});

		return rootView;
	}

	/**
	 * Builds a full-screen translucent dialog with a countdown and a cancel button. The cancel
	 * button stops the timer before closing the dialog, so onFinish and the send do not run.
	 */
	public void dialogContador() {
		final Dialog cdialog = new Dialog(rootView.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_cronometro);
		cdialog.setCancelable(true);

		final TextView tv_text = (TextView) cdialog.findViewById(R.id.dialog_text_cronom);
		Button btn_cancel = (Button) cdialog.findViewById(R.id.dialog_cronom_cancel);
		TextView tv_title = (TextView) cdialog.findViewById(R.id.dialog_cronometro_titulo);

		// Counts 5000 ms in ticks of 1000 ms and shows the whole seconds left; for example, 3999
		// ms displays 3.
		final CountDownTimer contador = new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {
				tv_text.setText("" + millisUntilFinished / 1000);
			}

			// The last tick may not show 0, so it is set here before sending and closing the
			// dialog.
			public void onFinish() {
				tv_text.setText("0");
				EnviarAlertaADestinatarios();
				cdialog.cancel();
			}
		}.start();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contador.cancel();
				cdialog.cancel();
			}
		});

		try {
			cdialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void EnviarAlertaADestinatarios() {
		try {
			// Reloads from preferences so the send uses the last saved number and text. This also
			// resets the edit fields, dropping any unsaved typing.
			cargarDatos();

			// Envía mensaje al tel
			if (!"".equals(telPanico)) {
				SmsManager sms = SmsManager.getDefault();
				// With null sent and delivery intents, no delivery status comes back. The toast
				// only means the call returned without throwing. A long message goes in parts.
				sms.sendMultipartTextMessage(telPanico, null, sms.divideMessage(contenidoPanico), null, null);
				Toast.makeText(rootView.getContext(), getString(R.string.the_message_was_send), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(rootView.getContext(), getString(R.string.the_message_was_not_send), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for confirmation before saving: Yes saves and shows a toast, No only closes the dialog.
	 */
	public void mensajeGuardar() {

		AlertDialog dialog = new AlertDialog.Builder(rootView.getContext()).setMessage(R.string.guardar_cambios_sms).setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				guardarDatos();

				Toast.makeText(rootView.getContext(), R.string.saved, Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();

		dialog.show();

	}

	/**
	 * Writes the phone and the message under the same keys that cargarDatos reads.
	 */
	private void guardarDatos() {
		Util.SavePreferences("KEY_TEL_PANICO", edtTel.getText().toString(), rootView.getContext());
		Util.SavePreferences("KEY_MENSAJE", edtContenido.getText().toString(), rootView.getContext());
		// the panic button reads the cached values, so they follow what was saved
		cargarDatos();

	}

	/**
	 * Missing keys fall back to an empty number and to the default panic message from resources.
	 */
	private void cargarDatos() {
		edtTel.setText(Util.LoadPreferences("KEY_TEL_PANICO", "", rootView.getContext()));
		edtContenido.setText(Util.LoadPreferences("KEY_MENSAJE", getString(R.string.este_es_un_mensaje_de_p_nico_), rootView.getContext()));

		telPanico = Util.LoadPreferences("KEY_TEL_PANICO", "", rootView.getContext());
		mailPanico = Util.LoadPreferences("KEY_MAIL_PANICO", "", rootView.getContext());
		contenidoPanico = Util.LoadPreferences("KEY_MENSAJE", getString(R.string.este_es_un_mensaje_de_p_nico_), rootView.getContext());
		passPanic = Util.LoadPreferences("KEY_PASS", "", rootView.getContext());

	}

}
