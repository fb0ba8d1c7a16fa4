/*
 * Remembers the source view's parent, index and layout params on the first replace and reuses
 * them, so every later swap lands in the same slot.
 */
package app.widget.skeleton;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts another view in a source view's place in its parent, at the same index and with the same
 * layout params. The fields are read back to restore the source view.
 */
public class ViewSwapper {
    public final View sourceView;
    /**
     * Set on the first replace that finds a parent; null until then.
     */
    public ViewGroup parent;
    public int index;
    public ViewGroup.LayoutParams layoutParams;
    public View currentView;
    public View replacementView;

    public ViewSwapper(View sourceView) {
        this.sourceView = sourceView;
        this.currentView = sourceView;
    }

    public View getReplacementView() {
        return replacementView;
    }

    public void replace(View replacement) {
        if (parent == null) {
            parent = (ViewGroup) sourceView.getParent();
            if (parent == null) {
                // Without a parent nothing is swapped and the fields stay unset.
                return;
            }
            // Captured only once, because after the first swap the source view is no longer a
            // child and indexOfChild would return -1.
            index = parent.indexOfChild(sourceView);
            layoutParams = sourceView.getLayoutParams();
        }
        // Replacing with the view already shown does nothing, so repeated calls do not remove and
        // add it again.
        if (currentView == replacement) {
            return;
        }
        // Removes whatever is shown now, which may be an earlier replacement rather than the
        // source view.
        parent.removeView(currentView);
        parent.addView(replacement, index, layoutParams);
        currentView = replacement;
        replacementView = replacement;
    }
}
