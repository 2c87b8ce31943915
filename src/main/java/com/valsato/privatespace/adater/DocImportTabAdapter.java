/*
 * Lists tab labels from NamedFlag names, with the tab at selectedIndex drawn in the checked style
 * and the rest unchecked. A tap moves selectedIndex, redraws every tab so the styles swap, then
 * reports the position to the listener.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsato.privatespace.R;

import app.filetype.NamedFlag;

public class DocImportTabAdapter extends BaseListAdapter<NamedFlag> {
    /**
     * Shadows the base class context field; the constructor sets both to the same object.
     */
    public Context context;
    public int selectedIndex = 0;
    public int tabIndex;
    public OnTabSelectListener listener;

    public DocImportTabAdapter(Context context, OnTabSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_import_name;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, NamedFlag item, int viewType, int position) {
        TextView tv_tab_name = holder.getView(R.id.tv_tab_name);
        tv_tab_name.setText(item.getName());

        if (selectedIndex == position) {
            tv_tab_name.setBackgroundResource(R.drawable.rad_tab_name);
            // Resources.getColor(int) resolves the colour without a theme, so themed colour
            // attributes are not applied.
            tv_tab_name.setTextColor(context.getResources().getColor(R.color.c_text_black));
        } else {
            tv_tab_name.setBackgroundResource(R.drawable.rad_tab_name_uncheck);
            tv_tab_name.setTextColor(context.getResources().getColor(R.color.c_text_grey));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the one captured at bind time; the full rebind that follows restyles
                // both the previously selected tab and the new one.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }
}
