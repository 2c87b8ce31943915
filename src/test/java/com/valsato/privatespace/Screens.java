package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.valsato.privatespace.api.bean.UserInfo;
import com.valsato.privatespace.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.media.PrivateFileManager;
import app.support.PrefsStore;

/** What a user does on the file screens: dialogs, rows, the gallery and the phone's storage. */
public final class Screens {

    private Screens() {
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Types digits on the password screen's keypad. */
    public static void typeDigits(Activity pad, String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char c : digits.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Types a name into the latest (create or rename) dialog and confirms it. */
    public static void enterName(String name) {
        ((EditText) dialog().findViewById(R.id.et_folder_name)).setText(name);
        tap(dialog(), R.id.tv_confirm);
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return (T) find(activity.getSupportFragmentManager(), type);
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A user's pause before opening the gallery: it ignores an open within 600 ms of the last one,
     * by a clock that the host starts anew in each test, so the last one is forgotten.
     */
    public static void later() {
        try {
            Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's shared storage: access granted, and a gigabyte free. */
    public static void phoneStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /** The export folder, inside the phone storage that the host made when the app started. */
    public static File exportFolder() {
        String path = PrivateFileManager.INSTANCE.getHiddenFolderPath();
        assertTrue(path, path.endsWith("external-cache/隐藏相册目录"));
        return new File(path);
    }

    /** A signed-in user whose phone lets the app at its storage, once the app's start has run. */
    public static void signedInWithStorage() {
        Helpers.finishTasks();
        PrefsStore.saveUserInfo(new UserInfo());
        phoneStorage();
    }

    /** The private space, started with the intent, once its first refreshes have run. */
    public static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Helpers.finishTasks();
        return main;
    }

    /** A file already in a private folder, with its size and last change. */
    public static void privateFile(File folder, String name, int size, long modified) {
        File file = new File(folder, name);
        assertTrue(deviceFile("tmp/" + name, "x".repeat(size)).renameTo(file));
        assertTrue(file.setLastModified(modified));
    }

    /** A file in the phone's shared storage. */
    public static File deviceFile(String path, String content) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The gallery (PictureSelector) that host just opened returns these files. */
    public static void pick(Activity host, File... files) {
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", gallery.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = LocalMedia.create();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }
}
