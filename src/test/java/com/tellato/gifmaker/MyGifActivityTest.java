package com.tellato.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.tellato.gifmaker.adapters.MyGifAdapter;
import com.tellato.gifmaker.fragments.MyGifFragment;
import com.tellato.gifmaker.utils.GetFolderPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyGifActivityTest {

    private static File write(String name) throws Exception {
        File file = new File(GetFolderPath.getGifPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("GIF89a".getBytes("US-ASCII"));
        }
        return file;
    }

    private static MyGifActivity start() {
        MyGifActivity activity = Robolectric.buildActivity(MyGifActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void onlyGifFilesOfTheGifFolderShowAsCells() throws Exception {
        File gif = write("one.gif");
        write("notes.txt");
        RecyclerView list = start().findViewById(R.id.recyclerViewGif);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(MyGifAdapter.VIEW_TYPE_GIF, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getChildCount());
        assertTrue(gif.exists());
    }

    @Test
    public void anEmptyFolderShowsTheOneEmptyCell() {
        MyGifActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerViewGif);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(MyGifAdapter.VIEW_TYPE_EMPTY, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getChildCount());
        activity.findViewById(R.id.imgbtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myGifFragmentListsTheSameFolder() throws Exception {
        write("a.gif");
        write("b.gif");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, MyGifFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recyclerViewGif);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
