package app.calculator;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.valsato.privatespace.calculator.CalculatorActivity;

import app.support.PrefsStore;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so the helper does not keep it alive. Methods that call
 * activityRef.get() assume the activity still exists.
 */
public class ActivityHelper {
    public static final String hotStartExtraKey = "EXTRA_HOT_START";
    // this key is used for judge whether to finish current activity or not
    public static final String fromExtKey = "EXTRA_FROM_EXT_TO_MAIN_ENTRY";

    public WeakReference<Activity> activityRef;
    public boolean hotStart = false;

    public ActivityHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // hotStart stays false when the launch intent has no extras.
        if (activity.getIntent().getExtras() != null) {
            hotStart = activity.getIntent().getExtras().getBoolean(hotStartExtraKey, false);
        }
    }

    /**
     * get activity class of main entry
     */
    public static Class getCalculatorClass() {
        return CalculatorActivity.class;
    }

    /** Called before the last activity of the task is finished. */
    private void onLastTaskClosing(Activity activity) {
    }

    private void finishIfLastTask(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // TaskInfo.numActivities needs Android M. get(0) assumes the app has at least one task.
        // Older releases skip the hook and just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (am.getAppTasks().get(0).getTaskInfo().numActivities == 1) {
                onLastTaskClosing(activity);
            }
        }

        // The launch intent is handed back as the result data.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Opens the launcher without finishing this activity.
        activityRef.get().startActivity(intent);
    }

    public void onDestroy() {
    }

    private void cleanup() {
    }

    /**
     * Check if the password is equal to 'PrefsStore.getSecurityPassword()'
     * @param password the password to check
     * @return if verify password successful
     */
    public boolean verifyPassword(String password) {
        // equals is called on the stored password, so it must not be null. A wrong or null
        // argument returns false and leaves the verified flag unchanged.
        String securePwd = PrefsStore.getSecurityPassword();
        if (securePwd.equals(password)) {
            PrefsStore.setPswVerified(true);
            return true;
        }
        return false;
    }

    /** Finishes the activity when it was started with the external entry extra. */
    public void finishIfFromExternal() {
        Activity activity = activityRef.get();
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getBoolean(fromExtKey, false)) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
