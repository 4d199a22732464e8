/*
 * Runs the app as a launcher would, under Robolectric. It resolves this package's launcher
 * activity through the package manager and drives it through its lifecycle. It then drains the
 * main looper, draws the window's decor view into a bitmap saved as a PNG, and walks the view tree
 * printing every visible non-empty text. Nothing is asserted, so the run fails only when a step
 * throws. The screen size comes from the qualifiers on the class.
 */
package com.tellato.gifmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity, writes a screenshot
 * of its screen to target/screenshots/home.png and prints the texts it shows.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this application's own activities, so another package's
        // launcher entry cannot be chosen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match. If the manifest declares no launcher activity, the list is
        // empty and this throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        // The class is found by its manifest name at run time, and asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends android.app.Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached and laid out before it is drawn.
        android.app.Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs work posted to the main thread during startup, so the drawing shows its result.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on the layout having been
        // done by setup().
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // A relative path resolves against the working directory, which under Maven is the project
        // directory.
        File file = new File("target/screenshots/home.png");
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // constructor throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getSimpleName() + ", screenshot " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth first, each view before its children. A view that is INVISIBLE or GONE
     * ends the walk for its whole subtree, so a visible child of a hidden parent is not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
