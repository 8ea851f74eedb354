/*
 * Flips one visibility preference of SidebarConfigAdapter, restyles the row immediately, then asks
 * the adapter to rebind that row.
 */
package sidebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;

final class ToggleClickListener implements View.OnClickListener {
    final SidebarConfigAdapter adapter;
    final String key;
    final SidebarConfigAdapter.ConfigViewHolder holder;

    ToggleClickListener(SidebarConfigAdapter adapter, String key, SidebarConfigAdapter.ConfigViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Uses the same default of true as binding, so the first click on an unset key stores
        // false.
        boolean enabled = adapter.prefs.getBoolean(key, true);
        // commit writes synchronously, so the rebind below already reads the new value.
        adapter.prefs.edit().putBoolean(key, !enabled).commit();
        TextView title = holder.title;
        ImageView icon = holder.icon;
        // Styling follows the old value: a row that was hidden now shows as displayed, and the
        // other way round.
        if (!enabled) {
            title.setTextColor(0xFF666666);
            icon.setImageResource(R.drawable.item_display);
        } else {
            title.setTextColor(0xFFCCCCCC);
            icon.setImageResource(R.drawable.item_hide);
        }
        // Rebinding the item applies the stored state
        adapter.notifyItemChanged(holder.getAbsoluteAdapterPosition());
    }
}
