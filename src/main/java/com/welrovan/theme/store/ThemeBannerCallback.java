/*
 * Picasso target for one preview page of ThemeDownloadActivity. A loaded bitmap is stored in the
 * activity's previewBitmaps at this page's position and shown in the carousel's ImageView for that
 * position. The page at position 0 also resizes and centers the ViewPager to fit that bitmap's
 * aspect ratio. Failures and the prepare callback do nothing, so a failed page keeps whatever it
 * showed before.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import preview.ThemePreviewCarousel;
import util.DisplayUtils;

final class ThemeBannerCallback implements Target {
    final ThemeDownloadActivity activity;
    final int position;
    final ThemePreviewCarousel previewAdapter;
    final int totalWidth;
    final int parentWidth;
    final ViewPager pager;

    ThemeBannerCallback(ThemeDownloadActivity activity, int position, ThemePreviewCarousel previewAdapter, int totalWidth, int parentWidth, ViewPager pager) {
        this.activity = activity;
        this.position = position;
        this.previewAdapter = previewAdapter;
        this.totalWidth = totalWidth;
        this.parentWidth = parentWidth;
        this.pager = pager;
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (bitmap != null) {
            // set replaces an existing element, so previewBitmaps must already have a slot at this
            // position.
            this.activity.previewBitmaps.set(this.position, bitmap);
            ImageView imageView = this.previewAdapter.getImageView(this.position);
            if (this.position == 0) {
                // size the pager to the first preview's aspect ratio
                int height = this.totalWidth - DisplayUtils.dipToPx(this.activity, 41.0F);
                // With totalWidth 1000 at density 3 (41dp = 123px, 14dp = 42px), height is 877; a
                // 720x1280 bitmap gives 877 * 720 / 1280 = 493, plus 42, so width is 535.
                int width = (int)((float)height * (float)bitmap.getWidth() / (float)bitmap.getHeight()) + DisplayUtils.dipToPx(this.activity, 14.0F);
                // The same 41dp is added back, so layoutHeight always equals totalWidth.
                int layoutHeight = DisplayUtils.dipToPx(this.activity, 41.0F) + height;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, layoutHeight);
                // Equal side margins center the pager in the parent; when width exceeds
                // parentWidth the margins are negative.
                int margin = (this.parentWidth - width) / 2;
                params.setMargins(margin, 0, margin, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.pager.setLayoutParams(params);
            }

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
