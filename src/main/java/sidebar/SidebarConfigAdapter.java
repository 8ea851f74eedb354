/*
 * Lists sidebar sections and lets the user show or hide each one, stored as booleans in the
 * "sidebar_pref" SharedPreferences. Binding reads a row's key, defaulting to shown, and styles the
 * row to match. A ToggleClickListener on the icon flips that key and asks for a rebind, so the row
 * follows the stored value.
 */
package sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.ArrayList;

public final class SidebarConfigAdapter extends RecyclerView.Adapter {
    SharedPreferences prefs;
    /**
     * Row titles only; the row's position, not its text, picks the preference key.
     */
    private final ArrayList<String> items;

    /**
     * Holds a row's title and visibility icon. The whole-row click listener does nothing; only the
     * icon toggles.
     */
    public static final class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;

        public ConfigViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.title = view.findViewById(R.id.tv);
            this.icon = view.findViewById(R.id.item_sign);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    public SidebarConfigAdapter(ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        // Preferences are opened once from the RecyclerView's context, and ToggleClickListener
        // writes through this same instance.
        this.prefs = recyclerView.getContext().getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ConfigViewHolder configViewHolder = (ConfigViewHolder) viewHolder;
        String item = this.items.get(position);
        TextView textView = configViewHolder.title;
        textView.setText(item);
        ImageView imageView = configViewHolder.icon;
        // Preference key controlling the visibility of the item at this position
        String prefKey;
        // Positions 0 to 3 map to fixed keys, and every later position maps to "load_news". With
        // seven rows, positions 4, 5 and 6 would all toggle the same setting.
        if (position == 0) {
            prefKey = "showFavorites";
        } else if (position == 1) {
            prefKey = "showMemoryClean";
        } else if (position == 2) {
            prefKey = "showBatteryManage";
        } else if (position == 3) {
            prefKey = "showStorageManage";
        }
        else {
            prefKey = "load_news";
        }
        // A new listener is set on each bind, so a recycled holder always carries the key for its
        // current position.
        imageView.setOnClickListener(new ToggleClickListener(this, prefKey, configViewHolder));
        // A missing key counts as shown. Shown rows get a dark title and item_display; hidden rows
        // get a light title and item_hide.
        if (this.prefs.getBoolean(prefKey, true)) {
            textView.setTextColor(0xFF666666);
            imageView.setImageResource(R.drawable.item_display);
        } else {
            textView.setTextColor(0xFFCCCCCC);
            imageView.setImageResource(R.drawable.item_hide);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siderbar_configs_item, parent, false));
    }
}
