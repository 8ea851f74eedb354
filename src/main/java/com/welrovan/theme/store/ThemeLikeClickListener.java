/*
 * Works from stored state. It reads the count and liked flag kept by ThemeLikes under the theme's
 * key, then raises or lowers the count by one. The change goes to the text, the stored count,
 * themeData.likeCount and the heart icon, and finally the new liked flag is saved and copied onto
 * themeData.
 */
package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.oreo.R;

import launcher.widget.ThemeLikes;

/**
 * Toggles the like. Online themes (with zipUrl) are keyed by themeName, local ones by
 * packageName; both start from likeCount.
 */
final class ThemeLikeClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeLikeClickListener(ThemeApplyActivity themeApplyActivity) {
        this.activity = themeApplyActivity;
    }

    public final void onClick(View view) {
        // likeNum is read once here; every value shown and stored below is derived from it, not
        // re-read after setLikeNumAdd or setLikeNumMin.
        this.activity.likeNum = ThemeLikes.getThemeLikeNum(this.activity, this.activity.themeData.zipUrl != null ? this.activity.themeData.likeCount : this.activity.themeData.likeCount, this.activity.themeData.zipUrl != null ? this.activity.themeData.themeName : this.activity.themeData.packageName);
        this.activity.isLiked = ThemeLikes.getThemeIsLike(this.activity, this.activity.themeData.zipUrl != null ? this.activity.themeData.themeName : this.activity.themeData.packageName);
        boolean liked = true;
        // Example: not yet liked with likeNum 10, the text shows 11, and 11 is stored under the
        // key and in likeCount.
        if (!this.activity.isLiked) {
            ThemeLikes.setLikeNumAdd(this.activity.themeData);
            this.activity.likeNumText.setText(String.valueOf(this.activity.likeNum + 1));
            ThemeApplyActivity themeApplyActivity = this.activity;
            ThemeLikes.setThemeLikeNum(themeApplyActivity, themeApplyActivity.likeNum + 1, this.activity.themeData.zipUrl != null ? this.activity.themeData.themeName : this.activity.themeData.packageName);
            if (this.activity.themeData.zipUrl != null) {
                this.activity.themeData.likeCount = this.activity.likeNum + 1;
            } else {
                this.activity.themeData.likeCount = this.activity.likeNum + 1;
            }
            this.activity.likeIcon.setImageResource(R.drawable.ic_love_selected);
        } else {
            // Example: already liked with likeNum 10, the text, the stored count and likeCount all
            // become 9.
            ThemeLikes.setLikeNumMin(this.activity.themeData);
            this.activity.likeNumText.setText(String.valueOf(this.activity.likeNum - 1));
            ThemeApplyActivity themeApplyActivity = this.activity;
            ThemeLikes.setThemeLikeNum(themeApplyActivity, themeApplyActivity.likeNum - 1, this.activity.themeData.zipUrl != null ? this.activity.themeData.themeName : this.activity.themeData.packageName);
            if (this.activity.themeData.zipUrl != null) {
                this.activity.themeData.likeCount = this.activity.likeNum - 1;
            } else {
                this.activity.themeData.likeCount = this.activity.likeNum - 1;
            }
            this.activity.likeIcon.setImageResource(R.drawable.ic_love);
            // liked stays true only on the branch that added a like.
            liked = false;
        }
        String likeKey;
        if (this.activity.themeData.zipUrl != null) {
            likeKey = this.activity.themeData.themeName;
        } else {
            likeKey = this.activity.themeData.packageName;
        }
        // The flag is saved under the same key that getThemeIsLike reads, so the next click sees
        // the new state.
        ThemeLikes.setThemeIsLike(this.activity, likeKey, liked);
        this.activity.themeData.isLiked = liked;
    }
}
