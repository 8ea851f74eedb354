package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data-binding runtime's {@code androidx.databinding.DataBindingUtil}: inflates
 * a layout and returns the binding the app's mapper gives for it.
 */
public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Binds only the last added child; for a merge layout adding several, the real runtime
        // binds them all.
        if (attachToParent && parent != null) {
            // inflate returned the parent: the new layout is its last child
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) DataBinderMapper.getInstance().getDataBinder(view, layoutId);
    }
}
