/*
 * Image view with a fixed size that draws its image tilted. onMeasure sets the size to the screen
 * width minus 60 dp by 180 dp, whatever the parent allows, and onDraw rotates the canvas around
 * the view's center before the image is drawn.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.CommonUtils;

public class RotateImageView extends AppCompatImageView {
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measurement made by super just above, so layout params cannot change the
        // size.
        setMeasuredDimension(CommonUtils.getScreenWidth() - CommonUtils.dpToPx(60.0f), CommonUtils.dpToPx(180.0f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        canvas.save();
        // -5 degrees tilts the image counterclockwise; restoring the canvas afterwards limits the
        // rotation to this draw.
        canvas.rotate(-5.0f, (right - left) / 2.0f, (bottom - top) / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
