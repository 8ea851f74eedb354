/*
 * Hosts the theme store's two tabs in a ViewPager, built in onCreate: a ThemeLatestView on page 0
 * and a ThemeCategoryView on page 1. The tab buttons switch pages through their ripple-complete
 * listeners. The page listener re-highlights the buttons, so the highlight follows the pager
 * however the page changes. A ThemeChangeReceiver for the installed and uninstalled actions is
 * registered after both views exist and is unregistered in onDestroy. isActive is set in onCreate
 * and cleared in onDestroy.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.theme.adapter.ThemeViewPagerAdapter;

/**
 * The theme store: tab 0 lists the latest online themes, tab 1 the theme categories.
 */
public class ThemeTabActivity extends AppCompatActivity {
    /** True while a theme store screen is open. */
    public static boolean isActive;

    ThemeLatestView firstTabView;
    ThemeCategoryView secondTabView;
    private ViewPager pager;
    private View[] tabs;
    private ThemeChangeReceiver themeChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_theme_tab);
        firstTabView = new ThemeLatestView(this);
        secondTabView = new ThemeCategoryView(this);
        ArrayList<View> views = new ArrayList<>();
        views.add(firstTabView);
        views.add(secondTabView);
        pager = findViewById(R.id.theme_pager);
        // The order of views sets the page indexes: 0 for latest and 1 for categories.
        pager.setAdapter(new ThemeViewPagerAdapter(views));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });

        RippleView latestTab = findViewById(R.id.theme_tab_latest);
        RippleView categoriesTab = findViewById(R.id.theme_tab_categories);
        latestTab.setOnRippleCompleteListener(new FirstTabClickListener(this));
        categoriesTab.setOnRippleCompleteListener(new SecondTabClickListener(this));
        // This order must match the pager's page order, because highlightTab uses the page index
        // to pick a button.
        tabs = new View[]{latestTab, categoriesTab};
        findViewById(R.id.theme_sort_button).setOnClickListener(new SortDialogClickListener(this));
        // highlightTab is also called directly, so the first tab is highlighted even if no
        // page-change callback fires for the initial page.
        selectTab(0);
        highlightTab(0);

        // Both tab views exist now, so the receiver may update them.
        themeChangeReceiver = new ThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrovan.themeaction_installed_theme");
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        registerNotExported(this, themeChangeReceiver, filter);
    }

    /** Registers a receiver for the store's own broadcasts only (not exported from API 33). */
    static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flag keeps other apps from reaching the receiver. Before that, the
        // overload without flags is used.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Shows tab 0 (latest themes) or tab 1 (categories). */
    public void selectTab(int index) {
        pager.setCurrentItem(index);
    }

    /**
     * Exactly one button ends up selected. An index outside the tabs array clears all of them.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration at the end of
        // onCreate.
        unregisterReceiver(themeChangeReceiver);
        firstTabView.adapter.releaseContext();
        isActive = false;
        super.onDestroy();
    }
}
