package app.media

import android.content.Context

/**
 * Flags kept in the app's shared preferences: whether the app was launched before, and whether
 * the import-success notice is to be skipped.
 */
object AppSettings {

    private const val PREFS = "app_settings"
    private const val LAUNCHER_ALREADY = "launcher_already"
    private const val NO_TIP = "no_tip"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun isLauncherAlready(context: Context): Boolean = prefs(context).getBoolean(LAUNCHER_ALREADY, false)

    @JvmStatic
    fun setLauncherAlready(context: Context, value: Boolean) {
        prefs(context).edit().putBoolean(LAUNCHER_ALREADY, value).apply()
    }

    @JvmStatic
    fun isNoTip(context: Context): Boolean = prefs(context).getBoolean(NO_TIP, false)

    @JvmStatic
    fun setNoTip(context: Context, value: Boolean) {
        prefs(context).edit().putBoolean(NO_TIP, value).apply()
    }
}
