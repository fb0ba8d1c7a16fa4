/*
 * Paints an endlessly scrolling diagonal color gradient over the whole view. onSizeChanged builds
 * a repeating LinearGradient sized to the view. Each onDraw then advances the speed offset, shifts
 * the shader through updateShaderMatrix and requests the next frame while running is true.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AnimationBackgroundView extends View {
    /**
     * The first and last colors are the same, so with REPEAT tiling one gradient period ends where
     * the next begins without a seam.
     */
    public static int[] colors = {-95414, -1361570, -3192693, -6399817, -8754498, -12416315, -13327447, -12336263, -7817375, -2245058, -95414};
    public float accelerateRatio;
    public LinearGradient gradient;
    public Paint paint;
    public boolean running;
    public float speed;
    public final Matrix[] matrixes = new Matrix[5];
    /**
     * Starts at -1 so that the first updateShaderMatrix call uses matrix 0; later calls rotate
     * through the five matrices.
     */
    public int matrixIndex = -1;

    public AnimationBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.running = true;
        this.paint = new Paint(6);
        this.accelerateRatio = 0.01f;
        int i = 0;
        while (true) {
            Matrix[] matrixArr = this.matrixes;
            if (i < matrixArr.length) {
                matrixArr[i] = new Matrix();
                i++;
            } else {
                return;
            }
        }
    }

    public final void updateShaderMatrix(int width, int height) {
        this.matrixIndex++;
        Matrix matrix = this.matrixes[this.matrixIndex % this.matrixes.length];
        matrix.reset();
        // The shift is speed view-sizes on both axes, which is speed color segments, because each
        // segment spans one width and one height.
        matrix.setTranslate(this.speed * width, this.speed * height);
        this.gradient.setLocalMatrix(matrix);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs ten view sizes diagonally, one per color segment; a 200x100 view ends
        // it at (2000, 1000), with stops at 0, 0.1 and so on up to 1.0.
        int gradientEndX = (colors.length - 1) * w;
        int gradientEndY = (colors.length - 1) * h;
        float[] positions = new float[colors.length];
        float step = 1.0f / (colors.length - 1);
        for (int i = 0; i < colors.length; i++) {
            positions[i] = i * step;
        }
        this.gradient = new LinearGradient(0.0f, 0.0f, gradientEndX, gradientEndY, colors, positions, Shader.TileMode.REPEAT);
        this.paint.setShader(this.gradient);
        updateShaderMatrix(w, h);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Advance the gradient offset and wrap it at the number of color segments
        this.speed = ((float) (this.accelerateRatio * 0.09d + 0.009999999776482582d + this.speed)) % (colors.length - 1);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        updateShaderMatrix(width, height);
        canvas.drawRect(0.0f, 0.0f, width, height, this.paint);
        // Invalidating from onDraw keeps the view redrawing every frame for as long as running is
        // true.
        if (this.running) {
            invalidate();
        }
    }

    /**
     * Changes only the per-frame increment; the current offset is kept.
     */
    public void setAccelerateRatio(float accelerateRatio) {
        this.accelerateRatio = accelerateRatio;
        invalidate();
    }
}
