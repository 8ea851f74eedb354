/*
 * Shows one theme from the "theme_data" extra and acts on it. The activity closes at once when
 * that extra is missing. The preview comes from the local file, the preview URL or a placeholder,
 * and the like state is read through ThemeLikes. Apply stores the theme in pendingTheme and opens
 * a ConfirmDialog; after confirmation applyTheme saves the package, broadcasts it within the app
 * and sets the wallpaper on its own thread. Uninstall either deletes the downloaded file or opens
 * the system uninstall screen. Both applyTheme and uninstallTheme echo the "position" extra in
 * their broadcasts and then finish.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.welrovan.oreo.R;

import java.io.File;

import dialog.ConfirmDialog;
import drawable.DefaultIconDrawable;
import launcher.widget.ThemeLikes;
import logging.EventLogger;
import model.ThemeItem;
import util.BitmapLoader;

/**
 * One theme of "my themes" (the "theme_data" extra, at "position" of its list): its preview and
 * like count, and Apply (after a confirmation), Download, and Uninstall for a downloaded or
 * installed theme.
 */
public class ThemeApplyActivity extends AppCompatActivity {
    ThemeItem themeData;
    /** The theme Apply was pressed for, applied once confirmed. */
    ThemeItem pendingTheme;
    boolean downloadStarted;
    boolean downloadCanceled;
    int likeNum;
    boolean isLiked;
    TextView likeNumText;
    ImageView likeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeData = (ThemeItem) getIntent().getSerializableExtra("theme_data");
        if (themeData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_theme_apply);
        showPreview((ImageView) findViewById(R.id.theme_apply_preview));
        ((TextView) findViewById(R.id.theme_apply_name)).setText(themeData.themeName);

        // the same keys as ThemeLikeClickListener: an online theme by name, a local one by package
        String likeKey = themeData.zipUrl != null ? themeData.themeName : themeData.packageName;
        // Likes are read with likeKey, so this screen and ThemeLikeClickListener read and write
        // the same stored values.
        likeNum = ThemeLikes.getThemeLikeNum(this, themeData.likeCount, likeKey);
        isLiked = ThemeLikes.getThemeIsLike(this, likeKey);
        likeNumText = findViewById(R.id.theme_apply_like_num);
        likeIcon = findViewById(R.id.theme_apply_like_icon);
        likeNumText.setText(String.valueOf(likeNum));
        likeIcon.setImageResource(isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
        findViewById(R.id.theme_apply_like).setOnClickListener(new ThemeLikeClickListener(this));

        findViewById(R.id.theme_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTheme = themeData;
                ConfirmDialog dialog = new ConfirmDialog(ThemeApplyActivity.this);
                dialog.setMessage(getString(R.string.theme_apply_confirm));
                dialog.setConfirmListener(new ThemeApplyConfirmListener(ThemeApplyActivity.this, dialog));
                dialog.show();
            }
        });
        findViewById(R.id.theme_apply_download).setOnClickListener(new ThemeApplyDownloadListener(this));

        View uninstall = findViewById(R.id.theme_apply_uninstall);
        // Checked once at creation, so the button does not change while the screen is open.
        uninstall.setVisibility(isDownloaded() || isInstalled() ? View.VISIBLE : View.GONE);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallTheme();
            }
        });
    }

    /** The preview file, else the preview URL, else the placeholder on the theme's tile colour. */
    private void showPreview(ImageView preview) {
        // The preview is decoded at half the screen width and 1.78 times that in height: a 1080 px
        // wide screen gives 540 × 961.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        // Only a local theme whose preview file exists is decoded. A null decode falls through to
        // the URL or the placeholder.
        Bitmap bitmap = !themeData.isOnline && EventLogger.fileExists(themeData.filePath) ? BitmapLoader.decodeFile(width, (int) (width * 1.78f), themeData.filePath) : null;
        DefaultIconDrawable placeholder = new DefaultIconDrawable(this);
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        } else if (themeData.previewUrl != null) {
            Picasso.get().load(themeData.previewUrl).placeholder(placeholder).into(preview);
        } else {
            // The tile colour extra is optional; when it is missing only the placeholder is shown.
            Integer tileColor = (Integer) getIntent().getSerializableExtra("theme_icon_bg_color");
            if (tileColor != null) {
                preview.setBackgroundColor(tileColor);
            }
            preview.setImageDrawable(placeholder);
        }
    }

    private boolean isDownloaded() {
        // Needs a regular file, whereas loadThemes in NewThemeTabActivity counts any existing path
        // as downloaded.
        return new File(EventLogger.themeDir + themeData.themeName).isFile();
    }

    private boolean isInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed.
            getPackageManager().getPackageInfo(themeData.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Makes t the current theme: saves it, tells the launcher and the theme lists, and sets its
     * wallpaper (the image in the downloaded theme) in the background.
     */
    void applyTheme(ThemeItem t) {
        // The choice is saved before the broadcast, so receivers can already read it.
        ThemeLikes.setThemePackageName(this, t.packageName);
        t.isApplied = true;
        Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", t.packageName);
        intent.putExtra("EXTRA_THEME_NAME", t.themeName);
        intent.putExtra("theme_data", t);
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        // The package is set so that only this app receives the broadcast.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        String wallpaper = MineThemeView.themeImage(this, t.themeName, "wallpaper.png");
        // Themes with no wallpaper image (a null path) leave the wallpaper unchanged.
        if (wallpaper != null) {
            // Set on its own thread so the slow wallpaper call stays off the main thread. It keeps
            // running after finish below.
            new Thread(new WallpaperSetRunnable(this, wallpaper), "ThemeWallpaper").start();
        }
        finish();
    }

    /**
     * Deletes a downloaded theme, or asks the system to uninstall a theme package, and has the
     * theme lists drop it.
     */
    private void uninstallTheme() {
        // A delete is tried only for a downloaded file. When there is none, or the delete fails,
        // the system uninstall screen is opened for the package.
        boolean deleted = isDownloaded() && new File(EventLogger.themeDir + themeData.themeName).delete();
        if (!deleted) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + themeData.packageName)));
        }
        // Sent right away whichever path was taken, and it carries the list position, package and
        // name.
        Intent intent = new Intent("uninstall_theme");
        intent.putExtra("uninstall_position", getIntent().getIntExtra("position", 0));
        intent.putExtra("uninstall_pkg", themeData.packageName);
        intent.putExtra("uninstall_name", themeData.themeName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        if (deleted) {
            // Only a deleted download sends the action that NewThemeTabActivity listens for to
            // reload its list.
            Intent removed = new Intent("com.welrovan.themeaction_uninstalled_theme");
            removed.setPackage(getPackageName());
            sendBroadcast(removed);
        }
        finish();
    }
}
