/*
 * Declares callbacks for a result Uri, a cancel and an error message.
 */
package com.tellato.gifmaker.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
