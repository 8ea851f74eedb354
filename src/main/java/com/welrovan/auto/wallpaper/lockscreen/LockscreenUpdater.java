/*
 * Watches the current-artwork content URI on a background thread. When it changes to artwork not
 * yet applied, the image is decoded, scaled to the screen and set as the wallpaper, and also on
 * the lock screen if a preference asks. onCreate registers the observer and onDestroy removes it,
 * so onCreate must run first. The applied artwork's id, image URI and token are kept in shared
 * preferences to skip repeats, and the apply step holds DownloadArtworkTask.LOCK.
 */
package com.welrovan.auto.wallpaper.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.sync.DownloadArtworkTask;
import util.WallpaperUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class LockscreenUpdater implements DefaultLifecycleObserver {
    /**
     * Taken from getApplicationContext, so this object keeps no reference to a shorter-lived
     * context.
     */
    private final Context appContext;
    /**
     * The background thread whose looper delivers observer callbacks. It is started in onCreate
     * and quit in onDestroy.
     */
    private HandlerThread thread;
    /**
     * Set in onCreate, and onDestroy expects it to be set already.
     */
    private ContentObserver observer;

    public LockscreenUpdater(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns true once the setWallpaper calls finish without throwing. Returns false when the
     * stream is missing or the image cannot be decoded, or when a later step throws.
     */
    static boolean applyLockscreenWallpaper(LockscreenUpdater updater, Context context) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(MuzeiContract.Artwork.CONTENT_URI);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
                in.close();
            }
            if (bitmap == null) {
                return false;
            }
        } catch (Exception ignored) {} catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            DisplayMetrics realMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;
            // Real metrics include the system bars, so the taller height is used. For example,
            // 1080x2160 usable with a real height of 2340 gives a target size of 2160x2340, since
            // the width is doubled.
            if (height < realHeight) {
                height = realHeight;
            }
            PointF size = new PointF(width * 2, height);
            Bitmap bmp = WallpaperUtils.scaleBitmap(bitmap, size);
            if (bmp != null) {
                // The source bitmap is recycled only when scaling produced a new one; otherwise it
                // is the bitmap about to be set.
                if (bmp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = bmp;
            }

            WallpaperUtils.prepareWallpaperChange(context);
            // With the preference on, FLAG_SYSTEM (1) and FLAG_LOCK (2) are applied in two separate
            // calls below. The value 3 itself is never passed to setWallpaper.
            int target = Prefs.getSharedPreferences(context).getBoolean("check_is_apply_lockscreen", false) ? 3 : 1;
            // With the preference off, only the home-screen wallpaper is set, with flag 1.
            if (target != 3) {
                WallpaperUtils.setWallpaper(context, bitmap, size, target);
            } else {
                // The lock screen can only be set separately where WallpaperManager has getWallpaperFile(int)
                boolean hasLockscreenSupport = false;
                try {
                    // getWallpaperFile(int) and FLAG_LOCK both arrived in API 24, so this probe
                    // detects that level.
                    WallpaperManager.class.getMethod("getWallpaperFile", int.class);
                    hasLockscreenSupport = true;
                } catch (NoSuchMethodException ignored) {}
                if (hasLockscreenSupport) {
                    WallpaperUtils.setWallpaper(context, bitmap, size, WallpaperManager.FLAG_SYSTEM);
                    WallpaperUtils.setWallpaper(context, bitmap, size, WallpaperManager.FLAG_LOCK);
                } else {
                    // The home wallpaper is still set and a toast is shown on the handler thread,
                    // which has a looper.
                    WallpaperUtils.setWallpaper(context, bitmap, size, WallpaperManager.FLAG_SYSTEM);
                    Toast.makeText(context, "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
                }
            }
            // Returned even when the lock screen could not be set, so the artwork is still
            // recorded as applied.
            return true;
        } catch (OutOfMemoryError e) {
            // The method returns false, so the preferences stay unchanged and the same artwork can
            // be tried again on the next change.
            System.gc();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        // A separate thread keeps the database read and bitmap work in onChange off the main
        // thread.
        this.thread = new HandlerThread("MuzeiWallpaperService-Notification");
        this.thread.start();
        // Callbacks run on this thread's looper, so they run one at a time.
        this.observer = new ContentObserver(new Handler(this.thread.getLooper())) {

            @Override
            public final void onChange(boolean selfChange, Uri uri) {
                Context context = LockscreenUpdater.this.appContext;
                // A synchronous database query, which works here because this runs on the handler
                // thread.
                ArtworkSource artworkSource = MuzeiDatabase.getInstance(context).artworkDao().getCurrentArtworkWithSource();
                if (artworkSource != null) {
                    SharedPreferences sp = Prefs.getSharedPreferences(context);
                    long artworkId = artworkSource.artwork.id;
                    // -1 means no artwork has been recorded yet.
                    long lastArtworkId = sp.getLong("last_read_notification_artwork_id", -1L);
                    Uri image = artworkSource.artwork.imageUri;
                    String imageUri = image != null ? image.toString() : null;
                    String lastImageUri = sp.getString("last_read_notification_artwork_image_uri", null);
                    String token = artworkSource.artwork.token;
                    String lastToken = sp.getString("last_read_notification_artwork_token", null);
                    boolean sameArtworkId = lastArtworkId == artworkId;
                    // Empty or null values never count as a match, so two missing URIs do not make
                    // two artworks look the same.
                    boolean sameImageUri =
                            !TextUtils.isEmpty(lastImageUri) && !TextUtils.isEmpty(imageUri) && TextUtils.equals(lastImageUri,
                                    imageUri);
                    boolean sameToken = !TextUtils.isEmpty(lastToken) && !TextUtils.isEmpty(token) && TextUtils.equals(lastToken,
                            token);
                    // Skip artwork that has already been applied
                    boolean same = sameArtworkId || sameImageUri || sameToken;
                    // Any one match skips the update. For example, a new id with a recorded token
                    // is still treated as already applied.
                    if (same) {
                        return;
                    } else {
                        // Holding DownloadArtworkTask.LOCK stops this apply step from running at
                        // the same time as other code that takes the same lock.
                        synchronized (DownloadArtworkTask.LOCK) {
                            if (LockscreenUpdater.applyLockscreenWallpaper(LockscreenUpdater.this, context)) {
                                if (artworkSource.artwork != null) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putLong("last_read_notification_artwork_id", artworkId);
                                    editor.putString("last_read_notification_artwork_image_uri", imageUri);
                                    // The record is written only after a successful apply. commit
                                    // writes synchronously, on this background thread.
                                    editor.putString("last_read_notification_artwork_token", artworkSource.artwork.token).commit();
                                }
                                // Posted from the handler thread after the record is saved.
                                EventBus.getDefault().post(new WallpaperSetSucEvent());
                            }
                        }
                    }
                }
            }
        };
        // With notifyForDescendants set to true, changes to any URI under the artwork URI also
        // trigger onChange.
        this.appContext.getContentResolver().registerContentObserver(MuzeiContract.Artwork.CONTENT_URI, true, this.observer);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        // The observer is unregistered before the thread is quit, so no new callbacks are queued.
        // quitSafely lets messages already due finish before the looper stops.
        this.appContext.getContentResolver().unregisterContentObserver(this.observer);
        this.thread.quitSafely();
    }

    /**
     * The other lifecycle callbacks are empty, so all work happens between onCreate and onDestroy.
     */
    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
    }
}
