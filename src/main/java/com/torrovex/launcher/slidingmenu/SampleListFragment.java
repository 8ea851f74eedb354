/*
 * Hosts the sidebar inside a fragment. onCreate stores the host activity, onCreateView builds a
 * SidebarContainerView from it and returns the view it creates, and onDestroy passes that same
 * activity to the sidebar's destroy. onSlidMenuClosed, called from outside, scrolls the sidebar
 * back to the top and refreshes some of its sections. sidebarView stays null until onCreateView
 * runs, so both the close and destroy paths check it first.
 */
package com.torrovex.launcher.slidingmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrovan.sidebar.BatterySection;
import com.welrovan.sidebar.FavoritesSection;
import com.welrovan.sidebar.MemorySection;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.StorageSection;

public class SampleListFragment extends Fragment {

    /**
     * Set in onCreate and read by onCreateView and onDestroy; the lifecycle runs onCreate before
     * either of them, so it is set when they use it.
     */
    private FragmentActivity mContext;
    public SidebarContainerView sidebarView;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sidebarView = new SidebarContainerView(mContext, null);
        return sidebarView.createView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null if the fragment is destroyed before onCreateView ever ran, in which case there is
        // nothing to tear down.
        SidebarContainerView slidMenuContentView = sidebarView;
        if (slidMenuContentView != null) {
            slidMenuContentView.destroy(mContext);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing until onCreateView has built the sidebar and its content view exists.
     */
    public final void onSlidMenuClosed() {
        SidebarContainerView slidMenuContentView = sidebarView;
        if (slidMenuContentView != null) {
            View view = slidMenuContentView.contentView;
            // The parent is cast to ScrollView below, so contentView must sit directly inside one,
            // or the cast throws ClassCastException.
            if (view != null) {
                // Scroll the sidebar back to the top and let its sections react to the close
                ((ScrollView) view.getParent()).scrollTo(0, 0);
                // The memory section is refreshed only when both the section and its visible view
                // exist.
                MemorySection lPart = slidMenuContentView.memorySection;
                if (!(lPart == null || lPart.getVisibleView() == null)) {
                    slidMenuContentView.memorySection.getVisibleView().refresh();
                }
                FavoritesSection kPart = slidMenuContentView.favoritesSection;
                if (!(kPart == null || kPart.getVisibleView() == null)) {
                    slidMenuContentView.favoritesSection.getVisibleView().getClass();
                }
                BatterySection mPart = slidMenuContentView.batterySection;
                if (!(mPart == null || mPart.getVisibleView() == null)) {
                    slidMenuContentView.batterySection.getVisibleView().getClass();
                }
                // The storage section needs only to be non-null, because refresh is called on the
                // section itself rather than on a visible view.
                StorageSection nPart = slidMenuContentView.storageSection;
                if (nPart != null) {
                    nPart.refresh();
                }
            }
        }
    }
}
