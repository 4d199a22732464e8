package com.tellato.gifmaker;

import android.app.Activity;

// Placeholder until its issue replaces it.
public class TransparentActivity extends Activity {
}
