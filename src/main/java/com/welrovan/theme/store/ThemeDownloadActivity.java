/*
 * Shows one online theme from the "theme_data" extra and downloads its zip. onCreate fills in the
 * name and size, then builds a preview pager over previewBitmaps, whose slots are filled by
 * Picasso through one ThemeBannerCallback per preview URL. startDownload runs download on a worker
 * thread, which checks downloadCanceled (set in onDestroy) after each buffer read.
 * onDownloadFinished then runs on the UI thread, sends the install broadcasts and shows
 * confirmDialog. onDialogConfirmed broadcasts the apply action for the theme's package and closes
 * the screen.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.welrovan.oreo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import dialog.ConfirmDialog;
import logging.EventLogger;
import model.ThemeItem;
import preview.ThemePreviewCarousel;
import util.DisplayUtils;

/**
 * Detail of an online theme (the "theme_data" extra): its previews, name and size, and the
 * download, after which a dialog offers to apply it.
 */
public class ThemeDownloadActivity extends AppCompatActivity {
    private static final String TAG = "ThemeDownloadActivity";

    /**
     * Read once from the intent. When it is null the activity finishes before any layout is set,
     * so every later method may assume it is non-null.
     */
    ThemeItem themeData;
    String[] previewUrls;
    /** One slot per preview, filled as the previews load. */
    ArrayList<Bitmap> previewBitmaps;
    boolean downloadStarted;
    /**
     * Set only in onDestroy and read by the download thread after each buffer read. Once it is
     * true, the partial file is dropped and the download reports failure.
     */
    boolean downloadCanceled;
    /**
     * Built in onCreate and shown only after a successful download while this activity is not
     * finishing. onDestroy dismisses it.
     */
    ConfirmDialog confirmDialog;
    /** Picasso holds its targets weakly, so the activity keeps them. */
    private final ArrayList<ThemeBannerCallback> bannerCallbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeData = (ThemeItem) getIntent().getSerializableExtra("theme_data");
        // Without the extra there is nothing to show. The return keeps the view lookups below from
        // running on an activity with no content view.
        if (themeData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_theme_download);
        // The array fixes the preview order, so the carousel, previewBitmaps and each callback all
        // use the same index for a given URL.
        previewUrls = themeData.previewUrls.toArray(new String[0]);
        // nCopies yields a list that already has one null per URL, for example [null, null, null]
        // for three previews. That lets a slot be set by index in whatever order the images
        // arrive; a plain new ArrayList of that capacity would have size 0.
        previewBitmaps = new ArrayList<>(Collections.<Bitmap>nCopies(previewUrls.length, null));
        ((TextView) findViewById(R.id.theme_download_name)).setText(themeData.themeName);
        ((TextView) findViewById(R.id.theme_download_size)).setText(getString(R.string.theme_size, themeData.zipSize));

        ViewPager pager = findViewById(R.id.theme_preview_pager);
        ThemePreviewCarousel carousel = new ThemePreviewCarousel(this, previewUrls, previewBitmaps);
        pager.setAdapter(carousel);
        // The pager may take about 60% of the screen's height and all of its width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1920 px tall screen gives a budget of 1152 px.
        int heightBudget = (int) (metrics.heightPixels * 0.6f);
        for (int i = 0; i < previewUrls.length; i++) {
            ThemeBannerCallback callback = new ThemeBannerCallback(this, i, carousel, heightBudget, metrics.widthPixels, pager);
            bannerCallbacks.add(callback);
            // The loads start in index order but may finish in any order. Each callback carries
            // its own index i for that reason.
            Picasso.get().load(previewUrls[i]).into(callback);
        }

        findViewById(R.id.theme_download_button).setOnClickListener(new ThemeDownloadClickListener(this));
        // The dialog is prepared up front, so the finish step only has to call show on the UI
        // thread.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getString(R.string.theme_apply_downloaded));
        confirmDialog.setConfirmListener(new ThemeDialogCallback(this, confirmDialog));
    }

    /**
     * Downloads the online theme named onlineName (the zip of activity's "theme_data") into the
     * theme directory, then announces it and, on this screen, offers to apply it. A non-empty
     * localName opens that package's store page instead.
     */
    static void startDownload(final Activity activity, final String onlineName, String localName) {
        // A non-empty onlineName takes priority over localName. When both are empty, nothing
        // happens.
        if (!TextUtils.isEmpty(onlineName)) {
            // The theme is read from the given activity's intent, not from this class's fields.
            // Any activity started with a "theme_data" extra can therefore start a download; the
            // cancel check and the dialog apply only when it is a ThemeDownloadActivity.
            final ThemeItem theme = (ThemeItem) activity.getIntent().getSerializableExtra("theme_data");
            if (theme == null || TextUtils.isEmpty(theme.zipUrl)) {
                return;
            }
            // The network transfer must stay off the main thread. Its result is passed back
            // through runOnUiThread, because showing the dialog needs the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The path is themeDir concatenated directly with onlineName, so any directory
                    // separator has to come from EventLogger.themeDir.
                    final boolean done = download(activity, theme.zipUrl, new File(EventLogger.themeDir + onlineName));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs even if the screen has closed in the meantime.
                            // onDownloadFinished checks isFinishing before touching the dialog.
                            onDownloadFinished(activity, done);
                        }
                    });
                }
            }, "ThemeDownload").start();
        } else if (!TextUtils.isEmpty(localName)) {
            try {
                // When no app handles the market URI, startActivity throws
                // ActivityNotFoundException. That case is only logged.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + localName)));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no store app for " + localName);
            }
        }
    }

    /** Writes the zip to target through a temporary file; false on failure or cancel. */
    private static boolean download(Activity activity, String zipUrl, File target) {
        File dir = target.getParentFile();
        // Bytes go to "<name>.part" in the same directory, so the final name only ever appears
        // through the rename, after a complete write.
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            // The result of mkdirs is ignored. If the directory is still missing, the
            // FileOutputStream below throws an IOException, which is caught and reported as false.
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(zipUrl).openConnection();
            // 10 s to connect and 30 s per blocking read. The read timeout limits the wait between
            // bytes, not the whole transfer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "theme zip answered " + connection.getResponseCode());
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked after every read, so a cancel takes effect within
                    // one buffer of at most 8192 bytes. Only a ThemeDownloadActivity can cancel a
                    // download.
                    if (activity instanceof ThemeDownloadActivity && ((ThemeDownloadActivity) activity).downloadCanceled) {
                        // Returning from here still runs both finally blocks: the streams close
                        // and the partial file is deleted.
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The result of the rename becomes the method's result.
            return part.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "theme download failed", e);
            return false;
        } finally {
            // After a successful rename the .part file no longer exists, so this delete does
            // nothing; after any failure or cancel it removes the partial data.
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void onDownloadFinished(Activity activity, boolean done) {
        if (!done) {
            return;
        }
        // Both broadcasts are limited to this app's package. The store screens register receivers
        // for this action through registerNotExported.
        Intent installed = new Intent("com.welrovan.themeaction_installed_theme");
        installed.setPackage(activity.getPackageName());
        activity.sendBroadcast(installed);
        Intent label = new Intent(activity.getPackageName() + ".action_theme_download_label");
        label.setPackage(activity.getPackageName());
        activity.sendBroadcast(label);
        // Showing a dialog for a closing activity can fail with a bad window token, so the dialog
        // is skipped then; the broadcasts above are still sent.
        if (activity instanceof ThemeDownloadActivity && !activity.isFinishing()) {
            ((ThemeDownloadActivity) activity).confirmDialog.show();
        }
    }

    /** Applies the downloaded theme and closes the screen. */
    void onDialogConfirmed() {
        // The theme's package name travels with the broadcast, and then DisplayUtils.applyTheme is
        // called with the same package before the screen closes.
        Intent intent = new Intent("action_download_and_apply_theme");
        intent.putExtra("extra_theme_package_name", themeData.packageName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        DisplayUtils.applyTheme(this, themeData.packageName);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so a running download loop stops at its next buffer and returns
        // false. onDownloadFinished then does nothing.
        downloadCanceled = true;
        // Null when onCreate finished early because the extra was missing.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }
}
