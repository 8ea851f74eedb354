/*
 * Robolectric tests of the rating and upgrade prompts. The rate prompt shows on one call in five
 * until the user has rated. Pressing rate opens the store; if the dialog closes more than 10 s
 * later, the rating is recorded in preferences, in a marker directory and as an analytics event,
 * and lastRateClickTime resets to -1. Free users get PrimeActivity, and isIntervalElapsed allows
 * one offer per 12 h using a timestamp stored under the given key.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.FileUtil;
import com.umeng.analytics.MobclickAgent;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import dialog.RatingDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrimeRatePromptTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The analytics event list is static and would otherwise carry events from earlier tests,
        // which would break the index checks.
        MobclickAgent.events.clear();
    }

    /** Calls the prompt until it shows (at most five calls) and returns its dialog. */
    private RatingDialog showPrompt() {
        // Five calls are enough because the prompt shows on every fifth call, whatever the
        // counter's starting point.
        for (int i = 0; i < 5; i++) {
            if (PrimeRatePrompt.maybeShowRatePrompt(activity)) {
                return (RatingDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no prompt in five calls");
    }

    private boolean flag() {
        // The flag defaults to true, which leaves the prompt allowed; rating sets it to false.
        return activity.getSharedPreferences("launcher_extra_pre_name", 0).getBoolean("show_prime_rate_flag", true);
    }

    @Test
    public void rateOpensTheStoreAndCountsAsRatedAfterTenSecondsAway() {
        RatingDialog dialog = showPrompt();
        dialog.findViewById(R.id.rating_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.welrovan.oreo", store.getDataString());
        // Opening the store leaves the dialog up; the rating is judged only when the dialog is
        // dismissed.
        assertTrue(dialog.isShowing());
        assertTrue(MobclickAgent.events.get(0).endsWith("=go_rating"));

        // Moving the click time back by 11000 ms makes the dismiss see 11 s away, which the event
        // reports as sec_p=11.
        PrimeRatePrompt.lastRateClickTime -= 11000; // the user spent 11 s in the store
        dialog.dismiss();
        // Draining the main looper lets any posted dismiss work run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("new_rating_free_prime_click_rate_sec_p=11", MobclickAgent.events.get(1));
        assertFalse(flag());
        assertTrue(new File(FileUtil.getBasePath() + "/.rate_prime/").exists());
        assertEquals(-1, PrimeRatePrompt.lastRateClickTime);
        // Once rated, no number of calls shows the prompt again.
        for (int i = 0; i < 5; i++) {
            assertFalse(PrimeRatePrompt.maybeShowRatePrompt(activity));
        }
    }

    @Test
    public void promptShowsEveryFifthCallUntilRated() {
        showPrompt().findViewById(R.id.rating_later).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MobclickAgent.events.get(0).endsWith("=later"));
        // The four calls after a shown prompt return false; the fifth shows a new dialog rather
        // than the old one.
        for (int i = 0; i < 4; i++) {
            assertFalse(PrimeRatePrompt.maybeShowRatePrompt(activity));
        }
        Dialog second = (Dialog) ShadowDialog.getLatestDialog();
        assertTrue(PrimeRatePrompt.maybeShowRatePrompt(activity));
        assertNotSame(second, ShadowDialog.getLatestDialog());
        // Back within 10 s from the store: not counted as rated
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_rate).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(flag());
        assertFalse(new File(FileUtil.getBasePath() + "/.rate_prime/").exists());
    }

    @Test
    public void freeUserGetsThePrimePageAndOneOfferPerTwelveHours() {
        // The real state with the billing stand-in: not prime, so the free-user paths run
        assertFalse(AppUtil.isPrimeUser(activity));
        assertTrue(PrimeRatePrompt.showPrimePage(activity));
        assertEquals(PrimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first check stores the current time and passes, so an immediate second check fails.
        assertTrue(PrimeRatePrompt.isIntervalElapsed(activity, "offer"));
        assertFalse(PrimeRatePrompt.isIntervalElapsed(activity, "offer"));
        long stamp = PreferenceManager.getDefaultSharedPreferences(activity).getLong("offer", 0);
        // 11 h 59 min ago, then just over 12 h ago
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("offer", stamp - 43200000 + 60000).commit();
        assertFalse(PrimeRatePrompt.isIntervalElapsed(activity, "offer"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("offer", stamp - 43200001).commit();
        assertTrue(PrimeRatePrompt.isIntervalElapsed(activity, "offer"));
    }
}
