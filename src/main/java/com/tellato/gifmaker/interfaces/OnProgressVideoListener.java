/*
 * Declares one progress callback taking a time, a maximum and a float scale.
 */
package com.tellato.gifmaker.interfaces;

public interface OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);
}
