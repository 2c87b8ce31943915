/*
 * selectedPosition, starting at 0, picks the one row drawn as selected. A tap stores that row's
 * position, rebinds every row with notifyDataSetChanged so the old check clears, and then tells
 * the listener.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;

import com.valsato.privatespace.R;

import app.filetype.MenuEntry;

/**
 * Pay types: icon (the entry's position), name and description (its url); the tapped one is
 * checked.
 */
public class PayTypeAdapter extends BaseListAdapter<MenuEntry> {
    public int selectedPosition = 0;
    public PayTypeSelectListener listener;

    public PayTypeAdapter(Context context, PayTypeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_pay_type;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, MenuEntry item, int viewType, int position) {
        holder.setImageRes(R.id.iv_icon, item.getPosition());
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_desc, item.getUrl());
        // The selected state and the check icon both follow selectedPosition, so a rebound row
        // drops its mark when another row is picked.
        holder.itemView.setSelected(selectedPosition == position);
        holder.setImageRes(R.id.iv_check, selectedPosition == position ? R.drawable.icon_xuanze2 : R.drawable.icon_xuanze1);
        holder.itemView.setOnClickListener(v -> {
            // The listener runs after the redraw is requested, so it sees the new selection in
            // selectedPosition.
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
    }

    public interface PayTypeSelectListener {
        void onItemSelected(int position);
    }
}
