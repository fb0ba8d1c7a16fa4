/*
 * Keeps a scrolling log view pinned to its newest line: scrollToBottom jumps down only while
 * autoScroll is set, a finger press clears the flag so the reader can look back, and scrolling
 * back to the very bottom sets it again.
 */
package com.free.allconnect.logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LogScrollView extends ScrollView {
    public boolean autoScroll = true;

    public LogScrollView(Context context) {
        super(context);
    }

    public LogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing while a touch has paused following; otherwise fullScroll moves to the end of
     * the content.
     */
    public void scrollToBottom() {
        if (autoScroll) {
            fullScroll(FOCUS_DOWN);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);
        // The bottom is reached when the offset equals the child height minus the view height,
        // e.g. child 1200 px and view 800 px: t = 400 turns following back on.
        View view = getChildAt(getChildCount() - 1);
        //滚动到底部时恢复自动滚动
        if (t == view.getHeight() - getHeight()) {
            autoScroll = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //用户按下时暂停自动滚动
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            autoScroll = false;
        }
        return super.onTouchEvent(ev);
    }
}
