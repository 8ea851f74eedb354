/*
 * Supplies a fixed grid of six theme categories, each cell showing an icon from categoryIcons and
 * a name from the theme_categories_name string array. The constructor computes one cell height
 * from the screen width and the column count. getView applies that height to each newly inflated
 * cell and fills in the icon, name and tag by position. getCount follows the icon array, so it
 * sets how many names must exist.
 */
package app.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import metrics.GridMetrics;

public final class CategoryAdapter extends BaseAdapter {
    private Context context;
    public int[] categoryIcons = new int[]{R.drawable.theme_categories_cool, R.drawable.theme_categories_cartoon, R.drawable.theme_categories_simple, R.drawable.theme_categories_fresh_and_natural, R.drawable.theme_categories_realism, R.drawable.theme_categories_more};
    /**
     * The constructor replaces this array with the string array resource. That resource needs at
     * least as many entries as categoryIcons, or getView throws for the last positions.
     */
    public String[] categoryNames = new String[6];
    protected LayoutInflater inflater;
    private int itemHeight;

    public CategoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int columnCount = this.context.getResources().getInteger(R.integer.theme_grid_columns_latest);
        // Cell width is the screen width minus 14 density-scaled units for each of the columns + 1
        // gaps, split across the columns and truncated; it is then scaled by 1.45 for the height.
        // For example, width 1080, density 3 and 3 columns give 1080 - 168 = 912, then /3 = 304,
        // then ×1.45 = 440.8, stored as 440.
        this.itemHeight = (int) ((float) ((int) ((GridMetrics.screenWidth - (14 * (columnCount + 1) * GridMetrics.density)) / columnCount)) * 1.45f);
        this.categoryNames = context.getResources().getStringArray(R.array.theme_categories_name);
    }

    public final int getCount() {
        return this.categoryIcons != null ? this.categoryIcons.length : 0;
    }

    public final Object getItem(int position) {
        return Integer.valueOf(this.categoryIcons[position]);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.theme_category_view_item, parent, false);
            // The height is set only when a view is freshly inflated; recycled views already carry
            // it.
            view.getLayoutParams().height = this.itemHeight;
        } else {
            view = convertView;
        }
        ((ImageView) view.findViewById(R.id.theme_category_pic)).setImageResource(this.categoryIcons[position]);
        ((TextView) view.findViewById(R.id.theme_category_name)).setText(this.categoryNames[position]);
        // Tagging the view with the category name lets the name be read back from the clicked
        // view.
        view.setTag(this.categoryNames[position]);
        return view;
    }
}
