package com.skplanet.fido.uaf.tidclient.util;

import android.app.Activity;

/**
 * The base of the FIDO library's screens, a plain activity.
 */
public class BaseActivity extends Activity {
}
