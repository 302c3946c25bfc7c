/*
 * Settings screen that fills its fields from shared preferences, saves the login password and the
 * guided-help flag, and registers the device with a web service. Registration starts from the
 * activate button and goes through a dialog. The dialog requires a typed web password and an empty
 * user code, then starts RegistrarUsuarioTask with an id from RandomString(32), the time zone and
 * the language. The task posts JSON in the background and parses a bar-separated reply, and
 * onPostExecute stores the returned user code and web password. While guided help is on, onStart
 * shows a coach mark once per fragment instance.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;
import zenralin.safekids.comunicacion.EstadoConexion;
import zenralin.safekids.comunicacion.RestClient;
import zenralin.safekids.util.RandomString;
import zenralin.safekids.util.Util;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ConfiguracionFragment extends SherlockFragment {

	
	private static boolean tieneAcceso=false;
	/**
	 * Used for both the connection timeout and the socket read timeout of the registration
	 * request, so each can wait up to ten seconds.
	 */
	int TIMEOUT_MILLISEC = 10000;
	private EditText edtPassWeb, edtCodUsr;
	static final int NOTIFICATION_ID = 1593; 
	/**
	 * Set after the first coach mark in onStart, so coming back to this fragment instance does not
	 * show it again.
	 */
	private boolean isCargoCoachMark = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		
		View rootView = inflater.inflate(R.layout.activity_configuracion, container, false);

		
		edtCodUsr = (EditText)rootView.findViewById(R.id.editTextCodigoUsuario);
		edtPassWeb = (EditText)rootView.findViewById(R.id.editTextWebPassword);
		final EditText edtPassLog = (EditText)rootView.findViewById(R.id.editTextPasswordLogin);
		final CheckBox chkAyuda = (CheckBox)rootView.findViewById(R.id.checkBoxAyudaGuiada);
		
		

		// The user code shown here is what the dialog later checks to refuse a second
		// registration.
		if (Util.LoadPreferences("CODIGOWEBCONFIGURACION", "CODIGOWEBCONFIGURACION", getActivity()) != null) {
			edtCodUsr.setText(Util.LoadPreferences("CODIGOWEBCONFIGURACION", "", getActivity()));
		}

		if (Util.LoadPreferences("PASSWORDCONFIGURACION", "PASSWORDCONFIGURACION", getActivity()) != null) {
			edtPassLog.setText(Util.LoadPreferences("PASSWORDCONFIGURACION", "", getActivity()));
		}

		if (Util.LoadPreferences("PASSWORDWEBCONFIGURACION", "", getActivity()) != "") {
			//si hay un password web disponible
			edtPassWeb.setText(Util.LoadPreferences("PASSWORDWEBCONFIGURACION", "", getActivity()));
		} else {
			edtPassWeb.setEnabled(true);
		}
		
		// Guided help counts as on when the flag was never saved.
		if (Util.LoadPreferencesBoolean("CHECKBOXAYUDAGUIADA", true, getActivity())){
			chkAyuda.setChecked(true);
		}else{
			chkAyuda.setChecked(false);
		}

		Button btnActivar = (Button) rootView.findViewById(R.id.btnActivarWeb);

		btnActivar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Registration itself happens in the dialog's OK handler.
				showDialogOkCancel(getString(R.string.registracion_usuario), getString(R.string.registracion_usuario_contenido), view);

			}
		});

		Button btnGuardar = (Button) rootView.findViewById(R.id.configuracion_button_save);
		btnGuardar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Only the login password and the help flag are saved here; onPostExecute stores
				// the web password and the user code after registration.
				Util.SavePreferences("PASSWORDCONFIGURACION", edtPassLog.getText().toString(), getActivity());
				
				Util.SavePreferencesBoolean("CHECKBOXAYUDAGUIADA", chkAyuda.isChecked(), getActivity());
				
				Toast.makeText(getSherlockActivity(), getString(R.string.saved), Toast.LENGTH_LONG).show();

			}
		});

		Button btnLimpiar = (Button) rootView.findViewById(R.id.configuracion_button_limpiar);
		btnLimpiar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				edtPassLog.setText("");
			}
		});

		return rootView;
	}
	
	public void onStart(){
		super.onStart();
		// The coach mark layout follows the device language: Spanish, Portuguese, or English for
		// any other language.
		if (Util.LoadPreferencesBoolean("CHECKBOXAYUDAGUIADA", true,getActivity()) && !isCargoCoachMark) {

			if (Locale.getDefault().getLanguage().equals("es")) {
				Util.mostrar_coachMark(getSherlockActivity(), getActivity(),R.layout.coach_mark_ad2_es, "COACHMARK");

			} else if (Locale.getDefault().getLanguage().equals("pt")) {
				Util.mostrar_coachMark(getSherlockActivity(), getActivity(),R.layout.coach_mark_ad2_pt, "COACHMARK");

			} else {
				Util.mostrar_coachMark(getSherlockActivity(), getActivity(),R.layout.coach_mark_ad2_en, "COACHMARK");
			}
			isCargoCoachMark = true;
		} 
	}

	/**
	 * Shows a dialog that the back key cannot dismiss. Its only button runs the registration
	 * checks.
	 */
	public void showDialogOkCancel(String title, String message, View view) {

		final Dialog customDialog = new Dialog(view.getContext());
		customDialog.setContentView(R.layout.dialog_generico_ok);
		customDialog.setCancelable(false);

		TextView tv_title = (TextView) customDialog.findViewById(R.id.dialog_generico_ok_textview_title);
		TextView tv_text = (TextView) customDialog.findViewById(R.id.dialog_generico_ok_textview_text);
		Button btn_ok = (Button) customDialog.findViewById(R.id.dialog_generico_ok_ok);

		tv_title.setText(title);
		tv_text.setText(message);
		btn_ok.setText(getString(R.string.aceptar));

		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The checks run in order. An empty web password, or an existing user code, each
				// closes the dialog with a toast and stops there.
				if (edtPassWeb.getText().toString().equals("")) {
					customDialog.cancel();
					Toast.makeText(getSherlockActivity(), getString(R.string.debe_ingresar_el_password_previamente_), Toast.LENGTH_LONG).show();
				} else if (!edtCodUsr.getText().toString().equals("")) {
					customDialog.cancel();
					Toast.makeText(getSherlockActivity(), getString(R.string.el_usuario_ya_se_ha_creado_), Toast.LENGTH_LONG).show();
				} else {

					try {
						customDialog.cancel();

						// identificar al celular con installId
						RandomString id_random = new RandomString(32);
						String id = id_random.nextString();

						// GET TIME ZONE
						TimeZone tz = TimeZone.getDefault();
						String timeZoneId = tz.getID();

						// Without a connection the dialog is already closed, and no task or toast
						// follows.
						if (EstadoConexion.verificarConexionInternet()) {
							// The argument order must match the param indexes in doInBackground.
							// The language is the three-letter code, for example spa, and is sent
							// as country_code.
							new RegistrarUsuarioTask().execute(id, edtPassWeb.getText().toString(), "false", "1", timeZoneId,
									Locale.getDefault().getISO3Language());
							Toast.makeText(ConfiguracionFragment.this.getActivity(), getString(R.string.wait), Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
		customDialog.show();
	}

	/**
	 * Runs the registration request off the UI thread. sCodigoUsuario and result_message carry the
	 * parsed reply from doInBackground to onPostExecute.
	 */
	class RegistrarUsuarioTask extends AsyncTask<String, Void, Integer> {
		private String result_message;
		private String sCodigoUsuario = "";

		/**
		 * Returns the server's numeric code. It returns -1 when building or sending the request
		 * throws, -2 when the reply cannot be split or its code is not a number, and 0 when the
		 * response has no body.
		 */
		protected Integer doInBackground(String... param) {
			int ret = 0;
			try {

				JSONObject json = new JSONObject();
				json.put("installId", param[0]);
				json.put("pass", param[1]);
				json.put("isPro", param[2]);
				json.put("registration_userId", param[3]);
				json.put("time_zone", param[4]);
				json.put("country_code", param[5]);

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				// The base address comes from preferences, with a built-in default, and the fixed
				// script path is appended to it.
				String url = Util.LoadPreferences("URL_WEBSERVICE", "https://webservice.example", getActivity()) + "/safekids/ws_online_registrarion.php";

				HttpPost request = new HttpPost(url);
				// The same JSON text goes both as the UTF-8 body and in a header named json.
				request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));// instanciar un objeto json y convertirlo a string
				request.setHeader("json", json.toString());
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null) {

					InputStream instream = entity.getContent();
					String s = RestClient.convertStreamToString(instream);

					try {

						// SEPARA EL VALOR DEVUELTO POR BARRAS "|"
						String[] arr_id = s.split("\\|");// separa un caracter
															// así que debo usar
															// el \
						String sResult = arr_id[0];

						String sMensaje = arr_id[1];

						int iResult = -2;
						try {
							iResult = Integer.parseInt(arr_id[0]);
						} catch (Exception e) {

						}

						// Code 1 also needs a third field. If that field is missing, the exception
						// leaves result_message unset and ret at -2.
						if (sResult.equals("1")) {
							// REGISTRACION OK

							sCodigoUsuario = arr_id[2];
							result_message = getString(R.string.registration_complete);
						} else if (sResult.equals("-1")) {
							// EL USUARIO YA EXISTE
							result_message = getString(R.string.username_is_already_taken);

						} else {
							// OTRO RESULTADO: MENSAJE DEVUELTO POR EL SERVIDOR
							result_message = sMensaje;

						}

						// A code that is not an integer, such as ok, keeps ret at -2, while its
						// message text is still the one shown.
						ret = iResult;

					} catch (Exception e) {
						e.printStackTrace();
						ret = -2;

					}

				}
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				ret = -1;

			}

			return ret;
		}

		protected void onPostExecute(Integer ret) {
			// Only a reply with code "1" replaces sCodigoUsuario. So the code and the web password
			// are stored only after a successful registration; the toast tells every outcome.
			if (sCodigoUsuario != "") {
				edtCodUsr.setText(sCodigoUsuario);
				Util.SavePreferences("CODIGOWEBCONFIGURACION", sCodigoUsuario, getActivity());
				Util.SavePreferences("PASSWORDWEBCONFIGURACION", edtPassWeb.getText().toString(), getActivity());
				edtPassWeb.setEnabled(false);
			}
			// Null means no message was set, for example after a network failure or a reply with
			// no bar, so a generic failure text is shown.
			if (result_message == null) {
				result_message = getString(R.string.no_se_pudo_registrar);
			}
			Toast.makeText(ConfiguracionFragment.this.getActivity(), result_message, Toast.LENGTH_LONG).show();

		}
	}

	

	

}
