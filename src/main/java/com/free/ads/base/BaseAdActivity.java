/*
 * Base activity for ad screens that adjusts the status bar area from two flags and can give a view
 * a random gradient background. onCreate reads both flags only once, so a subclass must set them
 * before calling super.onCreate; changing them later has no effect on the window.
 */
package com.free.ads.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.free.ads.R;
import com.free.ads.R$drawable;

import app.ui.CommonUtils;

import java.util.Random;

public class BaseAdActivity extends AppCompatActivity {
    /**
     * When set, the decor view gets top padding equal to the status bar height, keeping content
     * below the bar.
     */
    public boolean showPaddingTop;
    public boolean showTransparentStatusBar = false;

    public boolean isShowPaddingTop() {
        return showPaddingTop;
    }

    public boolean isShowTransparentStatusBar() {
        return showTransparentStatusBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (showTransparentStatusBar) {
            // Color.argb(0, 0, 0, 0) is a fully transparent color for the status bar view.
            CommonUtils.createStatusBarView(BaseAdActivity.this, Color.argb(0, 0, 0, 0));
        }
        if (showPaddingTop) {
            getWindow().getDecorView().setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);
        }

    }

    /**
     * Picks one of ten gradient drawables with equal chance per call; a new Random is made each
     * time, so repeated calls may give the same color. A null view is ignored.
     */
    public void setRandomColorBackground(View viewById) {
        if (viewById == null) {
            return;
        }
        int drawableId = 0;
        Random random = new Random();
        // nextInt(10) gives 0 to 9, one value for each case below.
        int i = random.nextInt(10);
        switch (i) {
            case 0:
                drawableId = R$drawable.ad_bg_gradient_blue;
                break;
            case 1:
                drawableId = R$drawable.ad_bg_gradient_green;
                break;
            case 2:
                drawableId = R$drawable.ad_bg_gradient_green_blue;
                break;
            case 3:
                drawableId = R$drawable.ad_bg_gradient_light_blue;
                break;
            case 4:
                drawableId = R$drawable.ad_bg_gradient_light_green;
                break;
            case 5:
                drawableId = R$drawable.ad_bg_gradient_dark_purple;
                break;
            case 6:
                drawableId = R$drawable.ad_bg_gradient_orange;
                break;
            case 7:
                drawableId = R$drawable.ad_bg_gradient_purple;
                break;
            case 8:
                drawableId = R$drawable.ad_bg_gradient_red;
                break;
            case 9:
                drawableId = R$drawable.ad_bg_gradient_yellow;
                break;
        }
        // Leaves the view unchanged when no case set a drawable.
        if (drawableId == 0) {
            return;
        }
        viewById.setBackgroundResource(drawableId);
    }

    public void setShowPaddingTop(boolean showPaddingTop) {
        this.showPaddingTop = showPaddingTop;
    }

    public void setShowTransparentStatusBar(boolean showTransparentStatusBar) {
        this.showTransparentStatusBar = showTransparentStatusBar;
    }
}
