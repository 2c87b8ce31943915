/*
 * Binds each calculator key label to a button cell, choosing its colours, shape, gravity and
 * whether it shows an icon or text. The adapter remembers the last clicked position in
 * selectedPosition, and convert draws the operator at that position inverted, with a white
 * background and yellow text. The click wrapper installed by setOnButtonClickListener first
 * forwards the tap to the outside listener and then updates selectedPosition, rebinding the old
 * and new operator cells so only one stays highlighted.
 */
package com.valsato.privatespace.calculator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsato.privatespace.R;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends BaseQuickAdapter<String, BaseAdapter.ColorButtonHolder> {

    /**
     * Labels that get a gray background with black text; static and filled once, so every adapter
     * instance shares them.
     */
    public static final List<String> GRAY_BUTTONS = new ArrayList<>();
    /**
     * The four operators, the only labels that can be drawn in the selected style.
     */
    public static final List<String> OPERATORS = new ArrayList<>();

    static {
        GRAY_BUTTONS.add("AC");
        GRAY_BUTTONS.add("c");
        GRAY_BUTTONS.add("%");
        OPERATORS.add("×");
        OPERATORS.add("÷");
        OPERATORS.add("+");
        OPERATORS.add("-");
    }

    /**
     * Index into getData() of the last clicked cell; it starts at 0, and in the keypad list built
     * by CalculatorActivity that is "AC", so no operator is highlighted at first.
     */
    public int selectedPosition = 0;
    public final Context context;

    public BaseAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
        // Installs the selection-tracking wrapper even when no outside listener is given yet; a
        // later call replaces it.
        setOnButtonClickListener(null);
    }

    @Override
    public void convert(@NonNull BaseAdapter.ColorButtonHolder holder, String item) {
        holder.label.setText(item);
        // The "c" key shows its icon and hides its text; every other label does the opposite, and
        // both branches set both views because holders are recycled.
        if ("c".equals(item)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.VISIBLE);
        }
        if (GRAY_BUTTONS.contains(item)) {
            holder.colorView.setNormalColor(R.color.gray_A5A5A5);
            holder.label.setTextColor(Color.BLACK);
        } else if (OPERATORS.contains(item)) {
            // Compares labels rather than positions, which gives the same answer because each
            // operator appears once in the list; for example, after a tap on "+" at index 15, only
            // the "+" cell binds white with yellow text.
            if (getData().get(selectedPosition).equals(item)) {
                holder.colorView.setNormalColor(R.color.white);
                holder.label.setTextColor(context.getResources().getColor(R.color.yellow_EEA43A));
            } else {
                holder.colorView.setNormalColor(R.color.yellow_EEA43A);
                holder.label.setTextColor(Color.WHITE);
            }
        } else if ("=".equals(item)) {
            holder.colorView.setNormalColor(R.color.yellow_EEA43A);
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.colorView.setNormalColor(R.color.gray_333333);
            holder.label.setTextColor(Color.WHITE);
        }
        // The cast throws ClassCastException unless the label's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.label.getLayoutParams();
        // "0" spans two grid columns, so a 2:1 ratio keeps it as tall as the square keys; each
        // branch resets ratio, margin, shape and gravity so a recycled holder keeps nothing from
        // its last label.
        if (item.equals("0")) {
            layoutParams.dimensionRatio = "h,2:1";
            layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.calculator_zero_offset));
            holder.colorView.setShapeId(R.drawable.shape_zero_button);
            holder.label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            layoutParams.dimensionRatio = "h,1:1";
            holder.colorView.setShapeId(R.drawable.shape_circle);
            holder.label.setGravity(Gravity.CENTER);
            layoutParams.setMarginStart(0);
        }
        holder.label.setLayoutParams(layoutParams);
    }


    /**
     * BaseQuickAdapter's own setOnItemClickListener is final, so the wrapping one has this name.
     */
    public void setOnButtonClickListener(@Nullable OnItemClickListener listener) {
        // Order matters: the old selected cell is refreshed before selectedPosition moves, so a
        // previously highlighted operator rebinds in its normal colours. For example, with "+" at
        // 15 selected, a tap on "7" at 4 refreshes 15, sets selectedPosition to 4, and skips the
        // second refresh because "7" is not an operator.
        super.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null){
                listener.onItemClick(adapter, view, position);//外部点击事件
            }
            // 刷新之前与当前选中的运算符按钮
            if (OPERATORS.contains(getData().get(selectedPosition))) {
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;
            if (OPERATORS.contains(getData().get(selectedPosition))) {
                notifyItemChanged(selectedPosition);
            }
        });
    }


    /**
     * Looks up its three child views by id once, when the holder is created, so convert can reach
     * them directly.
     */
    public static class ColorButtonHolder extends BaseViewHolder {
        public ColorView colorView;
        public TextView label;
        public ImageView icon;

        public ColorButtonHolder(@NonNull View view) {
            super(view);
            colorView = view.findViewById(R.id.colorView);
            label = view.findViewById(R.id.tv_label);
            icon = view.findViewById(R.id.iv_icon);
        }
    }
}
