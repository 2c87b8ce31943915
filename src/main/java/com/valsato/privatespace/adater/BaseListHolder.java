/*
 * A ViewHolder that caches child views by id, so repeated binds avoid findViewById. Its chainable
 * setters each fetch a view through getView, change one property and return the holder, so a bind
 * step can string several calls together.
 */
package com.valsato.privatespace.adater;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseListHolder extends RecyclerView.ViewHolder {
    public View rootView;
    /**
     * Maps a view id to its found view. An id with no match is stored as null, and since get also
     * returns null for it, the lookup is simply retried next time.
     */
    public SparseArray<View> viewCache;

    public BaseListHolder(View root) {
        super(root);
        this.rootView = root;
        if (null == viewCache) {
            viewCache = new SparseArray<>();
        }
    }

    /**
     * Returns itemView, the same object the constructor stores in rootView.
     */
    public View getRootView() {
        return itemView;
    }

    public BaseListHolder setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public BaseListHolder setImageBytes(int viewId, byte[] bytes) {
        // Decoding runs on the calling thread. Bytes that are not a decodable image give a null
        // bitmap, which clears the view; a null array throws.
        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public BaseListHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView v = getView(viewId);
        v.setImageDrawable(drawable);
        return this;
    }

    public BaseListHolder setImageRes(int viewId, int resId) {
        ImageView v = getView(viewId);
        v.setImageResource(resId);
        return this;
    }

    public BaseListHolder setTextRes(int viewId, int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }

    public BaseListHolder setText(int viewId, CharSequence data) {
        TextView view = getView(viewId);
        view.setText(data);
        return this;
    }

    /**
     * Unchecked cast: the caller's target type must match the actual view, or a ClassCastException
     * surfaces where the result is assigned.
     */
    public <T extends View> T getView(int id) {
        View view = viewCache.get(id);
        if (null == view) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public BaseListHolder setVisible(int viewId, boolean show) {
        View v = getView(viewId);
        // GONE also removes the view from layout, unlike setInvisible below, which keeps the
        // view's space.
        v.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseListHolder setInvisible(int viewId, boolean show) {
        View v = getView(viewId);
        v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
