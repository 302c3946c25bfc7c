package zenralin.safekids.activities;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base activity of the screens that are not tabs, so that they keep the app's Sherlock action bar.
 */
public class Actividad extends SherlockActivity {
}
