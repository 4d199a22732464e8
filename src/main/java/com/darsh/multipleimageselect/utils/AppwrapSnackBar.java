/*
 * Shows styled user messages. alert puts a long Snackbar on the activity's content view, with a
 * white background, an asset font and the colorActive text colour. displayToast inflates a custom
 * layout into a Toast shown near the bottom of the screen, then cancels it after 1.5 seconds.
 * getColor resolves colour resource ids through the context's resources for alert.
 */
package com.darsh.multipleimageselect.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AppwrapSnackBar {
    /**
     * The private constructor stops instances; only the static helpers are used.
     */
    private AppwrapSnackBar() {
    }

    private static int getColor(@NonNull Context context, @ColorRes int id) {
        return context.getResources().getColor(id);
    }

    public static void alert(@NonNull final Context context, @NonNull String message) {
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // When no content view is found, the method returns quietly and no message is shown.
        if (root == null)
            return;
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        // The action text is white on the white background set below, so any action would be hard
        // to see.
        snackbar.setActionTextColor(getColor(activity, android.R.color.white));

        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getColor(activity, android.R.color.white));
        // The message TextView is looked up by the design library's snackbar_text id, which is why
        // that library's R is imported.
        TextView appCompatTextView = (TextView) snackBarView.findViewById(R.id.snackbar_text);

        // Typeface.createFromAsset throws if the font file is missing from assets.
        appCompatTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(),
                "fonts/montserrat-light.ttf"));
        appCompatTextView.setTextColor(getColor(activity, com.darsh.multipleimageselect.R.color.colorActive));
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        appCompatTextView.setLineSpacing(0f, 1.1f);
        appCompatTextView.setIncludeFontPadding(false);

        snackbar.show();
    }

    public static void displayToast(Context context, String msg) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated with no parent, and only its toast_layout_root child is used
            // as the toast view.
            View toastRoot = inflater.inflate(com.darsh.multipleimageselect.R.layout.layout_toast_message, null);

            View layoutToast = toastRoot.findViewById(com.darsh.multipleimageselect.R.id.toast_layout_root);
            ImageView imageView = (ImageView) toastRoot.findViewById(com.darsh.multipleimageselect.R.id.image);
            imageView.setImageResource(com.darsh.multipleimageselect.R.drawable.ic_toast);
            TextView textView = (TextView) toastRoot.findViewById(com.darsh.multipleimageselect.R.id.text);
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf"));
            textView.setText(msg);
            final Toast toast = new Toast(context);
            // Offsets are 10 px horizontally and Util.dpToPx(100) up from the bottom edge.
            toast.setGravity(Gravity.BOTTOM, 10, Util.dpToPx(100));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layoutToast);
            toast.show();

            // Dismiss the toast earlier than its normal duration
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1500);
        } catch (Exception e) {
            // Any failure, such as a missing view or font, is only logged, and no toast appears.
            e.printStackTrace();
        }
    }

}
