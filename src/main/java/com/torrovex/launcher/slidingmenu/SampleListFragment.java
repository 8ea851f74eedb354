package com.torrovex.launcher.slidingmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrovan.sidebar.MemorySection;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.StorageSection;
import com.welrovan.sidebar.a_2;
import com.welrovan.sidebar.i_2;

public class SampleListFragment extends Fragment {

    private FragmentActivity mContext;
    public SidebarContainerView sidebarView;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and onDestroy both pass this activity on, and the
        // fragment lifecycle runs onCreate before either.
        mContext = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation builds a fresh sidebar and replaces the field, so callers must not
        // hold on to an earlier instance.
        sidebarView = new SidebarContainerView(mContext, null);
        return sidebarView.c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // sidebarView stays null when onCreateView never ran, so teardown is skipped then.
        SidebarContainerView slidMenuContentView = sidebarView;
        if (slidMenuContentView != null) {
            slidMenuContentView.g(mContext);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * May be called at any time: it does nothing until a sidebar with a non-null view exists.
     */
    public final void onSlidMenuClosed() {
        SidebarContainerView slidMenuContentView = sidebarView;
        if (slidMenuContentView != null) {
            // The cast below requires this view's direct parent to be a ScrollView, or it throws
            // ClassCastException.
            View view = slidMenuContentView.a;
            if (view != null) {
                // Scroll the sidebar back to the top and let its sections react to the close
                ((ScrollView) view.getParent()).scrollTo(0, 0);
                MemorySection lPart = slidMenuContentView.l;
                if (!(lPart == null || lPart.getVisibleView() == null)) {
                    slidMenuContentView.l.getVisibleView().refresh();
                }
                a_2 kPart = slidMenuContentView.k;
                if (!(kPart == null || kPart.b() == null)) {
                    slidMenuContentView.k.b().getClass();
                }
                i_2 mPart = slidMenuContentView.m;
                if (!(mPart == null || mPart.b() == null)) {
                    slidMenuContentView.m.b().getClass();
                }
                StorageSection nPart = slidMenuContentView.n;
                if (nPart != null) {
                    nPart.refresh();
                }
            }
        }
    }
}
