/*
 * Sets up crash reporting when the application process starts. ACRA is initialised from this
 * class's annotation in silent mode, and its error reporter is then given a ProcesadorReporteError
 * as the report sender.
 */
package zenralin.acra;

import zenralin.safekids.R;
import zenralin.safekids.comunicacion.ProcesadorReporteError;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.ReportSender;

@ReportsCrashes(
                formKey="",
                mode = ReportingInteractionMode.SILENT,
        		resToastText = R.string.crash_toast_text
)
public class AplicacionAcra extends Application {

  @Override
  public void onCreate() {
      
      // The following line triggers the initialization of ACRA
      ACRA.init(this);
      
      // The second argument passes report field names, joined by bars, to the sender.
      ReportSender sender = new ProcesadorReporteError(this, "APP_VERSION_CODE|APP_VERSION_NAME|ANDROID_VERSION|PHONE_MODEL|STACK_TRACE");
      ACRA.getErrorReporter().setReportSender(sender);
      
      super.onCreate();
  }
}
