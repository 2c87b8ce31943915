/*
 * Three separate static helpers: dp to pixels, byte counts as text, and opening a file in another
 * app.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A byte count in B, KB, MB or GB with the given number of decimals, e.g. "1.50 MB". */
    public static String formatFileSize(long size, int decimals) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below it or the unit is GB: 1572864 bytes gives 1.5
        // MB, shown as "1.50 MB" with 2 decimals. Plain bytes get no decimals, as in "500 B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%." + (unit == 0 ? 0 : decimals) + "f %s", value, units[unit]);
    }

    /** Opens the file in the app that views its type, through this app's FileProvider. */
    public static void openDocument(String path, Context context) {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String extension = MediaTypes.INSTANCE.extension(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Read permission lets the viewer open the content URI, and NEW_TASK lets a non-activity
        // context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType == null ? "*/*" : mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastText("没有可以打开该文件的应用");
        }
    }
}
