/*
 * Grid adapter that shows a list of ThemeItems as preview cards, followed by one trailing card
 * that switches ThemeTabActivity to tab 1. Every card's image is sized from the column count. A
 * theme card loads its preview from a remote URL through Picasso, a built-in drawable chosen by
 * package name, a local file or an installed package's resources, and shows the name, prime badge
 * and like count. Decoded file and package bitmaps go into a small LruCache. Like counts and liked
 * state are read through ThemeLikes on every bind and tap, and written back there when they
 * change.
 */
package com.welrovan.theme.store;

import android.app.Activity;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import metrics.GridMetrics;
import drawable.DefaultIconDrawable;
import logging.EventLogger;
import model.ThemeItem;
import launcher.widget.ThemeLikes;
import util.BitmapLoader;
import util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ThemeLatestAdapter extends BaseAdapter {
    /**
     * Drawable names tried in this order in a theme package when its "theme_preview1" string
     * resource leads to no drawable.
     */
    public static final String[] PREVIEW_NAMES = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    /**
     * The cache is keyed by package name (package previews) or path (preview files) and holds at
     * most 10 entries. Each value is a one-element array, so a slot can be cached before its
     * bitmap is decoded.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    protected LayoutInflater inflater;
    /**
     * likeState and likeCount are scratch fields shared by every bind and every like tap; each use
     * reads them again from ThemeLikes first.
     */
    private Boolean likeState;
    private int columns;
    private int itemWidth;
    private int itemHeight;
    private List<ThemeItem> themes;
    private final DefaultIconDrawable placeholder;
    private int likeCount;
    /**
     * Chooses between HIGH and LOW priority for Picasso requests in getView.
     */
    private boolean scrolling = false;
    private Activity activity;

    /**
     * The adapter keeps the caller's list itself rather than a copy.
     */
    public ThemeLatestAdapter(Activity activity, ArrayList themes) {
        this.activity = activity;
        placeholder = new DefaultIconDrawable(activity);
        if (ThemeTabActivity.isActive) {
            this.activity.getResources();
        }

        this.bitmapCache = new LruCache<>(10);
        this.themes = themes;
        this.columns = this.activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Screen width minus (columns + 1) gaps of 14dp, split across the columns: 1080px at
        // density 3 with 3 columns gives (1080 - 168) / 3 = 304, and itemHeight below is 304 *
        // 1.78 = 541.
        this.itemWidth = (int)((GridMetrics.screenWidth - (this.columns + 1) * 14 * GridMetrics.density) / this.columns);
        this.itemHeight = (int)((float)this.itemWidth * 1.78F);
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Decodes a downloaded preview file at item size and caches it under its path, apart from the
     * slot loadPackagePreview keeps under the theme's package.
     */
    private Bitmap loadPreviewBitmap(int position, String cacheFile) {
        Bitmap[] cache = null;
        Bitmap[] bitmaps;
        String key = cacheFile;
        // With a null path nothing is cached, so each call decodes again.
        if (key != null) {
            cache = this.bitmapCache.get(key);
        }

        if (cache == null) {
            bitmaps = new Bitmap[1];
            if (key != null) {
                this.bitmapCache.put(key, bitmaps);
            }
        } else {
            bitmaps = cache;
        }

        if (bitmaps[0] == null) {
            bitmaps[0] = BitmapLoader.decodeFile(this.itemWidth, this.itemHeight, cacheFile);
            // A file that fails to decode is deleted; its empty slot stays cached, so a later call
            // tries decoding again.
            if (bitmaps[0] == null) {
                try {
                    (new File(cacheFile)).delete();
                } catch (Exception e) {
                }
            }
        }

        return bitmaps[0];
    }

    private Bitmap loadPackagePreview(String packageName) {
        Context context = null;
        Bitmap[] bitmaps;
        if (packageName != null) {
            bitmaps = this.bitmapCache.get(packageName);
        } else {
            bitmaps = null;
        }

        // A cached slot that holds a bitmap skips both the context lookup and the decode.
        if (bitmaps == null || bitmaps[0] == null) {
            // With no theme list the adapter returns no preview.
            if (this.themes == null) {
                return null;
            }

            try {
                // Names that are not installed packages fall back to this activity, which is how the
                // built-in names below still resolve.
                context = this.activity.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                context = this.activity;
            }

            if (context == null) {
                return null;
            }

            // A new slot replaces any cached one that is still empty.
            bitmaps = new Bitmap[1];
            if (packageName != null) {
                this.bitmapCache.put(packageName, bitmaps);
            }
        }

        // context is set on every path that reaches here, since a slot whose bitmap is still
        // missing always went through the lookup above.
        if (bitmaps[0] == null) {
            Resources resources = context.getResources();
            int identifier;
            // built-in themes keep their previews in this app's package
            String ownPackage;
            String drawableName;
            // packageName must be non-null on this path, as equals is called on it; the eight
            // names below are the built-in themes.
            if (packageName.equals("com.oro.launcher.Native")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_native";
            } else if (packageName.equals("com.oro.launcher.o")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_o";
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_o_round";
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_o_teardrop";
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_square";
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_s8";
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_s8_no_unity";
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                ownPackage = this.activity.getPackageName();
                drawableName = "theme_preview_android_ios";
            } else {
                // Other packages read their preview from their own resources, or from this
                // activity's when the package was not found.
                Resources themeResources = context.getResources();
                // First a string resource named "theme_preview1" is looked up, and its value is
                // used as the drawable name.
                int nameId = themeResources.getIdentifier("theme_preview1", "string", context.getPackageName());
                if (nameId > 0) {
                    identifier = themeResources.getIdentifier(themeResources.getString(nameId), "drawable", context.getPackageName());
                } else {
                    identifier = 0;
                }

                // When that fails, each name in PREVIEW_NAMES is tried; if none exists the
                // identifier is still 0 after the loop.
                if (identifier == 0) {
                    int index = 0;

                    while(true) {
                        if (index >= 5) {
                            break;
                        }

                        identifier = themeResources.getIdentifier(PREVIEW_NAMES[index], "drawable", context.getPackageName());
                        if (identifier > 0) {
                            break;
                        }

                        ++index;
                    }
                }

                bitmaps[0] = BitmapLoader.decodeResource(resources, identifier, this.itemWidth, this.itemHeight);
                // Returns here, so the lookup below serves only the built-in names.
                return bitmaps[0];
            }

            // Built-in previews are looked up by name in this app's package.
            identifier = resources.getIdentifier(drawableName, "drawable", ownPackage);
            bitmaps[0] = BitmapLoader.decodeResource(resources, identifier, this.itemWidth, this.itemHeight);
        }

        return bitmaps[0];
    }

    private void showPreview(ImageView imageView, ThemeItem item, int position) {
        try {
            Bitmap bitmap = this.loadPreviewBitmap(position, item.filePath);
            if (bitmap == null) {
                imageView.setImageDrawable(this.placeholder);
                // The failed path is reported to EventLogger, and the card keeps the placeholder.
                EventLogger.onLoadFailed(item.filePath);
            } else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError a collection is requested and the card falls back to the
            // placeholder.
            System.gc();
            imageView.setImageDrawable(this.placeholder);
        }

    }

    @Override
    public final int getCount() {
        // One cell beyond the themes holds the trailing card, so 4 themes give 5 cells; a null
        // list gives no cells at all, not even that card.
        return this.themes != null ? this.themes.size() + 1 : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Only positions below themes.size() have an item; the trailing card has none.
        return this.themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }

        TextView name;
        LinearLayout layout = view.findViewById(R.id.description_container);
        name = (TextView)view.findViewById(R.id.theme_name);
        ImageView likeImage = (ImageView)view.findViewById(R.id.theme_like_icon);
        TextView likeNum = (TextView)view.findViewById(R.id.theme_like_num);
        LinearLayout like = (LinearLayout)view.findViewById(R.id.theme_like);
        ImageView image = (ImageView)view.findViewById(R.id.image_view);
        ImageView primeTag = (ImageView)view.findViewById(R.id.prime_icon);
        // Every cell, the trailing one included, gets its image sized to itemWidth by itemHeight.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        image.setLayoutParams(layoutParams);
        if (position == this.themes.size()) {
            // the extra last cell links to the full theme list
            int count = this.columns;
            // INVISIBLE keeps the description row's space while GONE removes it; with 2 columns
            // and 5 themes the card sits at position 5, 5 % 2 is 1, so the row turns INVISIBLE.
            // Other column counts leave the row as it was.
            if (count == 2) {
                int column = position % 2;
                if (column != 0) {
                    if (column == 1) {
                        layout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (count == 3) {
                int column = position % 3;
                if (column != 0) {
                    if (column == 1 || column == 2) {
                        layout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

            // A recycled cell may still show a prime theme's badge.
            if (primeTag != null) {
                primeTag.setVisibility(View.GONE);
            }
            Picasso.get().load(R.drawable.theme_latest_more_themes).into(image, null);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The tap does something only when the hosting activity is a ThemeTabActivity.
                    if (ThemeLatestAdapter.this.activity instanceof ThemeTabActivity) {
                        ThemeTabActivity activity = (ThemeTabActivity)ThemeLatestAdapter.this.activity;
                        activity.selectTab(1);
                    }

                }
            });
        } else if (position < this.themes.size()) {
            // A recycled view may come from the trailing card, whose description row may have been
            // hidden.
            layout.setVisibility(View.VISIBLE);
            ThemeItem theme = (ThemeItem)this.themes.get(position);
            if (primeTag != null) {
                if (theme.isPrime) {
                    primeTag.setVisibility(View.VISIBLE);
                } else {
                    primeTag.setVisibility(View.GONE);
                }
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent;
                    // Online themes open ThemeDownloadActivity with the item as "theme_data";
                    // others are applied at once by package name.
                    if (theme.isOnline) {
                        intent = new Intent(ThemeLatestAdapter.this.activity, ThemeDownloadActivity.class);
                        intent.putExtra("theme_data", theme);
                        ThemeLatestAdapter.this.activity.startActivity(intent);
                    } else {
                        DisplayUtils.applyTheme(ThemeLatestAdapter.this.activity, theme.packageName);
                    }

                }
            });

            // Preview order: an offline theme first gets its package preview; a local file then
            // replaces it when the file exists; next comes previewUrl through Picasso, then a
            // built-in drawable chosen by package name. Any exception falls through to the
            // placeholder at the end of this block.
            loadPreview: {
                try {
                    if (!theme.isOnline) {
                        Bitmap bitmap = this.loadPackagePreview(theme.packageName);
                        if (bitmap != null) {
                            image.setImageBitmap(bitmap);
                        } else {
                            image.setImageDrawable(this.placeholder);
                        }
                    }

                    // This file path is taken only for themes that are not online.
                    if (EventLogger.fileExists(theme.filePath) && !theme.isOnline) {
                        this.showPreview(image, theme, position);
                        break loadPreview;
                    }

                    RequestCreator creator;
                    if (theme.previewUrl != null) {
                        creator = Picasso.get().load(theme.previewUrl);
                        creator.placeholder(this.placeholder);
                        // Once markScrolling has run, every later request passes LOW instead of HIGH.
                        // Nothing shown resets the flag.
                        creator.priority(!this.scrolling ? Picasso.Priority.HIGH : Picasso.Priority.LOW);
                    } else {
                        // These are the same eight built-in names that loadPackagePreview checks;
                        // a null packageName throws here and ends in the placeholder.
                        switch (theme.packageName) {
                            case "com.oro.launcher.Native":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.s8":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.s8_no_unity":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.round":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.teardrop":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.square":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            case "com.oro.launcher.o.ios":
                                creator = Picasso.get().load(this.activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName()));
                                creator.placeholder(this.placeholder);
                                break;
                            default:
                                // An unknown package with no preview URL keeps whatever
                                // loadPackagePreview already set, or the placeholder.
                                break loadPreview;
                        }
                    }

                    // Picasso loads into the image without a completion callback.
                    creator.into(image, null);
                    break loadPreview;
                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (Exception e) {
                }

                // Reached only after an exception or OutOfMemoryError in the block above.
                image.setImageDrawable(this.placeholder);
            }

            name.setText(theme.themeName);
            this.likeCount = ThemeLikes.getThemeLikeNum(this.activity, theme.likeCount, theme.themeName);
            this.likeState = ThemeLikes.getThemeIsLike(this.activity, theme.themeName);
            // A stored count is kept only when it equals the item's count or is one above it: with
            // 40 from the item, a stored 41 is shown, while 43 or 39 is reset to 40 and saved.
            int diff = this.likeCount - theme.likeCount;
            if (diff > 1 || diff < 0) {
                this.likeCount = theme.likeCount;
                ThemeLikes.setThemeLikeNum(this.activity, this.likeCount, theme.themeName);
            }

            likeNum.setText(android.support.v4.media.StringBuilderHelper.builderOf("").append(this.likeCount).toString());
            // The item's liked flag follows the stored state on every bind.
            theme.isLiked = this.likeState;
            likeImage.setImageResource(likeState ? R.drawable.ic_love_selected : R.drawable.ic_love);
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The tap reads the stored count and state again, then toggles: not liked adds
                    // one, liked removes one.
                    ThemeLatestAdapter.this.likeCount = ThemeLikes.getThemeLikeNum(ThemeLatestAdapter.this.activity, theme.likeCount, theme.themeName);
                    ThemeLatestAdapter.this.likeState = ThemeLikes.getThemeIsLike(ThemeLatestAdapter.this.activity, theme.themeName);
                    Activity activity;
                    String themeName;
                    boolean liked;
                    if (!ThemeLatestAdapter.this.likeState) {
                        activity = ThemeLatestAdapter.this.activity;
                        ThemeLikes.setLikeNumAdd(theme);
                        likeNum.setText(android.support.v4.media.StringBuilderHelper.builderOf("").append(ThemeLatestAdapter.this.likeCount + 1).toString());
                        activity = ThemeLatestAdapter.this.activity;
                        themeName = theme.themeName;
                        ThemeLikes.setThemeLikeNum(activity, ThemeLatestAdapter.this.likeCount + 1, themeName);
                        // With 41 stored and not yet liked, the card shows 42 and both the stored
                        // count and the item's likeCount become 42. Because the item's count moves
                        // as well, the check on the next bind finds no gap and keeps the value.
                        theme.likeCount = ThemeLatestAdapter.this.likeCount + 1;
                        likeImage.setImageResource(R.drawable.ic_love_selected);
                        activity = ThemeLatestAdapter.this.activity;
                        themeName = theme.themeName;
                        liked = true;
                    } else {
                        activity = ThemeLatestAdapter.this.activity;
                        ThemeLikes.setLikeNumMin(theme);
                        likeNum.setText(android.support.v4.media.StringBuilderHelper.builderOf("").append(ThemeLatestAdapter.this.likeCount - 1).toString());
                        activity = ThemeLatestAdapter.this.activity;
                        themeName = theme.themeName;
                        ThemeLikes.setThemeLikeNum(activity, ThemeLatestAdapter.this.likeCount - 1, themeName);
                        theme.likeCount = ThemeLatestAdapter.this.likeCount - 1;
                        likeImage.setImageResource(R.drawable.ic_love);
                        activity = ThemeLatestAdapter.this.activity;
                        themeName = theme.themeName;
                        liked = false;
                    }

                    ThemeLikes.setThemeIsLike(activity, themeName, liked);
                    theme.isLiked = liked;
                    // The like animation runs on both like and unlike.
                    likeImage.startAnimation(AnimationUtils.loadAnimation(ThemeLatestAdapter.this.activity, R.anim.like_icon_anim));
                }
            });
            // The trailing card never sets a tag, so a recycled view there keeps the tag of the
            // theme it showed before.
            view.setTag(theme);
        }

        return view;
    }

    public final void releaseContext() {
        // getView and the click handlers use both references, so after this call they can no
        // longer reach the activity or the inflater.
        this.activity = null;
        this.inflater = null;
    }

    public final void markScrolling() {
        this.scrolling = true;
    }
}
