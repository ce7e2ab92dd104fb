/*
 * Stand-in for the support library's ActionBarActivity, which no served appcompat holds any
 * more. ScanAndAccount only needs an Activity with the platform's own action bar and menus.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
