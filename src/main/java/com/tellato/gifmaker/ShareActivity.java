package com.tellato.gifmaker;

import android.support.v7.app.AppCompatActivity;

// Placeholder until its issue replaces it.
public class ShareActivity extends AppCompatActivity {
}
