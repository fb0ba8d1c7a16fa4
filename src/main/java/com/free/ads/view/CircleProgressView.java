/*
 * Draws a circular progress ring together with either a close icon or a centered text. The setters
 * store state and request a redraw, and onDraw derives the arc sweep from progress over
 * maxProgress on each pass.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.CommonUtils;

import com.free.ads.R;
import com.free.ads.R$drawable;
import com.free.base.helper.util.Utils;

public class CircleProgressView extends View {
    public Context context;
    /**
     * Defaults to 100. progress is not clamped against it, and drawArc draws a full circle for
     * sweeps of 360 degrees or more.
     */
    public int maxProgress;
    public int progress;
    public boolean showClose;
    public String text;
    public final RectF bounds;
    public final Paint paint;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxProgress = 100;
        this.progress = 0;
        this.context = context;
        this.bounds = new RectF();
        this.paint = new Paint();
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getText() {
        return this.text;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate may be called off the UI thread, unlike the invalidate used by setProgress.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        invalidate();
    }

    /**
     * Does not invalidate, so new text appears only at the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(0);
        this.bounds.left = 3.0f;
        this.bounds.top = 3.0f;
        this.bounds.right = width - 3;
        // The bottom edge uses the width as well, so the ring is a circle of the view's width
        // inset by 3 px, which suits a square view.
        this.bounds.bottom = width - 3;
        this.paint.setStrokeWidth(7.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(0);
        canvas.drawArc(this.bounds, -90.0f, 360.0f, false, this.paint);
        this.paint.setColor(this.context.getResources().getColor(R.color.colorWhite));
        // The sweep starts at 12 o'clock and runs clockwise; progress 25 of 100 gives 90 degrees,
        // reaching 3 o'clock. A maxProgress of 0 makes the float division infinite or NaN rather
        // than throwing.
        canvas.drawArc(this.bounds, -90.0f, (this.progress * 1.0f) / this.maxProgress * 360.0f, false, this.paint);
        if (this.showClose) {
            // The close icon is drawn into a new bitmap at its intrinsic size on each draw and
            // placed at the top-left corner.
            Drawable close = ContextCompat.getDrawable(Utils.getApp(), R$drawable.ad_ic_close);
            Canvas drawCanvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(close.getIntrinsicWidth(), close.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas.setBitmap(bitmap);
            close.setBounds(0, 0, close.getIntrinsicWidth(), close.getIntrinsicHeight());
            close.draw(drawCanvas);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        } else if (!TextUtils.isEmpty(this.text)) {
            this.paint.setStrokeWidth(2.0f);
            // Converts 16 sp to pixels with scaledDensity and rounds the result; a scaledDensity
            // of 2 gives 32 px.
            this.paint.setTextSize((int) ((Utils.getApp().getResources().getDisplayMetrics().scaledDensity * 16.0f) + 0.5f));
            float textWidth = this.paint.measureText(this.text, 0, this.text.length());
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTypeface(Typeface.SANS_SERIF);
            // x centers the measured text horizontally; the baseline y sits half of 14 dp below
            // the middle of the height minus 6 px.
            canvas.drawText(this.text, (width / 2) - (textWidth / 2.0f), ((height - 6) / 2) + (CommonUtils.dpToPx(14.0f) / 2), this.paint);
        }
    }
}
