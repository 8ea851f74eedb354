/*
 * One Robolectric test that inflates the custom digital-clock widget layout inside a bare activity
 * and checks that its root is a LiuDigtalClock. It then shows that a tap starts
 * WidgetWeatherActivity, with the platform fade-in as the entering transition.
 */
package com.weather.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiuDigtalClockTest {
    @Test
    public void tappingTheWidgetClockOpensTheWeatherScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is inflated with no parent and never attached, so the click must work on a
        // detached view.
        View clock = LayoutInflater.from(host).inflate(R.layout.app_custom_digital_widget, null);
        assertTrue(clock instanceof LiuDigtalClock);
        clock.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WidgetWeatherActivity.class.getName(), started.getComponent().getClassName());
        // The entering animation is read from the activity that started the weather screen.
        assertEquals(android.R.anim.fade_in, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
    }
}
