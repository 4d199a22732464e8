/*
 * Declares four callbacks for creation and for the start, progress and stop of a seek. Each
 * receives a RangeSeekBarView, an int index and a float value.
 */
package com.tellato.gifmaker.interfaces;

import com.tellato.gifmaker.customs.RangeSeekBarView;

public interface OnRangeSeekBarListener{
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
