/*
 * Wraps ViewPager with one flag. While noScroll is true, touch events neither start nor continue a
 * swipe between pages.
 */
package com.valsato.privatespace.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be kept from changing pages by swiping.
 */
public class NoSlideViewPager extends ViewPager {

    public boolean noScroll = false;

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep getting touches while swiping is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores drags. Changing pages through setCurrentItem still works.
        return !noScroll && super.onTouchEvent(ev);
    }
}
