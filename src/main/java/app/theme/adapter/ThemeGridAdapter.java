/*
 * Binds each ThemeItem to a cell with a preview image, a caption and an applied overlay, and opens
 * ThemeApplyActivity when the image is tapped. For installed themes, getView tries a preview
 * drawable from the theme package, then the package icon on a colored tile, then the placeholder.
 * A stored preview file is preferred whenever one exists. Online themes, and built-in themes
 * without a URL, load through Picasso. The constructor fixes one cell size used for both layout
 * and decoding, and getView records the bound applied item so replaceItem can clear its flag.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeApplyActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import drawable.DefaultIconDrawable;
import logging.EventLogger;
import metrics.GridMetrics;
import model.ThemeItem;
import util.BitmapLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for theme previews. Package previews are cached per package name, preview files
 * per path, and icons and tile colors per package name, so scrolling does not decode the same
 * image again.
 */
public final class ThemeGridAdapter extends BaseAdapter {

    private Context context;
    private List<ThemeItem> items;
    /**
     * Holds one-slot arrays keyed either by preview file path (loadPreview) or by package name
     * (loadPackagePreview). An entry can exist with a null slot.
     */
    private HashMap<String, Bitmap[]> previewCache;
    /**
     * Holds bitmaps rendered from package icons, so each package's icon is drawn only once.
     */
    private HashMap<String, Bitmap> iconCache;
    /**
     * Holds the tile color chosen once per package. The same value is sent to ThemeApplyActivity
     * as theme_icon_bg_color, so the grid tile and the apply screen match.
     */
    private HashMap<String, Integer> colorCache;
    protected LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    /**
     * Position of the last bound item whose isApplied was true, or -1 until such an item is bound.
     * replaceItem ignores this position and clears selectedItem's flag when it is set.
     */
    private int selectedPosition = -1;

    private final DefaultIconDrawable placeholder;
    /**
     * ARGB tile colors; getView picks one at random for a package whose icon is shown.
     */
    private final Integer[] backgroundColors = new Integer[]{0xFF74CDFF, 0xFFEAF48D, 0xFFFEC44B, 0xFFEAA3FF};

    private PackageManager packageManager;

    /**
     * Drawable names tried in this order when the theme package has no theme_preview1 string
     * naming its preview.
     */
    public static final String[] PREVIEW_FILE_NAMES = new String[]{
            "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
    };

    /**
     * Set together with selectedPosition in getView, so it is non-null whenever selectedPosition
     * is not -1.
     */
    private ThemeItem selectedItem;

    public ThemeGridAdapter(Context context, ArrayList<ThemeItem> items) {
        this.context = context;
        previewCache = new HashMap<String, Bitmap[]>();
        placeholder = new DefaultIconDrawable(context);
        iconCache = new HashMap<String, Bitmap>();
        colorCache = new HashMap<String, Integer>();
        packageManager = context.getPackageManager();
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int columns = context.getResources().getInteger(R.integer.theme_grid_columns_latest);
        int margins = (columns + 1) * 14;
        // The same size sets the image and overlay layout and is the decode target. For example, 3
        // columns give margins = 4 × 14 = 56; with width 1080 and density 3, 1080 - 56 × 3 = 912,
        // then / 3 = 304 wide.
        itemWidth = (int) (((GridMetrics.screenWidth - margins * GridMetrics.density)) / columns);
        // 304 × 1.78 = 541.12, stored as 541 high.
        itemHeight = (int) (itemWidth * 1.78f);
    }

    /**
     * The cache is keyed by the path, while loadPackagePreview keys by package name, so a stored
     * preview file is decoded even when the package has a preview of its own.
     */
    private Bitmap loadPreview(int position, String path) {
        Bitmap[] images = previewCache.get(path);
        // The slot is created before decoding, so a failed decode leaves an empty slot and the
        // next call decodes again.
        if (images == null) {
            images = new Bitmap[1];
            previewCache.put(path, images);
        }
        if (images[0] == null) {
            Bitmap bmp = BitmapLoader.decodeFile(itemWidth, itemHeight, path);
            if (bmp == null) {
                try {
                    // A file that cannot be decoded is deleted, and returning null makes
                    // loadImageInto show the placeholder.
                    new File(path).delete();
                } catch (Exception e) {
                    // ignore
                }
                return null;
            }
            images[0] = bmp;
        }

        return images[0];
    }

    private Bitmap loadPackagePreview(String pkgName) {
        Bitmap[] images = previewCache.get(pkgName);
        // pkgContext is only created when no cache entry exists. The decode below therefore runs
        // only on a package's first call; after that, the stored slot is returned as is, whether
        // it holds a bitmap or null.
        Context pkgContext = null;
        if (images == null) {
            // After release the item list is null, so nothing is loaded.
            if (items == null) return null;

            try {
                pkgContext = context.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package falls back to this app's context, so the lookups below search
                // this app's own resources under its own package name.
                pkgContext = context;
            }

            if (pkgContext == null) return null;

            images = new Bitmap[1];
            previewCache.put(pkgName, images);
        }
        if (images[0] == null && pkgContext != null) {
            Resources res = pkgContext.getResources();
            Resources themeRes = pkgContext.getResources();

            int prevId = 0;
            // A theme can name its preview through a string resource theme_preview1 whose value is
            // the drawable's name. getIdentifier returns 0 when a name is missing.
            int prevStrRes = themeRes.getIdentifier("theme_preview1",
                    "string", pkgContext.getPackageName());

            if (prevStrRes > 0) {
                String prevStr = themeRes.getString(prevStrRes);
                prevId = themeRes.getIdentifier(prevStr,
                        "drawable", pkgContext.getPackageName());
            }

            // Fall back to the well-known preview drawable names
            if (prevId == 0) {
                for (int i = 0; i < PREVIEW_FILE_NAMES.length; i++) {
                    prevId = themeRes.getIdentifier(PREVIEW_FILE_NAMES[i],
                            "drawable", pkgContext.getPackageName());
                    // The loop stops at the first name that resolves, so earlier entries in
                    // PREVIEW_FILE_NAMES take priority.
                    if (prevId > 0) break;
                }
            }

            // The preview is decoded at the cell size; prevId can still be 0 here when no name
            // resolved.
            Bitmap bmp = BitmapLoader.decodeResource(res, prevId, itemWidth, itemHeight);
            images[0] = bmp;
        }

        return images[0];
    }

    /**
     * Shows the file preview for theme at the cell size. It shows the placeholder instead when the
     * decode returns null or runs out of memory, and a null decode is also reported with its path
     * to EventLogger.onLoadFailed.
     */
    private void loadImageInto(ImageView holder, ThemeItem theme, int position) {
        try {
            Bitmap bmp = loadPreview(position, theme.filePath);
            if (bmp == null) {
                holder.setImageDrawable(placeholder);
                EventLogger.onLoadFailed(theme.filePath);
            } else {
                Drawable d = new BitmapDrawable(bmp);
                holder.setImageDrawable(d);
            }
        } catch (OutOfMemoryError e) {
            // The error is caught so one oversized image does not end the list; System.gc only
            // requests a collection.
            System.gc();
            holder.setImageDrawable(placeholder);
        }
    }

    /**
     * Frees each item and empties the list. The list is the one passed to the constructor, so the
     * caller's list is cleared too. Afterwards getCount returns 0, and getView and replaceItem
     * must not be called.
     */
    public final void release() {
        context = null;
        inflater = null;
        for (ThemeItem record : items) {
            record.release();
        }
        items.clear();
        items = null;
    }

    /**
     * Swaps in item at position unless that position is the applied one. A null item or an
     * out-of-range position skips the swap but still clears the recorded item's applied flag and
     * refreshes the grid. selectedPosition is not reset here; it changes only when getView next
     * binds an applied item.
     */
    public final void replaceItem(int position, ThemeItem item) {
        if (position == selectedPosition) return;
        if (item != null && position < items.size()) {
            items.set(position, item);
        }
        if (selectedPosition != -1) {
            selectedItem.isApplied = false;
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous item's state, which is why the tile background,
        // overlay visibility and pending Picasso requests are reset below.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.mine_theme_view_item, parent, false);
        }
        final ThemeItem item = this.items.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.mine_theme_pic);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        // The image and the overlay both take the cell size from the constructor, so the overlay
        // covers exactly the preview.
        params.width = itemWidth;
        params.height = itemHeight;
        photo.setLayoutParams(params);
        TextView caption = (TextView) convertView.findViewById(R.id.mine_theme_name);
        RelativeLayout applyView = (RelativeLayout) convertView.findViewById(R.id.ic_mine_apply);
        ViewGroup.LayoutParams layoutParams = applyView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        applyView.setLayoutParams(layoutParams);

        try {
            // Clears a color tile left by a previous item bound to this recycled view.
            photo.setBackgroundDrawable(null);
            if (!item.isOnline) {
                Bitmap bmp = loadPackagePreview(item.packageName);
                // Cancels any Picasso load still pending for this view, which would otherwise
                // replace the local bitmap when it finished.
                Picasso.get().cancelRequest(photo);
                if (bmp != null) {
                    // FIT_XY stretches the package preview to fill the cell.
                    photo.setScaleType(ImageView.ScaleType.FIT_XY);
                    photo.setImageBitmap(bmp);
                } else {
                    // With no package preview, the app icon is shown centered on a colored tile.
                    Bitmap iconBitmap = iconCache.get(item.packageName);

                    if (iconBitmap == null) {
                        if (packageManager != null) {
                            try {
                                // An uninstalled package, or an icon with no intrinsic size
                                // (createBitmap rejects -1), throws into the catch below. That
                                // leaves iconBitmap null, so the placeholder is shown.
                                PackageItemInfo appInfo = packageManager.getPackageInfo(item.packageName, 0).applicationInfo;
                                if (appInfo != null) {
                                    Drawable icon = appInfo.loadIcon(packageManager);
                                    if (icon != null) {
                                        // Any icon type (bitmap, adaptive, vector) is drawn into a
                                        // bitmap of its own size.
                                        iconBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        icon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                                        icon.draw(new Canvas(iconBitmap));
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    if (iconBitmap != null) {
                        Integer color = colorCache.get(item.packageName);
                        if (color == null) {
                            // Math.random() is below 1, so index runs from 0 to 3 and stays within
                            // the four colors. The pick is cached, so the tile keeps its color
                            // across binds.
                            int index = (int) (Math.random() * 4.0f);
                            color = backgroundColors[index];
                            colorCache.put(item.packageName, color);
                        }
                        // The cast below requires rect_color_bg to inflate to a GradientDrawable.
                        // It is mutated so its color is not shared with the other tiles.
                        photo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_color_bg));
                        GradientDrawable myGrad = (GradientDrawable) photo.getBackground().mutate();
                        myGrad.setColor(color);
                        photo.setImageBitmap(iconBitmap);
                        photo.setScaleType(ImageView.ScaleType.CENTER);
                        // Storing the icon after use lets later binds skip the package lookup.
                        iconCache.put(item.packageName, iconBitmap);
                    } else {
                        photo.setImageDrawable(placeholder);
                    }
                }
            }

            // For installed themes, a stored preview file overrides whatever the package branch
            // set above; EventLogger.fileExists decides this by path.
            if (EventLogger.fileExists(item.filePath) && !item.isOnline) {
                Picasso.get().cancelRequest(photo);
                // FIT_CENTER keeps the file preview's aspect ratio within the cell.
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                loadImageInto(photo, item, position);
            } else {
                RequestCreator requestCreator = null;
                // A preview URL takes precedence over the built-in table. Picasso shows the
                // placeholder until the image arrives and fetches it at high priority.
                if (item.previewUrl != null) {
                    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    requestCreator = Picasso.get().load(item.previewUrl);
                    requestCreator.placeholder(placeholder);
                    requestCreator.priority(Picasso.Priority.HIGH);
                } else {
                    // Cancelled so that a request for the previous item cannot land on this view
                    // when no new request replaces it.
                    Picasso.get().cancelRequest(photo);
                    // Built-in themes use bundled preview drawables
                    switch (item.packageName) {
                        // Each case resolves a drawable of this app by name and loads it through
                        // Picasso with the placeholder; getIdentifier returns 0 when the name is
                        // missing.
                        case "com.oro.launcher.Native":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_native",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_o",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.round":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_o_round",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.teardrop":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_o_teardrop",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.square":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_square",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.s8":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_s8",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_s8_no_unity",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.emui":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_emui",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.ios":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_ios",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.wallpaper_adapter_ios":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_wp_ios",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.wallpaper_adapter_samsung":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_wp_samsung",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.wallpaper_adapter_circle":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_wp_circle",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                        case "com.oro.launcher.wallpaper_adapter_native":
                            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            requestCreator = Picasso.get().load(context.getResources().getIdentifier(
                                    "theme_preview_android_wp_native",
                                    "drawable",
                                    context.getPackageName()));
                            requestCreator.placeholder(placeholder);
                            break;
                    }
                }
                // An unlisted package with no URL keeps whatever image was set earlier in this
                // bind; an online one had none set, so it shows the placeholder.
                if (requestCreator != null) {
                    // With a null callback, nothing runs when the load succeeds or fails.
                    requestCreator.into(photo, null);
                } else if (item.isOnline) {
                    photo.setImageDrawable(placeholder);
                }
            }
        } catch (OutOfMemoryError e) {
            // Any failure in the binding above, including a ClassCastException from the tile
            // background, ends with the placeholder. The caption, click listener and overlay below
            // are still set.
            System.gc();
            photo.setImageDrawable(placeholder);
        } catch (Exception e) {
            photo.setImageDrawable(placeholder);
        }

        // A new listener is created on each bind and captures this bind's item and position, so a
        // recycled view opens the item it now shows.
        photo.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(context, ThemeApplyActivity.class);
                intent.putExtra("theme_data", item);
                intent.putExtra("position", position);
                // True only for the one package name compared here; every other item sends false.
                intent.putExtra("extra_color_wallpaper", TextUtils.equals(item.packageName,
                        "com.welrovan.theme.wallpaper_adapter"));
                // This is null when the package never got a tile color, for example when it has a
                // package preview or is online.
                intent.putExtra("theme_icon_bg_color", (Serializable) colorCache.get(item.packageName));
                context.startActivity(intent);
            }
        });
        caption.setText(item.themeName);
        // Tagged with the package name, so the cell's view identifies its theme.
        convertView.setTag(item.packageName);
        if (item.isApplied) {
            applyView.setVisibility(View.VISIBLE);
            // The selection is recorded only while binding, so it is known only once the applied
            // item has been drawn, and the else branch does not clear it.
            selectedPosition = position;
            selectedItem = item;
        } else {
            applyView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
