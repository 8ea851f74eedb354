/*
 * Turns a layout id and its root view into that layout's generated binding by calling the matching
 * bind method.
 */
package androidx.databinding;

import android.view.View;

import com.torrovex.launcher.databinding.ThemeSelectItemLayoutBinding;
import com.torrovex.launcher.databinding.ThemeSelectLayoutBinding;
import com.welrovan.oreo.R;

/**
 * The app's layout-to-binding map, which a data-binding build would generate; the runtime looks
 * it up by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.theme_select_layout) {
            return ThemeSelectLayoutBinding.bind(view);
        }
        if (layoutId == R.layout.theme_select_item_layout) {
            return ThemeSelectItemLayoutBinding.bind(view);
        }
        // Any layout other than the two theme-select layouts fails here instead of returning null.
        throw new IllegalArgumentException("no binding for layout " + layoutId);
    }
}
