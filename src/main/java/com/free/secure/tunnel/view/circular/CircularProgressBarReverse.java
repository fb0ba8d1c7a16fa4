/*
 * A subclass that flips the view horizontally when it is built, mirroring how it is drawn.
 */
package com.free.secure.tunnel.view.circular;

import android.content.Context;
import android.util.AttributeSet;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * The circular progress bar mirrored, so it turns the other way round.
 */
public class CircularProgressBarReverse extends CircularProgressBar {

    public CircularProgressBarReverse(Context context) {
        // Passes null attrs so that both constructors go through the one that sets the scale.
        this(context, null);
    }

    public CircularProgressBarReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A scale of -1 mirrors the view around its pivot, which is the view's centre unless
        // changed.
        setScaleX(-1f);
    }
}
