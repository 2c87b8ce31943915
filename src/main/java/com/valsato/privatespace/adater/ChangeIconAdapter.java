/*
 * Shows six selectable icons, one of them highlighted. Icons are taken from iconResIds by
 * position; the NamedFlag items are never read and only set the row count. Tapping a row makes it
 * selected, rebinds every row so the highlight moves, then reports the position to the listener.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsato.privatespace.R;

import app.filetype.NamedFlag;

import java.util.ArrayList;

public class ChangeIconAdapter extends BaseListAdapter<NamedFlag> {
    /**
     * Starts at 0, so the first icon is highlighted before any tap.
     */
    public int selectedPosition = 0;
    public OnIconSelectListener listener;
    public ArrayList<Integer> iconResIds = new ArrayList<>();


    public ChangeIconAdapter(Context context, OnIconSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        iconResIds.add(R.drawable.ic_calculator1);
        iconResIds.add(R.drawable.ic_calculator2);
        iconResIds.add(R.drawable.ic_calculator3);
        iconResIds.add(R.drawable.ic_calculator4);
        iconResIds.add(R.drawable.ic_calculator5);
        iconResIds.add(R.drawable.ic_calculator6);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_change_icon;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, NamedFlag item, int viewType, int position) {
        LinearLayout layout = holder.getView(R.id.layout_root);
        ImageView iv_calculator = holder.getView(R.id.iv_calculator);

        // Position must be below six: a seventh item makes get throw IndexOutOfBoundsException,
        // while fewer items just leave later icons unshown.
        iv_calculator.setImageResource(iconResIds.get(position));

        if (selectedPosition == position) {
            layout.setBackgroundResource(R.drawable.rad_change_icon);
        } else {
            layout.setBackgroundResource(R.drawable.rad_change_icon2);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the position captured at bind time. notifyDataSetChanged rebinds all
                // rows, so both the old and new rows are redrawn with the right background.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onIconSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnIconSelectListener {
        void onIconSelected(int position);
    }
}
