/*
 * A pager adapter with one page per preview URL. Each page is inflated on demand. It shows the
 * bitmap already at its position in previewBitmaps, or else starts a load from the URL with a
 * progress bar. Live pages are tracked by position, so getImageView can reach a page's image after
 * the page was built. The bitmap list is held as passed in, without a copy, and has to be at least
 * as long as the URL array.
 */
package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.TransformSetImageView;
import com.welrovan.theme.store.progress.MyProgressBar;

import java.util.List;

import app.imageloader.ImageLoader;

/**
 * The preview pages of a theme. A page shows the preview already loaded, or loads it with a
 * progress bar.
 */
public class ThemePreviewCarousel extends PagerAdapter {
    private final Context context;
    private final String[] previewUrls;
    private final List<Bitmap> previewBitmaps;
    private final SparseArray<View> pages = new SparseArray<>();

    public ThemePreviewCarousel(Context context, String[] previewUrls, List<Bitmap> previewBitmaps) {
        this.context = context;
        this.previewUrls = previewUrls;
        this.previewBitmaps = previewBitmaps;
    }

    /** The image of the page at position, or null while that page does not exist. */
    public ImageView getImageView(int position) {
        View page = pages.get(position);
        return page != null ? (ImageView) page.findViewById(R.id.theme_preview_image) : null;
    }

    @Override
    public int getCount() {
        return previewUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot false makes inflate return the page itself rather than the container; the
        // page is then added to the container below, as instantiateItem has to do.
        View page = LayoutInflater.from(context).inflate(R.layout.theme_preview_page, container, false);
        TransformSetImageView image = page.findViewById(R.id.theme_preview_image);
        MyProgressBar bar = page.findViewById(R.id.progressBar1);
        Bitmap bitmap = previewBitmaps.get(position);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            bar.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImageWithProgress(context, previewUrls[position], image, bar);
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry makes getImageView return null for a page the pager has destroyed.
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // test.
        return view == object;
    }
}
