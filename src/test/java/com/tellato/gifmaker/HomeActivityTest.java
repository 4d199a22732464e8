/*
 * Checks HomeActivity after a full setup with its main looper drained. It checks the single "Make
 * GIF" tab backed by MakeGifFragment and the labels of the four tiles. It checks that the My GIFs
 * tile starts MyGifActivity and that the settings button shows a toast. Finally it checks that
 * back empties the "PREF_MULTPLE" preferences and finishes the activity.
 */
package com.tellato.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tellato.gifmaker.fragments.MakeGifFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        // Built without an intent, the way a plain launch would start it.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work that was posted during setup, such as fragment transactions, before any views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void homeShowsOneTabOverTheFourTiles() {
        HomeActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Make GIF", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem asks the adapter directly for page 0, so the check does not depend on
        // the pager having been laid out.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof MakeGifFragment);
        assertEquals("Photos to GIF", ((TextView) activity.findViewById(R.id.txtPhotoToGif)).getText().toString());
        assertEquals("Video to GIF", ((TextView) activity.findViewById(R.id.txtVideoToGif)).getText().toString());
        assertEquals("Record screen", ((TextView) activity.findViewById(R.id.txtRecordToGif)).getText().toString());
        assertEquals("My GIFs", ((TextView) activity.findViewById(R.id.txtPreviewToGif)).getText().toString());
    }

    @Test
    public void myGifsTileOpensMyGifActivity() {
        HomeActivity activity = start();
        activity.findViewById(R.id.layoutPreviewToGif).performClick();
        // Robolectric records started intents instead of launching them, so the target is read
        // from the recorded intent's component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGifActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsButtonShowsItsToast() {
        HomeActivity activity = start();
        activity.findViewById(R.id.imgbtnSetting).performClick();
        // The expected toast text is the literal string "imgbtnSetting".
        assertEquals("imgbtnSetting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClearsThePickerPreferences() {
        HomeActivity activity = start();
        // commit writes synchronously, so the key is stored before back is pressed.
        activity.getSharedPreferences("PREF_MULTPLE", Context.MODE_PRIVATE).edit()
                .putString("selectedDirectory", "/sdcard/DCIM").commit();
        activity.onBackPressed();
        // getAll being empty shows that every key was removed, not only selectedDirectory.
        assertTrue(activity.getSharedPreferences("PREF_MULTPLE", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
