/*
 * Declares only ViewPager's two standard constructors, so paging works exactly as in ViewPager;
 * the second one lets layouts declare it in XML.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The guide's pager; the guide screens themselves start it on the last page in right-to-left
 * layouts.
 */
public class RTLViewPager extends ViewPager {
    public RTLViewPager(Context context) {
        super(context);
    }

    public RTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
