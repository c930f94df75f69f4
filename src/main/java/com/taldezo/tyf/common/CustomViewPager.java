/*
 * A ViewPager whose swiping can be switched off. While touchDisabled is true, both touch handlers
 * return false without calling the pager's own handling, so it neither scrolls nor intercepts
 * touches and child views still receive them. The flag starts false and can be changed at any
 * time; only touch handling is overridden, so page changes made from code still work.
 */
package com.taldezo.tyf.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class CustomViewPager extends ViewPager {
    private boolean touchDisabled;

    public final boolean getTouchDisabled() {
        return this.touchDisabled;
    }

    public final void setTouchDisabled(boolean value) {
        this.touchDisabled = value;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if(!this.touchDisabled) {
            result = super.onTouchEvent(event);
        } else {
            result = false;
        }

        return result;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        if(!this.touchDisabled) {
            result = super.onInterceptTouchEvent(event);
        } else {
            result = false;
        }

        return result;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
