/*
 * Inflates a layout using this group for its layout params without attaching it, as RecyclerView
 * item views require.
 */
package app.adapter.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateItemView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context)
        .inflate(layoutResId, this, false)
}
