/*
 * Builds a full-window overlay for one target view. HintViewBuilder fills the fields. show()
 * measures where the target is in the window, places the hint view below it with the offsets, and
 * adds the overlay to the activity's decor view. onDraw then dims everything except a rounded
 * rectangle over the target. A tap on the overlay removes it and calls the listener.
 */
package com.valsato.privatespace.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed layer over the screen that leaves the target view clear and shows a hint view below
 * it; a tap anywhere removes it and tells the listener.
 */
@SuppressLint("ViewConstructor")
public class HintView extends FrameLayout {

    public enum Direction {BOTTOM}

    public enum Shape {RECTANGULAR}

    public interface HintListener {
        void onDismiss();
    }

    public View targetView;
    public View hintView;
    public int offsetX;
    public int offsetY;
    public int radius;
    public HintListener hintListener;
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and without this call the mask would never be
        // painted.
        setWillNotDraw(false);
        // A translucent black, so the screen stays visible under the mask.
        maskPaint.setColor(0x99000000);
        setOnClickListener(v -> dismiss());
    }

    public void show() {
        // The context must be an Activity. Adding the overlay to the decor view lets it cover the
        // whole window.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = location[0] + offsetX;
        // The hint goes below the target. For a target at y 200 that is 100 tall, with offsetY 16,
        // the hint's top margin is 316.
        params.topMargin = location[1] + targetView.getHeight() + offsetY;
        addView(hintView, params);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (hintListener != null) {
            hintListener.onDismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        // The target's position is read again on every draw, so the hole follows the target if it
        // moves.
        targetView.getLocationInWindow(location);
        Path mask = new Path();
        // With even-odd filling, the rectangle over the target lies inside the full-size rectangle
        // and is left unfilled, which makes the clear hole.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRoundRect(new RectF(location[0], location[1], location[0] + targetView.getWidth(),
                location[1] + targetView.getHeight()), radius, radius, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
    }

    /**
     * Every setter writes into one HintView made up front, and build() returns that same instance.
     * Call show() on it after the target has been laid out, because its width and height size the
     * hole.
     */
    public static class HintViewBuilder {
        private final HintView hint;

        private HintViewBuilder(Context context) {
            hint = new HintView(context);
        }

        public static HintViewBuilder newBuilder(Context context) {
            return new HintViewBuilder(context);
        }

        public HintViewBuilder setTargetView(View view) {
            hint.targetView = view;
            return this;
        }

        public HintViewBuilder setHintView(View view) {
            hint.hintView = view;
            return this;
        }

        public HintViewBuilder setOffset(int x, int y) {
            hint.offsetX = x;
            hint.offsetY = y;
            return this;
        }

        /** The hint goes below the target, the one direction there is. */
        public HintViewBuilder setDirection(Direction direction) {
            return this;
        }

        /** The clear area is a rounded rectangle, the one shape there is. */
        public HintViewBuilder setShape(Shape shape) {
            return this;
        }

        public HintViewBuilder setRadius(int radius) {
            hint.radius = radius;
            return this;
        }

        public HintViewBuilder setHintListener(HintListener listener) {
            hint.hintListener = listener;
            return this;
        }

        public HintView build() {
            return hint;
        }
    }
}
