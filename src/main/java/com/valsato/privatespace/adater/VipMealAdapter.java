/*
 * Binds each ViewStyle to an item_vip_meal row, showing title, price and subtitle. It keeps one
 * selected position: a tap moves the selection there, rebinds every row so only that row has the
 * selected state and background, then reports the position to the VipMealSelectListener.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;

import com.valsato.privatespace.R;

import app.filetype.ViewStyle;

/**
 * VIP plans: title, price (the style's weight) and subtitle; the tapped plan is marked selected.
 */
public class VipMealAdapter extends BaseListAdapter<ViewStyle> {
    /**
     * Starts at 0, so the first plan appears selected before any tap.
     */
    public int selectedPosition = 0;
    public VipMealSelectListener listener;

    public VipMealAdapter(Context context, VipMealSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vip_meal;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, ViewStyle item, int viewType, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        // Math.round gives a whole number, so a weight of 29.5 shows as ¥30 and 29.4 as ¥29.
        holder.setText(R.id.tv_price, "¥" + Math.round(item.getWeight()));
        holder.setText(R.id.tv_subtitle, item.getSubtitle());
        holder.itemView.setSelected(selectedPosition == position);
        holder.itemView.setBackgroundResource(selectedPosition == position ? R.drawable.rad_change_icon : R.drawable.rad_change_icon2);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            // Rebinding all rows is what clears the old row's selected background and sets it on
            // the tapped row. This happens before the listener is called.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
    }

    public interface VipMealSelectListener {
        void onItemSelected(int position);
    }
}
