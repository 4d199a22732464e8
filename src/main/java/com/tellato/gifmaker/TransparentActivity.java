package com.tellato.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.tellato.gifmaker.services.RecorderService;

/**
 * A translucent screen that hands the screen-capture consent to RecorderService and finishes, so
 * the recording starts over whatever the user goes back to.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The consent's data and result code, as ScreenRecordActivity put them; the service gets
        // the MediaProjection from that pair.
        Intent serviceIntent = new Intent(this, RecorderService.class);
        serviceIntent.putExtra(RecorderService.EXTRA_DATA, (Intent) getIntent().getParcelableExtra(RecorderService.EXTRA_DATA));
        serviceIntent.putExtra(RecorderService.EXTRA_RESULT, getIntent().getIntExtra(RecorderService.EXTRA_RESULT, RESULT_CANCELED));
        ContextCompat.startForegroundService(this, serviceIntent);
        finish();
    }
}
