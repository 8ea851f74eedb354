/*
 * Binds a grid of theme cards and sizes every preview to one fixed cell, computed once from the
 * column count and screen metrics. A preview comes from one of three places in turn: the installed
 * theme package's drawable for local themes, a preview file stored on the device, or a Picasso
 * request for a URL or bundled drawable. Decoded bitmaps from both local paths share one small LRU
 * cache. Like counts and states are read from ThemeLikes on every bind, written back on every
 * click, and mirrored into the item. release() tears everything down and must be the last call.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeDownloadActivity;
import com.welrovan.theme.store.ThemeTabActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import model.ThemeItem;
import util.BitmapLoader;
import drawable.DefaultIconDrawable;
import util.DisplayUtils;
import logging.EventLogger;
import metrics.GridMetrics;
import launcher.widget.ThemeLikes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for theme cards. Each cell shows a preview, name, optional prime badge and a like
 * toggle whose count and state persist through ThemeLikes.
 */
public final class OnlineThemeGridAdapter extends BaseAdapter {


    /**
     * Drawable names tried in this order when a theme package gives no preview name of its own.
     * The first one that resolves wins.
     */
    public static final String[] PREVIEW_NAMES = {"theme_preview1", "theme_preview", "preview",
            "preview1", "themepreview"};

    /**
     * Not final because release() sets it to null. Binding or clicking after that would reach a
     * null context.
     */
    private Context context;
    /**
     * One drawable instance serves every cell, both as the fallback image and as the Picasso
     * placeholder.
     */
    private final DefaultIconDrawable placeholder;
    /**
     * The caller's own list, not a copy, so release() recycles and clears the caller's items.
     */
    private List<ThemeItem> themes;
    /**
     * Cell size in pixels, fixed in the constructor. Both decode paths scale to it, and getView
     * applies it to every preview view.
     */
    private int itemWidth;
    private int itemHeight;
    protected LayoutInflater inflater;
    /**
     * Keyed by package name (package previews) or path (preview files), one slot per key. The
     * default entry size is 1, so at most 20 entries are held.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    /**
     * Scratch values for the like count and state being shown or changed.
     */
    private int likeCount;
    private boolean liked;

    /**
     * Only affects Picasso requests started after pause(). Nothing sets it back to false.
     */
    private boolean paused = false;

    public OnlineThemeGridAdapter(Context context, ArrayList data) {
        this.context = context;
        placeholder = new DefaultIconDrawable(context);


        if (ThemeTabActivity.isActive) {
            this.context.getResources();
        }

        bitmapCache = new LruCache<String, Bitmap[]>(20);

        themes = data;
        // The column count is read from an integer resource, so it can differ by screen
        // configuration.
        int col = context.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Spacing is 14 dp on each side of every column. For example, with 3 columns, a 1080 px
        // screen and density 3: (1080 - 56 * 3) / 3 = 304 px wide, and 304 * 1.78 = 541 px tall
        // after truncation.
        int spaceTotal = (col + 1) * 14;
        // GridMetrics must already hold the screen width and density, because the cell size is
        // computed only here and never updated.
        itemWidth = (int) ((GridMetrics.screenWidth - spaceTotal * GridMetrics.density) / col);
        // The 1.78 factor gives every preview the same tall aspect, whatever the width.
        itemHeight = (int) (itemWidth * 1.78f);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they do not stay tied to a theme if the list changes.
        return position;
    }

    /**
     * Decodes a stored preview file at cell size, cached by its path apart from the package
     * previews. A null path skips the cache.
     */
    private Bitmap loadBitmap(int position, String path) {
        String key = path;
        Bitmap[] bitmaps = key != null ? bitmapCache.get(key) : null;

        if (bitmaps == null) {
            bitmaps = new Bitmap[1];
            if (key != null) {
                // The empty slot is cached before decoding and filled in place, so a later call
                // finds the same array.
                bitmapCache.put(key, bitmaps);
            }
        }

        // Create bitmap if it does not already exist.
        if (bitmaps[0] == null) {
            bitmaps[0] = BitmapLoader.decodeFile(itemWidth, itemHeight, path);
            // A file that fails to decode is deleted. The slot stays null, so the next bind tries
            // again.
            if (bitmaps[0] == null) {
                try {
                    // With a null path, new File throws NullPointerException, and the catch below
                    // swallows it.
                    File f = new File(path);
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Can return null. bindPreview then shows the placeholder and logs the failure.
        return bitmaps[0];
    }

    /**
     * Loads the preview drawable from an installed theme package, or from this app for the
     * built-in names below.
     */
    private Bitmap loadPackageBitmap(String key) {
        Bitmap[] bitmaps = key != null ? bitmapCache.get(key) : null;

        Context c = null;
        // A cached array with an empty slot is replaced, so a failed decode is retried on the next
        // bind.
        if (bitmaps == null || bitmaps[0] == null) {
            // After release() themes is null, so a late bind creates no package context and gets
            // null.
            if (themes == null) {
                return null;
            }

            try {
                // Only resources are read from the other package. No code is loaded from it,
                // because CONTEXT_INCLUDE_CODE is not requested.
                c = context.createPackageContext(key,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not installed, lookups fall back to this app's own resources.
                c = context;
                e.printStackTrace();
            }
            if (c == null) {
                return null;
            }

            bitmaps = new Bitmap[1];
            if (key != null) {
                bitmapCache.put(key, bitmaps);
            }
        }

        // Create bitmap if it does not already exist.
        if (bitmaps[0] == null) {
            // c is always set when this block runs, because a missing array or empty slot always
            // goes through the branch above, which either assigns c or returns.
            Resources rs = c.getResources();
            Resources packResources;
            int imageResId = 0;

            String packageName = key;
            // Built-in themes keep their previews in this app, so ids are looked up under this
            // app's package name.
            if (packageName.equals("com.oro.launcher.Native")) {
                packResources = rs;
                imageResId =  packResources.getIdentifier("theme_preview_native",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_o",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_o_round",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_o_teardrop",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_square",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_ios",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_s8",
                        "drawable", context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                packResources = rs;
                imageResId = packResources.getIdentifier("theme_preview_android_s8_no_unity",
                        "drawable", context.getPackageName());
            } else {
                packResources = c.getResources();
                // Look up the preview drawable name stored in the theme's string resource.
                int stringId = packResources.getIdentifier(
                        "theme_preview1", "string", c.getPackageName());
                // getIdentifier returns 0 for a missing name, so a positive id means the theme
                // defines the string.
                if (stringId > 0) {
                    String previewName = packResources.getString(stringId);
                    imageResId = packResources.getIdentifier(previewName,
                            "drawable", c.getPackageName());
                }

                // Fall back to some known preview names.
                if (imageResId == 0) {
                    // Each miss overwrites imageResId with 0. After the loop it holds either the
                    // first match or 0.
                    for (int i = 0; i < PREVIEW_NAMES.length; i++) {
                        imageResId = packResources.getIdentifier(PREVIEW_NAMES[i],
                                "drawable", c.getPackageName());
                        if (imageResId > 0) {
                            break;
                        }
                    }
                }
            }
            // imageResId can still be 0 here when no name resolved.
            bitmaps[0] = BitmapLoader.decodeResource(packResources, imageResId, itemWidth, itemHeight);
        }

        return bitmaps[0];
    }


    /**
     * Decodes the stored preview file into the view. When nothing decodes, it shows the shared
     * placeholder and logs the path.
     */
    private void bindPreview(ImageView preview, ThemeItem theme, int position) {

        try {
            Bitmap bitmap = loadBitmap(position, theme.filePath);

            if (bitmap != null) {
                // A new BitmapDrawable wraps the bitmap on each bind, while the bitmap itself
                // stays shared through the cache.
                preview.setImageDrawable(new BitmapDrawable(bitmap));
            } else {
                preview.setImageDrawable(placeholder);
                EventLogger.onLoadFailed(theme.filePath);
            }
        } catch (OutOfMemoryError e) {
            // Out of memory shows the placeholder instead of crashing the list.
            System.gc();
            preview.setImageDrawable(placeholder);
            e.printStackTrace();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View cell = convertView;
        if (cell == null) {
            // Recycled cells are reused. Every listener and image below is set again on each bind.
            cell = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }

        final ThemeItem item = themes.get(position);

        final TextView text = (TextView) cell.findViewById(R.id.theme_name);
        final ImageView preview = (ImageView) cell.findViewById(R.id.image_view);

        final ImageView prime_icon = (ImageView) cell.findViewById(R.id.prime_icon);

        // The layout may have no badge view.
        if (prime_icon != null) {
            if (item.isPrime) {
                prime_icon.setVisibility(View.VISIBLE);
            } else {
                prime_icon.setVisibility(View.GONE);
            }
        }

        // The preview's params come from the inflated layout. Width and height are overwritten
        // with the cell size on every bind, including for recycled cells.
        ViewGroup.LayoutParams layout = preview.getLayoutParams();
        layout.width = itemWidth;
        layout.height = itemHeight;
        preview.setLayoutParams(layout);

        // Online themes open the download screen with the item attached. Local ones are applied
        // directly.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is replaced on every bind, so item is always the row this cell
                // currently shows.
                if (item.isOnline) {
                    Intent intent = new Intent(context, ThemeDownloadActivity.class);
                    // putExtra accepts the item only because ThemeItem is Serializable or
                    // Parcelable.
                    intent.putExtra("theme_data", item);
                    context.startActivity(intent);
                } else {
                    DisplayUtils.applyTheme(context, item.packageName);
                }
            }
        });

        // Like button
        final ImageView like_icon = (ImageView) cell.findViewById(R.id.theme_like_icon);
        final TextView like_txt = (TextView) cell.findViewById(R.id.theme_like_num);

        final LinearLayout like_llc = (LinearLayout) cell.findViewById(R.id.theme_like);

        try {
            // Local themes show the package's own preview first. The file or Picasso steps below
            // may then replace it.
            if (!item.isOnline) {
                Bitmap bitmap = loadPackageBitmap(item.packageName);
                if (bitmap != null) {
                    // A null bitmap leaves whatever the recycled cell showed before, until a later
                    // step here sets an image.
                    preview.setImageBitmap(bitmap);
                }
            }

            // A stored preview file is used only for local themes. Online items always go through
            // previewUrl.
            if (EventLogger.fileExists(item.filePath) && !item.isOnline) {
                // Decode the preview file stored on the device.
                bindPreview(preview, item, position);
            } else {
                // Load the preview through Picasso.
                if (item.previewUrl != null) {
                    // Picasso replaces any earlier request on the same view, so a recycled cell
                    // does not end up with the previous row's image.
                    RequestCreator request = Picasso.get().load(item.previewUrl);
                    request.placeholder(placeholder);
                    request.priority(paused ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
                    // No callback is passed, so a failed load only leaves the placeholder and
                    // reports nothing here.
                    request.into(preview, null);
                } else {
                    // Without a URL, only the built-in names get a bundled drawable. Any other
                    // package keeps whatever the preview already shows.
                    final String packageName = item.packageName;
                    int imageResId = 0;
                    Picasso picasso;
                    // A switch on a null package name throws NullPointerException, and the catch
                    // below turns that into the placeholder.
                    switch (packageName) {
                        case "com.oro.launcher.Native":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_native", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_o", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.round":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_o_round", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.teardrop":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_o_teardrop", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.square":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_square", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.ios":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_ios", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.s8":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_s8", "drawable", this.context.getPackageName());
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            picasso = Picasso.get();
                            imageResId = this.context.getResources().getIdentifier(
                                    "theme_preview_android_s8_no_unity", "drawable", this.context.getPackageName());
                            break;
                        default:
                            picasso = null;
                            break;
                    }

                    // picasso is null exactly for the default case, so no request is made there.
                    if (picasso != null) {
                        RequestCreator request = picasso.load(imageResId);
                        request.placeholder(placeholder);
                        request.into(preview, null);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Same handling as bindPreview, but it covers the package decode and the Picasso setup
            // as well.
            System.gc();
            preview.setImageDrawable(placeholder);
            e.printStackTrace();
        } catch (Exception e1) {
            // Any other failure also falls back to the placeholder. Binding continues after the
            // catch, so the name and like views are still filled in.
            preview.setImageDrawable(placeholder);
            e1.printStackTrace();
        }

        text.setText(item.themeName);
        // likeCount and liked are shared fields and hold the values for whichever row was bound
        // last.
        likeCount = ThemeLikes.getThemeLikeNum(context, item.likeCount, item.themeName);
        liked = ThemeLikes.getThemeIsLike(context, item.themeName);
        // The stored count may be at most one above item.likeCount. For example, with a base of
        // 10, a stored 11 is kept, while 12 or 9 resets to 10 and is saved.
        if (likeCount - item.likeCount > 1 || likeCount - item.likeCount < 0) {
            likeCount = item.likeCount;
            ThemeLikes.setThemeLikeNum(context, likeCount, item.themeName);
        }
        // The number is concatenated into a string because setText(int) would treat it as a
        // resource id.
        like_txt.setText("" + likeCount);
        // The item's isLiked is overwritten from storage on every bind, so the stored flag decides
        // what is shown.
        item.isLiked = liked;
        if (item.isLiked) {
            like_icon.setImageResource(R.drawable.ic_love_selected);
        } else {
            like_icon.setImageResource(R.drawable.ic_love);
        }

        like_llc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are re-read at click time because the shared fields may belong to another
                // row by now.
                likeCount = ThemeLikes.getThemeLikeNum(context, item.likeCount, item.themeName);
                liked = ThemeLikes.getThemeIsLike(context, item.themeName);
                // Each branch updates the text, the stored count, item.likeCount and the stored
                // flag together. For example, with a stored 10 and not liked, the view, the store
                // and the item all become 11 and the heart turns selected.
                if (!liked) {
                    ThemeLikes.setLikeNumAdd(item);
                    like_txt.setText("" + (likeCount + 1));
                    ThemeLikes.setThemeLikeNum(context, likeCount + 1, item.themeName);
                    // Updating the item moves the base used by the range check on the next bind,
                    // so the new count passes it.
                    item.likeCount = likeCount + 1;
                    like_icon.setImageResource(R.drawable.ic_love_selected);
                    ThemeLikes.setThemeIsLike(context, item.themeName, true);
                    item.isLiked = true;
                } else {
                    // Unliking mirrors the like branch. A stored 11 becomes 10 in the view, the
                    // store and the item, and the heart turns plain.
                    ThemeLikes.setLikeNumMin(item);
                    like_txt.setText("" + (likeCount - 1));
                    ThemeLikes.setThemeLikeNum(context, likeCount - 1, item.themeName);
                    item.likeCount = likeCount - 1;
                    like_icon.setImageResource(R.drawable.ic_love);
                    ThemeLikes.setThemeIsLike(context, item.themeName, false);
                    item.isLiked = false;
                }
                // The animation plays for both a like and an unlike.
                like_icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.like_icon_anim));
            }
        });

        // The tag lets code that holds only the cell view find the item it shows.
        cell.setTag(item);
        return cell;
    }

    /**
     * After this call getCount returns 0 and context is gone, so the adapter must not be bound
     * again.
     */
    public final void release() {
        context = null;
        inflater = null;
        // release() may run only once, because themes is null after the first call and this loop
        // needs it.
        for (ThemeItem item : themes) {
            // Every item is recycled before the list is cleared and dropped.
            item.release();
        }
        themes.clear();
        themes = null;

        if (bitmapCache != null) {
            // Entries are only dropped from the cache. No entryRemoved override recycles the
            // bitmaps.
            bitmapCache.evictAll();
        }
    }

    /**
     * Sets the flag that getView reads only for URL requests. Bundled-drawable requests and local
     * decodes never read it.
     */
    public final void pause() {
        paused = true;
    }
}
