// Stand-in for Capacitor's BridgeActivity, whose Android library needs AndroidX, which no registry
// here serves. It is a plain Activity: MainActivity calls only onCreate, onPause and onDestroy.
package com.getcapacitor;

import android.app.Activity;

/**
 * Empty here, unlike Capacitor's BridgeActivity, which extends AppCompatActivity and builds its
 * WebView bridge.
 */
public class BridgeActivity extends Activity {}
