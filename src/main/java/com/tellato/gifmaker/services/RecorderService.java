package com.tellato.gifmaker.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Placeholder until its issue replaces it.
public class RecorderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
