/*
 * Exposes a view's layout-param width as an int property named "width" for ObjectAnimator.
 */
package com.free.base.view;

import android.view.View;

import androidx.annotation.Keep;

 public class ViewWrapper {

        public static final String WIDTH = "width";

        public View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        @Keep
        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        @Keep
        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            // Changing the params alone does not re-measure the view, so requestLayout is needed.
            mTarget.requestLayout();
        }

    }
