/*
 * Binds each RightEntry to an item_rights row, showing its icon and name, and passes a tap on a
 * row to the RightsSelectListener as that row's position.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;

import com.valsato.privatespace.R;

import app.core.common.filetype.RightEntry;

/**
 * VIP rights: icon and name.
 */
public class RightsAdapter extends BaseListAdapter<RightEntry> {
    public RightsSelectListener listener;

    public RightsAdapter(Context context, RightsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_rights;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, RightEntry item, int viewType, int position) {
        holder.setImageRes(R.id.iv_icon, item.getIconRes());
        holder.setText(R.id.tv_name, item.getName());
        // The position is the one the row was bound with. If the listener is null, a tap does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
    }

    public interface RightsSelectListener {
        void onItemSelected(int position);
    }
}
