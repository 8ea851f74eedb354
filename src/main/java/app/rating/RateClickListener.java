/*
 * Handles the rating dialog's rate action by calling AboutPreFragment.rate and logging a go_rating
 * event keyed by first or later showing. It also stamps PrimeRatePrompt.lastRateClickTime so
 * onRateDialogClosed can measure how long the user stayed away.
 */
package app.rating;

import android.app.Activity;
import android.view.View;

import com.torrovex.launcher.setting.fragment.AboutPreFragment;

import stats.Analytics;

public final class RateClickListener implements View.OnClickListener {
    public final Activity activity;
    public final boolean firstTime;

    @Override
    public final void onClick(View v) {
        AboutPreFragment.rate(activity);
        PrimeRatePrompt.lastRateClickTime = System.currentTimeMillis();
        Analytics.putEvent(activity, firstTime ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p", "go_rating");
    }

    public RateClickListener(Activity activity, boolean firstTime) {
        this.activity = activity;
        this.firstTime = firstTime;
    }
}
