/*
 * Turns a star rating into the app's rating outcome, for this card and, through the static
 * applyRating, for RateTipsDialog. Each change on the bar reports the rounded level to the host,
 * applies it, and then asks the host to dismiss the card.
 */
package app.core.common.rate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.free.base.R;

import app.core.AppConfig;
import app.core.utils.common.AppInfo;
import app.ui.CommonUtils;

/**
 * A five-star rating card. A rating of 4 or 5 marks the rating good and opens the store page; a
 * lower one opens the feedback mail. Either way the app counts as rated.
 */
public class RateTipsFragment extends Fragment implements RatingBar.OnRatingBarChangeListener {
    public RateTipsFragmentListener rateTipsFragmentListener;

    public interface RateTipsFragmentListener {
        void onDismiss();

        void onRateLevel(int rateLevel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rate_tips, container, false);
        ((RatingBar) view.findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(this);
        return view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Math.round maps 4.5 to 5 and 3.5 to 4; zero stars give 0, which takes the feedback path.
        int level = Math.round(rating);
        if (rateTipsFragmentListener != null) {
            // The host hears the level before the store or mail screen opens, and hears onDismiss
            // only after.
            rateTipsFragmentListener.onRateLevel(level);
        }
        applyRating(getContext(), level);
        if (rateTipsFragmentListener != null) {
            rateTipsFragmentListener.onDismiss();
        }
    }

    public static void applyRating(Context context, int level) {
        // Set before the branch, so the rated mark does not depend on which screen opens.
        AppConfig.getInstance().markRated();
        // The threshold is inclusive: 4 opens the store page, and 3 opens the feedback mail.
        if (level >= 4) {
            CommonUtils.markRateGood();
            CommonUtils.openMarketPage(context, AppInfo.getPackageName());
        } else {
            CommonUtils.sendFeedbackEmail(context);
        }
    }
}
