/*
 * Handles the later action of the rating dialog by logging a "later" analytics event. The event
 * key tells the dialog's first showing apart from later ones.
 */
package app.rating;

import android.app.Activity;
import android.view.View;

import stats.Analytics;

public final class LaterClickListener implements View.OnClickListener {
    public final Activity activity;
    public final boolean firstTime;

    @Override
    public final void onClick(View v) {
        Analytics.putEvent(this.activity, this.firstTime ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p", "later");
    }

    public LaterClickListener(Activity activity, boolean firstTime) {
        this.firstTime = firstTime;
        this.activity = activity;
    }
}
