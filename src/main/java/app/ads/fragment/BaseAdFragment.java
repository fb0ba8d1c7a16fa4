/*
 * Fragment base holding a public active flag, which NativeAdFragment uses to decide whether it
 * still wants load results for its placement.
 */
package app.ads.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseAdFragment extends Fragment {
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
