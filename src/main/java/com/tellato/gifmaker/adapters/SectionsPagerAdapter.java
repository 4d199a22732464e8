package com.tellato.gifmaker.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tellato.gifmaker.fragments.MakeGifFragment;

/**
 * A FragmentStatePagerAdapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only position 0 yields a fragment; other positions return null, and a count of 1 keeps them
     * from being requested.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                return MakeGifFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Show 1 page.
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
