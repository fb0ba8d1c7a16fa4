/*
 * Builds a ShimmerLayout holding the inflated placeholder layout, has ViewSwapper put it where the
 * builder's view was, then starts the shimmer.
 */
package app.widget.skeleton;

import android.view.LayoutInflater;
import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Shows a shimmering placeholder layout in place of a view while its content loads.
 */
public class LoadingPlaceholder {
    public final ViewSwapper replacer;
    public final int layoutResId;

    public static class Builder {
        public final View view;
        /**
         * Must be set before the placeholder is built; the constructor copies it once.
         */
        public int layoutResId;

        public Builder(View view) {
            this.view = view;
        }
    }

    public LoadingPlaceholder(Builder builder, Object tag) {
        this.replacer = new ViewSwapper(builder.view);
        this.layoutResId = builder.layoutResId;
    }

    public void show() {
        // If the source view has no parent, ViewSwapper leaves the view tree as it is, but the
        // shimmer is still started.
        View source = replacer.sourceView;
        ShimmerLayout shimmer = new ShimmerLayout(source.getContext());
        // The layout is inflated with the shimmer as its parent for layout params but not
        // attached, then added as the shimmer's child.
        shimmer.addView(LayoutInflater.from(source.getContext()).inflate(layoutResId, shimmer, false));
        replacer.replace(shimmer);
        shimmer.startShimmerAnimation();
    }
}
