/*
 * Shows a grid of one icon pack's drawables and returns the one the user taps. onCreate sets up
 * the grid with an empty list, then the static single-thread LOADER runs loadIcons, which reads
 * the pack's names, keeps those that have a drawable in the pack and stores the pack's Resources
 * in packResources. The resulting list is handed to a GalleryTask on the UI thread. onIconsLoaded
 * fills icons, the adapter draws each name from packResources, and a tap sets the result and
 * finishes.
 */
package com.welrovan.editlib;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.oreo.R;

import app.iconpack.IconPackLoader;
import util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Lets the user pick one icon of an icon pack (extra EXTRA_ICON_PACK). The pack is read off the
 * main thread; the pick is returned as EXTRA_ICON_PACK and EXTRA_ICON_NAME (a drawable name of the
 * pack).
 */
public class ChangeIconSelectActivity extends AppCompatActivity {
    public static final String EXTRA_ICON_PACK = "icon_pack";
    public static final String EXTRA_ICON_NAME = "icon_name";

    /**
     * Static and single-threaded, so loads from every instance of the activity run one at a time,
     * in the order they were submitted.
     */
    private static final Executor LOADER = Executors.newSingleThreadExecutor();

    private String iconPack;
    /**
     * Written on the LOADER thread by loadIcons and read by onBindViewHolder; it stays null if
     * loadIcons returns or fails before reaching it.
     */
    private Resources packResources;
    /**
     * The adapter's backing list; it is final, so onIconsLoaded refills it in place rather than
     * replacing it.
     */
    private final ArrayList<String> icons = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon_select_activity);
        emptyView = findViewById(R.id.icons_empty);
        RecyclerView grid = findViewById(R.id.icon_grid);
        grid.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.icon_grid_columns)));
        adapter = new IconAdapter();
        grid.setAdapter(adapter);
        iconPack = getIntent().getStringExtra(EXTRA_ICON_PACK);
        // Only the loading runs on LOADER; the view work is posted back with runOnUiThread.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // loadIcons() is evaluated here, on the LOADER thread, before anything is posted
                // to the UI thread.
                runOnUiThread(new GalleryTask(ChangeIconSelectActivity.this, loadIcons(), 2));
            }
        });
    }

    /** The pack's drawable names (drawable.xml, else appfilter.xml); empty when the pack cannot be read. */
    private ArrayList<String> loadIcons() {
        ArrayList<String> names = new ArrayList<>();
        // With no pack extra the list is empty and packResources stays null.
        if (iconPack == null) {
            return names;
        }
        try {
            IconPackLoader loader = new IconPackLoader();
            loader.loadPackage(this, iconPack);
            // Throws NameNotFoundException for an unknown package; the catch below then returns
            // the still empty list.
            packResources = getPackageManager().getResourcesForApplication(iconPack);
            // Drops duplicates while keeping first-seen order: categories <>Apps, clock, mail,
            // clock give clock, mail.
            LinkedHashSet<String> found = new LinkedHashSet<>();
            // The category list wins; the icon map's values are used only when there are no
            // categories.
            if (!ListUtils.isEmpty(loader.getCategories())) {
                for (String name : loader.getCategories()) {
                    // "<>" marks a category title, not an icon
                    if (name != null && !name.startsWith("<>")) {
                        found.add(name);
                    }
                }
            } else if (loader.getIconMap() != null) {
                found.addAll(loader.getIconMap().values());
            }
            for (String name : found) {
                // getIdentifier returns 0 when the pack has no such drawable, so only names that
                // resolve are kept and onBindViewHolder gets a non-zero id.
                if (packResources.getIdentifier(name, "drawable", iconPack) != 0) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Must run on the UI thread, because it touches the adapter and the empty view; it copies the
     * list into icons and shows the empty view only when nothing was loaded.
     */
    public static void onIconsLoaded(ChangeIconSelectActivity activity, ArrayList icons) {
        activity.icons.clear();
        activity.icons.addAll(icons);
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(icons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a bare ImageView at full column width and a fixed height from
            // icon_select_size, with the icon scaled to fit.
            ImageView view = new ImageView(parent.getContext());
            int size = parent.getResources().getDimensionPixelSize(R.dimen.icon_select_size);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final String name = icons.get(position);
            ImageView view = (ImageView) holder.itemView;
            // Looks the id up again from the name; it is non-zero because loadIcons kept only
            // names that resolve.
            view.setImageDrawable(IconPackLoader.loadDrawable(packResources,
                    packResources.getIdentifier(name, "drawable", iconPack)));
            view.setContentDescription(name);
            // The listener is set again on every bind, so a recycled cell returns the name it
            // shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns both the pack and the drawable name, since a name alone does not say
                    // which pack it belongs to.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_ICON_PACK, iconPack).putExtra(EXTRA_ICON_NAME, name));
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }
    }
}
