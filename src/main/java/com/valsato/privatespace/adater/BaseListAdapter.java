/*
 * Generic RecyclerView adapter base that owns a mutable item list and leaves layout choice, holder
 * creation and binding to subclasses. onCreateViewHolder inflates the layout from getLayoutId and
 * wraps it with createViewHolder. onBindViewHolder looks the item up by position and hands it to
 * bindItem with the holder's view type. The list-editing helpers change items and then fire the
 * matching RecyclerView notification so the displayed rows stay in step with the data.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多类型View
 *
 * @param <T> Bean类型
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListHolder> {
    public Context context;
    /**
     * Public and replaceable; every helper checks for null, so a nulled list reads as empty
     * instead of throwing.
     */
    public List<T> items = new ArrayList<>();
    public int itemMarginLeft = 0;
    public int itemMarginTop = 0;
    public int itemMarginRight = 0;
    public int itemMarginBottom = 0;

    public abstract int getLayoutId(int viewType);

    public abstract BaseListHolder createViewHolder(View view, int viewType);

    public abstract void bindItem(BaseListHolder holder, T item, int viewType, int position);

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemMarginLeft() {
        return itemMarginLeft;
    }

    public int getItemMarginRight() {
        return itemMarginRight;
    }

    public int getItemMarginTop() {
        return itemMarginTop;
    }

    public int getItemMarginBottom() {
        return itemMarginBottom;
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        if (items != null) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * pos must lie in 0..size; otherwise List.add throws before any notification is sent.
     */
    public void insertItem(T item, int pos) {
        if (items != null) {
            items.add(pos, item);
            notifyItemInserted(pos);
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Like addItem this adds at the end; the only difference is that it sends a range insertion of
     * length one at the same index.
     */
    public void appendItem(T item) {
        if (items != null) {
            items.add(item);
            notifyItemRangeInserted(items.size() - 1, 1);
        }
    }

    public void removeItemAt(int pos) {
        // Out-of-range positions are ignored silently; for example, pos 3 on a two-item list does
        // nothing.
        if (items != null && pos <= items.size() - 1 && pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void removeItem(T item) {
        // Only the first element equal to item is removed; an absent item gives -1, fails the
        // range check and changes nothing.
        int pos = items != null ? items.indexOf(item) : -1;
        if (items != null && pos <= items.size() - 1 && pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * The contents are copied into the existing list rather than swapping the reference, so a list
     * obtained from getItems stays live. A null argument fails in addAll after clear has already
     * emptied items.
     */
    public void replaceItems(List<T> list) {
        if (items != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseListHolder holder, int position) {
        // The range check skips binding instead of throwing if the list changed without a matching
        // notification.
        if (null != items && position <= items.size() - 1 && position >= 0) {
            bindItem(holder, items.get(position), holder.getItemViewType(), position);
        }
    }

    @Override
    public BaseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // view type 11 is inflated without a parent
        if (viewType == 11) {
            // With a null parent the root's layout_ attributes are dropped, so the RecyclerView
            // supplies default layout params for this type.
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), null, false);
        }
        return createViewHolder(view, viewType);
    }

    public void setStartMargins(int left, int top) {
        this.itemMarginLeft = left;
        this.itemMarginTop = top;
    }

    public void setEndMargins(int right, int bottom) {
        this.itemMarginRight = right;
        this.itemMarginBottom = bottom;
    }
}
