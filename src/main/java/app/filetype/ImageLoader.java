/*
 * Implements the picture selector's ImageEngine on top of Glide and is shared as a lazily created
 * singleton. Each load first checks ActivityCompatHelper.assertValidRequest(context); when that
 * fails it does nothing, so no callback fires and the view keeps its old content. The loaders
 * differ in sizing. The plain load uses the image's natural size, and the sized load overrides to
 * the given bounds. The grid thumbnail is 200x200 and centre-cropped, and the album cover is
 * 180x180 scaled by sizeMultiplier, then cropped and rounded. pauseRequests and resumeRequests
 * forward to Glide's request manager for the given context.
 */
package app.filetype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public class ImageLoader implements ImageEngine {

    /**
     * Created by the first getInstance() call; because the field is public, other code can also
     * assign it directly.
     */
    public static ImageLoader instance;

    /**
     * The null check is repeated inside the lock so that two threads passing the first check
     * together still create only one instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads only when ActivityCompatHelper.assertValidRequest(context) holds; otherwise the
        // view is left unchanged. The other loads use the same guard.
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Hands a Bitmap to call instead of filling a view. On success the listener gets the decoded
     * bitmap. On failure it gets the ic_default_unknown drawable decoded from resources, so a
     * non-null listener is called either way once the load runs. A null listener is allowed and
     * simply drops the result.
     */
    public void loadImageBitmap(@NonNull Context context, @NonNull String url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (call != null) {
                        call.onCall(BitmapFactory.decodeResource(context.getResources(),
                                com.valsato.privatespace.R.drawable.ic_default_unknown));
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (call != null) {
                        call.onCall(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            // Example: sizeMultiplier 0.5 scales the 180x180 override to about 90x90 before
            // CenterCrop and 8-pixel RoundedCorners are applied; the placeholder shows until the
            // load finishes.
            Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f).transform(new CenterCrop(), new RoundedCorners(8)).placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder).into(imageView);
        }
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder).into(imageView);
        }
    }
}
