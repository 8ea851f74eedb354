/*
 * A full-screen tutorial overlay inside the launcher, driven by the shared static flag
 * Launcher.isShowTeachingView. playTeaching posts mPlayRunnable, which shows a hand over a pulsing
 * long-press marker. That animation's TeachingAnimationListener opens options or overview mode. A
 * WorkspaceReturnRunnable then returns to the workspace and calls playDrawerTeaching, which
 * animates a swipe-up hint and posts the drawer runnables. Each step checks the flag first, so
 * cancelTeaching (or clearing the flag) turns any queued step into a no-op. init must run before
 * play, because the steps use the child views it looks up.
 */
package com.torrovex.launcher.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.slidingmenu.BaseActivity;

/**
 * While the tutorial is showing, this view swallows touches and replaces steps on its own handler
 * queue; it is removed from the launcher root when the tutorial ends.
 */
public class TeachingView extends FrameLayout {
    /**
     * Set from the constructor's context and shared by every helper runnable and listener that
     * reaches the launcher through this view.
     */
    Launcher mLauncher;
    public View teaching_setting_view;
    ImageView teaching_hand;
    ImageView teaching_longclick;
    ImageView teaching_longclick_bg;
    ImageView teaching_gesture_slide_way_top;
    private ImageView teaching_gesture_slide_way_right;
    private View teaching_button;
    private TextView teaching_text_playing;
    private TextView teaching_title;
    private TextView teaching_title_user_guide;
    private ImageView teaching_exit;
    private ImageView teaching_replay;
    TextView teaching_tip;
    TextView user_guide;
    /**
     * Loaded once and reused on replay, and cancelled both before a restart and in cancelTeaching.
     */
    private Animation animaTeachingScaleLongclick;
    private ObjectAnimator topDrift;
    private Runnable mOpenDrawerRunnable;
    /**
     * Package-visible so playDrawerTeaching can store it; kept only so cancelTeaching can remove
     * it if it is posted.
     */
    Runnable mCloseDrawerRunnable;
    private WindowManager mWindowManager;

    public TeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast needs the view to be inflated with a Launcher context; any other context throws
        // ClassCastException here.
        mLauncher = (Launcher) context;
    }

    public final void cancelTeaching() {
        // Sliding is turned back on first and outside the flag check, so the side menu works again
        // even if the tutorial already ended.
        if (BaseActivity.isSideBar) {
            mLauncher.getSlidingMenu().setSlidingEnabled(true);
        }
        // Only a live tutorial has pending callbacks and running animations to stop; otherwise
        // only the detach below runs.
        if (Launcher.isShowTeachingView) {
            removeCallbacks(mPlayRunnable);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            if(mOpenDrawerRunnable != null){
                removeCallbacks(mOpenDrawerRunnable);
            }
            if(mCloseDrawerRunnable != null){
                removeCallbacks(mCloseDrawerRunnable);
            }
            if(animaTeachingScaleLongclick != null){
                animaTeachingScaleLongclick.cancel();
            }
            if(topDrift != null){
                topDrift.cancel();
            }
            // Looks up any child references still null, so the hide calls below reach every step
            // view even if playback never ran.
            init();

            if (teaching_button != null) {
                teaching_button.setVisibility(View.INVISIBLE);
            }

            if (teaching_hand != null) {
                teaching_hand.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_right != null) {
                teaching_gesture_slide_way_right.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_top != null) {
                teaching_gesture_slide_way_top.setVisibility(View.GONE);
            }

            if (teaching_longclick != null) {
                teaching_longclick.setVisibility(View.GONE);
            }
            if (teaching_longclick_bg != null) {
                teaching_longclick_bg.setVisibility(View.GONE);
            }

            if (teaching_title != null) {
                teaching_title.setVisibility(View.GONE);
            }
            if (teaching_title_user_guide != null) {
                teaching_title_user_guide.setVisibility(View.GONE);
            }

            // The settings view is the one element made visible again, restoring the overlay's
            // first screen if it stays attached.
            if (teaching_setting_view != null) {
                teaching_setting_view.setVisibility(View.VISIBLE);
            }

            View view = mLauncher.mTeachView;
            if(view != null){
                view.setVisibility(View.GONE);
            }
            Launcher.isShowTeachingView = false;
        }
        // Runs even when the flag was already false, so a leftover overlay is still detached and
        // the launcher's reference cleared.
        Launcher launcher = mLauncher;
        if (launcher != null) {
            TeachingView view = mLauncher.mTeachView;
            if (view != null) {
                // Removal errors are ignored and the reference is nulled regardless.
                try {
                    ((ViewGroup) launcher.mLauncherView).removeView(view);
                } catch (Exception e) {
                }
                launcher.mTeachView = null;
            }
        }
    }

    /**
     * Lazy lookup: each field is filled only while null, so repeated calls are cheap and keep the
     * first result. It needs the children to be inflated; a missing id leaves the field null.
     */
    public final void init() {
        if (teaching_setting_view == null) {
            teaching_setting_view = findViewById(R.id.teaching_setting_view);
        }
        if (teaching_title == null) {
            teaching_title = (TextView) findViewById(R.id.teaching_title);
        }
        if (teaching_title_user_guide == null) {
            teaching_title_user_guide = (TextView) findViewById(R.id.teaching_title_user_guide);
        }
        if (teaching_button == null) {
            teaching_button = findViewById(R.id.teaching_button);
        }
        if (teaching_hand == null) {
            teaching_hand = (ImageView) findViewById(R.id.teaching_hand);
        }
        if (teaching_gesture_slide_way_right == null) {
            teaching_gesture_slide_way_right = (ImageView) findViewById(R.id.teaching_gesture_slide_way_right);
        }

        if (teaching_gesture_slide_way_top == null) {
            teaching_gesture_slide_way_top = (ImageView) findViewById(R.id.teaching_gesture_slide_way_top);
        }

        if (teaching_longclick == null) {
            teaching_longclick = (ImageView) findViewById(R.id.teaching_longclick);
        }
        if (teaching_longclick_bg == null) {
            teaching_longclick_bg = (ImageView) findViewById(R.id.teaching_longclick_bg);
        }
        if (teaching_text_playing == null) {
            teaching_text_playing = (TextView) findViewById(R.id.teaching_text_playing);
        }
        // Needed by playDrawerTeaching to read the display height.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mLauncher.getSystemService(Context.WINDOW_SERVICE);
        }
        if (teaching_tip == null) {
            teaching_tip = (TextView) findViewById(R.id.teaching_tip);
        }
        if (user_guide == null) {
            user_guide = (TextView) findViewById(R.id.user_guide);
        }
    }

    /*
     * 重放或退出按钮
     */
    public final void initOnClickListener() {
        // Listeners are attached only on the first call, because later calls find the fields
        // already set.
        if (teaching_replay == null) {
            teaching_replay = (ImageView) findViewById(R.id.teaching_replay);
            teaching_replay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Launcher.isShowTeachingView) {
                        playTeaching();
                    }
                }
            });
        }
        if (teaching_exit == null) {
            teaching_exit = (ImageView) findViewById(R.id.teaching_exit);
            teaching_exit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTeaching();
                }
            });
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the overlay while the tutorial runs, so
        // the launcher beneath stays inert; afterwards FrameLayout's default handling applies.
        if (Launcher.isShowTeachingView) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public final void playTeaching() {
        // A delay of zero still queues the step on the message loop instead of running it inline,
        // so cancelTeaching's removeCallbacks can withdraw it.
        postDelayed(mPlayRunnable, 0);
    }

    // Playback is never blocked; kept as a hook for the play runnable.
    static boolean isPlayBlocked(TeachingView view) {
        return false;
    }

    // Second teaching step: animates the swipe-up gesture hint for opening the drawer.
    static void playDrawerTeaching(TeachingView teachingView) {
        // Dereferences teaching_setting_view, teaching_gesture_slide_way_top, teaching_hand and
        // mWindowManager directly, so init must have found them first.
        if (Launcher.isShowTeachingView) {
            teachingView.setBackgroundColor(0);
            teachingView.teaching_setting_view.setVisibility(View.GONE);
            teachingView.teaching_gesture_slide_way_top.setVisibility(View.VISIBLE);
            teachingView.teaching_hand.setVisibility(View.GONE);
            TextView textView = teachingView.teaching_tip;
            if (textView != null) {
                String string = teachingView.getResources().getString(R.string.user_guide_drawer);
                SpannableString spannableString = new SpannableString(string);
                // Enlarges only the first character of the tip (index 0 up to 1) to 1.2 times its
                // size.
                spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
            // Height comes from the default display's metrics, not from this view's own size.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            teachingView.mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            // Drifts the arrow up by a quarter of the screen. Integer division applies before the
            // cast: a height of 2340 gives 585, so translationY runs from 0 to -585 px over 2000
            // ms at constant speed.
            teachingView.topDrift = ObjectAnimator.ofFloat(teachingView.teaching_gesture_slide_way_top,
                    "translationY", 0.0f, -(float) (height / 4));
            teachingView.topDrift.setDuration(2000);
            teachingView.topDrift.setInterpolator(new LinearInterpolator());
            teachingView.topDrift.start();
            // Both are kept in fields so cancelTeaching can remove them. Only the opener is posted
            // here.
            teachingView.mCloseDrawerRunnable = new CloseDrawerRunnable(teachingView);
            teachingView.mOpenDrawerRunnable = new OpenDrawerRunnable(teachingView);
            // Fires after the same 2000 ms the drift takes, so the drawer step follows the end of
            // the arrow's travel.
            teachingView.postDelayed(teachingView.mOpenDrawerRunnable, 2000);
        }
    }

    /**
     * First visible step, which also runs again when replay is pressed.
     */
    Runnable mPlayRunnable = new Runnable() {
        public void run() {
            if (!isPlayBlocked(TeachingView.this)) {
                try {
                    if (Launcher.isShowTeachingView) {
                        // Fully transparent, so the launcher shows through during the demo.
                        setBackgroundColor(0x00000000);
                        if (teaching_setting_view != null) {
                            teaching_setting_view.setVisibility(View.GONE);
                        }
                        if (teaching_button != null) {
                            teaching_button.setVisibility(View.GONE);
                        }
                        if (teaching_hand != null) {
                            teaching_hand.setVisibility(View.VISIBLE);
                        }
                        if (teaching_hand != null) {
                            teaching_gesture_slide_way_right.setVisibility(View.GONE);
                        }
                        if (teaching_longclick != null) {
                            teaching_longclick.setVisibility(View.VISIBLE);
                        }
                        if (teaching_longclick != null) {
                            teaching_longclick_bg.setVisibility(View.VISIBLE);
                        }

                        if (teaching_tip != null) {
                            String tipString = getResources().getString(R.string.cing_hold_background_explain);
                            SpannableString spannableString = new SpannableString(tipString);
                            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            teaching_tip.setText(spannableString);
                        }

                        if (teaching_hand != null) {
                            // Shifts the hand 28 dp to the right of its layout position, converted
                            // to pixels with the current density, and resets any vertical offset
                            // left from an earlier run.
                            teaching_hand.setTranslationX(Utilities.pxFromDp(28.0F, getResources().getDisplayMetrics()));
                            teaching_hand.setTranslationY(0);
                        }

                        // A replay reuses the loaded animation; cancelling it first stops the
                        // previous pass before it restarts.
                        if (animaTeachingScaleLongclick == null) {
                            animaTeachingScaleLongclick = AnimationUtils.loadAnimation(mLauncher, R.anim.teaching_scale_longclick);
                        } else {
                            animaTeachingScaleLongclick.cancel();
                        }
                        // Setting a listener replaces the previous one, so each run has exactly
                        // one TeachingAnimationListener driving the next step.
                        if(animaTeachingScaleLongclick != null){
                            animaTeachingScaleLongclick.setAnimationListener(new TeachingAnimationListener(TeachingView.this));
                        }

                        if (teaching_longclick_bg != null) {
                            teaching_longclick_bg.startAnimation(animaTeachingScaleLongclick);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while showing the step tears the whole tutorial down, not just
                    // this step.
                    cancelTeaching();
                }
            }
        }
    };
}
