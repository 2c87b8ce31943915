/*
 * Replacement for PhotoView (com.github.chrisbanes.photoview), which no registry serves: the image
 * view the picture pager fills; it shows the whole picture centred in it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
