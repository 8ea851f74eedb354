/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem attaches the view at a
 * position and returns that view as the page key, isViewFromObject matches by identity, and
 * destroyItem detaches the view again. No pager state is saved or restored.
 */
package app.theme.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public final class ThemeViewPagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this list with its argument, so the caller's list is shared and its
     * size is the page count.
     */
    ArrayList vList = new ArrayList();

    public ThemeViewPagerAdapter(ArrayList vlist) {
        vList = vlist;
    }

    public final void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) vList.get(position));
    }

    public final int getCount() {
        return vList.size();
    }

    public final Object instantiateItem(View collection, int position) {
        ((ViewPager) collection).addView((View) vList.get(position));
        return vList.get(position);
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    public final Parcelable saveState() {
        return null;
    }

    public final void startUpdate(View view) {
    }
}
