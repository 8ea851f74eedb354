/*
 * Adapter for the sidebar tools list. Rows 0 to 4 are fixed tools (music, camera, calculator,
 * ringer, eye protection), and each later row launches an app. onBindViewHolder attaches the
 * listener that matches the position. The adapter also holds the state the eye protection
 * listeners share: the active panel helper, useXiaomi to choose between the helpers, and
 * pendingPermission to gate the toggle. The first row gets its own layout through getItemViewType.
 */
package sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.view.NormalPanelHelper;
import com.welrovan.sidebar.view.XiaomiPanelHelper;

import java.util.ArrayList;
import java.util.List;

import holder.ToolViewHolder;
import toolbox.OverlayPrefs;
import toolbox.ThemeColorUtil;

public final class ToolsAdapter extends RecyclerView.Adapter {
    /**
     * Each BubbleTextView supplies its row's icon (top compound drawable), title (text) and, for
     * app rows, the launch target (tag).
     */
    List<BubbleTextView> items;
    LayoutInflater inflater;
    Context context;
    XiaomiPanelHelper xiaomiHelper;
    NormalPanelHelper normalHelper;

    /**
     * True when xiaomiHelper is the active helper; PermissionToggleClickListener sets it together
     * with the helpers.
     */
    boolean useXiaomi;
    /**
     * Starts true so the first eye protection click can toggle. The permission dialogs clear it,
     * and their buttons set it again.
     */
    boolean pendingPermission = true;

    /**
     * The holder bound most recently; refresh() does nothing until at least one row has been
     * bound.
     */
    private ToolViewHolder holder;

    public ToolsAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Hides the active panel. It calls the helper chosen by the last PermissionToggleClickListener
     * click, so that click must have run first.
     */
    static void refreshPanels(ToolsAdapter adapter) {
        if (adapter.useXiaomi) {
            adapter.xiaomiHelper.hide();
        } else {
            adapter.normalHelper.hide();
        }
    }

    @Override
    public final int getItemCount() {
        List<BubbleTextView> list = this.items;
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // View type 1 is for the first row and 2 for every other row; onCreateViewHolder uses it
        // to choose sidebar_tool_item or sidebar_tool_item2.
        if (i == 0) return 1;
        return 2;
    }

    public final void refresh() {
        if (holder == null) return;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
        this.holder = toolViewHolder;
        
        BubbleTextView bubbleTextViewItem = items.get(position);
        // A null entry leaves the holder untouched, including any listeners from its previous
        // binding.
        if (bubbleTextViewItem == null) return;
        
        Drawable topDrawable = bubbleTextViewItem.getCompoundDrawables()[1];
        int color = ThemeColorUtil.getIconColor(context);
        // Only the five fixed tools have their drawable tinted, and only when getIconColor is not
        // -1. Position 6, for example, keeps the app icon's own colors.
        if (position < 5 && color != -1) {
            topDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        
        toolViewHolder.icon.setImageDrawable(topDrawable);
        toolViewHolder.title.setText(items.get(position).getText());
        // A recycled eye protection row must not keep its tint or its long press
        toolViewHolder.icon.clearColorFilter();
        toolViewHolder.container.setOnLongClickListener(null);

        // Each fixed position gets its own listener and returns, so the app launch code below runs
        // only for position 5 and later.
        if (position == 0) {
            toolViewHolder.container.setOnClickListener(new MusicClickListener(this));
            return;
        }
        if (position == 1) {
            toolViewHolder.container.setOnClickListener(new CameraClickListener(this));
            return;
        }
        if (position == 2) {
            toolViewHolder.container.setOnClickListener(new CalcClickListener(this));
            return;
        }
        if (position == 3) {
            toolViewHolder.container.setOnClickListener(new RingClickListener(this));
            return;
        }
        
        // Eye protection toggle; a long press opens its settings
        if (position == 4) {
            // The tint shows the stored flag: #69DF4D when on, otherwise the theme icon color. A
            // color of -1 gives a white filter.
            if (OverlayPrefs.isEyeProtectionOn(context)) {
                toolViewHolder.icon.setColorFilter(Color.parseColor("#69DF4D"));
            } else {
                toolViewHolder.icon.setColorFilter(color);
            }
            toolViewHolder.container.setOnClickListener(new PermissionToggleClickListener(this, toolViewHolder));
            toolViewHolder.container.setOnLongClickListener(new EyeProtectLongClickListener(this));
            return;
        }
        
        // The item's tag is read later, at click time, as the component to launch.
        BubbleTextView appToolItem = items.get(position);
        toolViewHolder.container.setOnClickListener(new AppLaunchClickListener(this, appToolItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.sidebar_tool_item, parent, false);
            return new ToolViewHolder(context, v);
        }
        View v = inflater.inflate(R.layout.sidebar_tool_item2, parent, false);
        return new ToolViewHolder(context, v);
    }
}
