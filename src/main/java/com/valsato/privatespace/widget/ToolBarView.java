/*
 * Inflates view_tool_bar into itself. It exposes the back icon and the title, sends taps on the
 * back icon to an optional listener, and can show, hide or disable that icon.
 */
package com.valsato.privatespace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsato.privatespace.R;

/**
 * A title bar with a back button.
 */
public class ToolBarView extends RelativeLayout {

    public ImageView backView;
    public TextView titleView;
    public OnBackClickListener backClickListener;

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // findViewById finds them right away.
        LayoutInflater.from(context).inflate(R.layout.view_tool_bar, this, true);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        // The listener is looked up at tap time, so it can be set after construction. With no
        // listener set, a tap does nothing.
        backView.setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onBackClick();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows or hides the back button, and lets it be tapped or not. */
    public void showBackButton(boolean show, boolean clickable) {
        // GONE frees the space the button took, while INVISIBLE would keep it.
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
        backView.setClickable(clickable);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
