/*
 * Hosts two MineThemeView pages in a ViewPager and records the applied theme package when created.
 * A MineTabThemeReceiver, registered once both pages exist, listens for theme install, uninstall
 * and download-and-apply broadcasts for the whole life of the activity. The pages read
 * installStateChanged and secondaryView from here.
 */
package com.welrovan.theme.store;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.theme.adapter.ThemeViewPagerAdapter;
import launcher.widget.ThemeLikes;

/**
 * "My themes": two pages of the themes on this device (built-in, installed, downloaded).
 */
public class MineTabActivity extends AppCompatActivity {
    /** Package of the applied theme. */
    String appliedPackageName;
    /**
     * The first page; MineThemeView.removeTheme re-applies a fallback only from a view that is not
     * secondaryView.
     */
    MineThemeView primaryView;
    /**
     * Compared by identity in MineThemeView.removeTheme, where this page only drops the removed
     * theme.
     */
    MineThemeView secondaryView;
    /** True while the views update after a theme install or uninstall. */
    boolean installStateChanged;
    private MineTabThemeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_tab);
        appliedPackageName = ThemeLikes.getThemePackageName(this);
        primaryView = new MineThemeView(this);
        secondaryView = new MineThemeView(this);
        ArrayList<View> views = new ArrayList<>();
        views.add(primaryView);
        views.add(secondaryView);
        ViewPager pager = findViewById(R.id.mine_pager);
        pager.setAdapter(new ThemeViewPagerAdapter(views));

        // Both views exist now, so the receiver may update them.
        receiver = new MineTabThemeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        filter.addAction("com.welrovan.themeaction_installed_theme");
        filter.addAction("action_download_and_apply_theme");
        // Registered through ThemeTabActivity.registerNotExported, the same helper MineThemeView
        // uses.
        ThemeTabActivity.registerNotExported(this, receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
