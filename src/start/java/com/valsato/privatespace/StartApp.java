/*
 * Runs as a Robolectric test with native graphics. It points the app's API base URL at a local
 * ApiServer and launches whatever activity the manifest marks as launcher. After letting queued
 * work run, it prints the text of every visible TextView in the activity and in each showing
 * dialog. It then draws those windows into a 720×1280 PNG, with each dialog centred over a dimmed
 * layer.
 */
package com.valsato.privatespace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.support.AppState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Pstart): starts the API server stand-in on this
 * machine, then the manifest's launcher activity under the manifest's Application class, prints
 * the texts on screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start();
        // The URL is set before any activity starts, so requests made during launch go to the
        // local server.
        AppState.setApiBaseUrl(server.url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The sleep gives background threads time to finish. idle() then runs the main-looper
        // tasks they posted, such as showing a dialog.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // ShadowDialog lists dialogs that were shown, including ones since dismissed, so only
        // those still showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        // The first window is the activity itself, so the dialog count is one less than the list
        // size.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + (windows.size() - 1) + " dialog(s) shown)");
        for (View window : windows) {
            printTexts(window);
        }

        int width = 720, height = 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            // The activity fills the canvas exactly, while a dialog may be at most 1280 tall and
            // sizes itself to its content.
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, i == 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            if (i > 0) {
                // Each dialog first darkens everything drawn so far with a translucent black, as a
                // dialog's dim background would.
                canvas.drawColor(0x66000000);
            }
            canvas.save();
            // Dialogs are centred vertically. A dialog measured 400 tall is shifted down by (1280
            // − 400) / 2 = 440.
            canvas.translate(0, i == 0 ? 0 : (height - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText count as TextView, and empty texts are not
        // printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
