/*
 * Looks up the three child views of a sidebar tool cell once, when the holder is created, so
 * binding does not repeat findViewById calls. The item layout has to contain tool_container,
 * tool_icon and tool_title, or the matching field is null.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * One cell of the sidebar tool grid: the clickable container, its icon and its label.
 */
public final class ToolViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final ImageView icon;
    public final TextView title;

    public ToolViewHolder(Context context, View view) {
        super(view);
        this.container = view.findViewById(R.id.tool_container);
        this.icon = view.findViewById(R.id.tool_icon);
        this.title = view.findViewById(R.id.tool_title);
    }
}
