/*
 * Draws a button background from a shape drawable tinted with a normal colour, and overlays a
 * full-size child of the same shape in a second tint that shows while pressed. Touch down cancels
 * any running fade and shows the overlay; touch up or cancel fades it to transparent and then
 * hides it. The adapter calls setNormalColor and setShapeId at bind time to restyle a recycled
 * cell.
 */
package com.valsato.privatespace.calculator;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.valsato.privatespace.R;

public class ColorView extends ConstraintLayout {

    /**
     * Colour of the base background; shapeTint colours the press overlay.
     */
    public ColorStateList normalTint;
    public ColorStateList shapeTint;
    public int animDuration;
    /**
     * Drawable resource used for both the background and the overlay, so the two always have the
     * same outline.
     */
    public int shapeId;

    /**
     * The current fade, kept so a new touch or a new fade can cancel it.
     */
    public ViewPropertyAnimator animator;
    public View innerView;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setClickable(true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        // Both tints default to white and the duration defaults to 0.
        normalTint = ColorStateList.valueOf(array.getColor(R.styleable.ColorView_normalColor, Color.WHITE));
        shapeTint = ColorStateList.valueOf(array.getColor(R.styleable.ColorView_shapeColor, Color.WHITE));
        animDuration = array.getInt(R.styleable.ColorView_animDuration, 0);
        shapeId = array.getResourceId(R.styleable.ColorView_shapeId, 0);
        array.recycle();
        setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
        setBackgroundTintList(normalTint);
        addInnerView();
    }

    private void addInnerView() {
        View innerView = new View(getContext());
        // A 0 by 0 size with all four edges tied to the parent makes the overlay fill this view
        // whatever its size.
        LayoutParams layoutParams = new Constraints.LayoutParams(0, 0);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        innerView.setLayoutParams(layoutParams);
        innerView.setBackground(AppCompatResources.getDrawable(getContext(), shapeId));
        innerView.setBackgroundTintList(shapeTint);
        // Hidden until the first press.
        innerView.setVisibility(View.GONE);
        addView(innerView);
        this.innerView = innerView;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fadeOut();
                break;
            case MotionEvent.ACTION_DOWN:
                // Cancels any fade first, then resets alpha to 1, so a press during a fade shows
                // the overlay at full strength.
                cancelAnimation();
                innerView.setAlpha(1f);
                innerView.setVisibility(VISIBLE);
                break;
        }
        // Returns the superclass result, so normal click handling still runs after the overlay
        // update.
        return super.onTouchEvent(event);
    }


    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void fadeOut() {
        cancelAnimation();
        // Fades the overlay to alpha 0 over animDuration milliseconds, and with the default of 0
        // it disappears at once; only the end callback does work, hiding the overlay.
        animator = innerView.animate()
                .alpha(0)
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                innerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Takes a colour resource id, not a colour value, and resolves it here; the adapter passes
     * R.color ids.
     */
    public void setNormalColor(int color) {
        normalTint = ColorStateList.valueOf(getResources().getColor(color));
        setBackgroundTintList(normalTint);
    }

    /**
     * Sets a new drawable on both the background and the overlay so their shapes match, as when a
     * cell switches between the circle and the wide zero shape.
     */
    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
        setBackground(AppCompatResources.getDrawable(getContext(), this.shapeId));
        innerView.setBackground(AppCompatResources.getDrawable(getContext(), this.shapeId));
    }
}
