package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime's {@code androidx.databinding.ViewDataBinding} (the
 * runtime is not served): a binding holds the root view of the layout it was made from.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
