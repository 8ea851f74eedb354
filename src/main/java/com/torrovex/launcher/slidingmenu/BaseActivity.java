package com.torrovex.launcher.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welrovan.oreo.R;

/**
 * An activity whose content sits in a sliding menu: the menu (the sidebar, R.id.menu_frame)
 * slides in from the start edge over the content.
 */
public class BaseActivity extends AppCompatActivity {
    /** The sidebar is on. */
    public static boolean isSideBar = true;
    private SlidingMenu mSlidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (!isSideBar) {
            super.setContentView(view);
            return;
        }
        mSlidingMenu = (SlidingMenu) getLayoutInflater().inflate(R.layout.sliding_menu, null);
        // The content goes under the menu frame
        mSlidingMenu.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mSlidingMenu);
        mSlidingMenu.setSlidingEnabled(true);
        final SampleListFragment menu = new SampleListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
        mSlidingMenu.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (menu.sidebarView != null) {
                    menu.sidebarView.refreshTools();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                menu.onSlidMenuClosed();
            }
        });
    }

    /**
     * The sliding menu; null when the sidebar is off.
     */
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
