/*
 * Builds a branded panel from a layout holding the app icon, the app name and a mask view, all on
 * one background color. The color comes from the info_background attribute, or colorPrimary when
 * no attributes are given. startAnim shrinks the mask's width to zero through ViewWrapper's width
 * property, while startCountdown hides the mask and only waits. Both report their end through the
 * single AnimListener, so set the listener and the duration before starting either one.
 */
package com.free.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;
import app.ui.CommonUtils;
import app.core.utils.common.AppInfo;

import com.free.base.R;
import com.free.base.helper.util.Utils;

public class AppInfoView extends FrameLayout {

    /**
     * Evaluated when the class loads, so the application context from Utils must already be
     * available by then.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = ContextCompat.getColor(Utils.getAppContext(), R.color.colorPrimary);

    /**
     * Animation length in milliseconds; startAnim reads it when it runs, so setDuration only
     * affects later starts.
     */
    public long duration = 3000;

    public ImageView ivAppIcon;
    public TextView tvAppName;
    public View maskView;
    public FrameLayout rootView;
    public ObjectAnimator animator;
    public ViewWrapper viewWrapper;
    public AnimListener animListener;
    /**
     * Both the root and the mask are painted with this color in setupViews.
     */
    public int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    public AppInfoView(@NonNull Context context) {
        super(context);
        setupViews(context, null);
    }

    public AppInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    public AppInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.app_info_view, this);

        rootView = findViewById(R.id.rootView);
        maskView = findViewById(R.id.maskView);
        ivAppIcon = findViewById(R.id.ivAppIcon);
        tvAppName = findViewById(R.id.tvAppName);

        ivAppIcon.setImageDrawable(AppInfo.getIcon());
        tvAppName.setText(AppInfo.getName());

        // Views created from code pass null attrs and keep the default color; the TypedArray is
        // recycled once the color has been read.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppInfoView);
            backgroundColor = ta.getColor(R.styleable.AppInfoView_info_background, DEFAULT_BACKGROUND_COLOR);
            ta.recycle();
        }

        rootView.setBackgroundColor(backgroundColor);
        maskView.setBackgroundColor(backgroundColor);
    }

    /**
     * Only the animator from startAnim is tracked here; end() jumps it to its final value and runs
     * onAnimationEnd, which notifies the listener.
     */
    public void endAnim() {
        if (null != animator && animator.isStarted()) {
            animator.end();
        }
    }

    /**
     * One tenth of the duration, for example 300 ms for the default 3000 ms.
     */
    public long getStartDelay() {
        return duration / 10;
    }

    /**
     * 设置动画监听器
     */
    public void setAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    /**
     * 设置App图标
     *
     * @param resId App Icon drawable id, 如 R.mipmap.ic_launcher
     */
    public void setAppIcon(int resId) {
        ivAppIcon.setImageResource(resId);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAnim() {
        viewWrapper = new ViewWrapper(maskView);
        // Example: on a 1080 px wide screen where dpToPx(100) gives 300, the mask width goes from
        // 780 to 0.
        int endWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(100.0F);
        // ObjectAnimator finds setWidth on ViewWrapper by reflection from the property name
        // "width".
        animator = ObjectAnimator.ofInt(viewWrapper, ViewWrapper.WIDTH, endWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        animator.setDuration(duration);
        animator.setStartDelay(getStartDelay());
        animator.start();
    }

    public void startCountdown(int timeMs) {
        maskView.setVisibility(GONE);
        // A local animator whose value is unused and whose end is what matters; it is not stored,
        // so endAnim cannot end it, and a negative timeMs makes setDuration throw.
        ValueAnimator animator = ValueAnimator.ofInt(timeMs, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(timeMs);
        animator.start();
    }

    /**
     * Notified by both startAnim and startCountdown when their animation ends.
     */
    public interface AnimListener {
        void onAnimEnd();
    }
}
