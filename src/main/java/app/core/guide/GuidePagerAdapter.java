/*
 * Supplies the guide ViewPager with pages built in code as centered TextViews, each showing one
 * entry of a string array. No layout file is inflated.
 */
package app.core.guide;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.free.base.R;

/**
 * The guide's pages, one per entry of the guide_pages string array.
 */
public class GuidePagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        // Fixed at three, so guide_pages must hold at least three entries, or instantiateItem
        // throws ArrayIndexOutOfBoundsException.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        page.setText(container.getResources().getStringArray(R.array.guide_pages)[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshPages() {
        refresh();
    }
}
