package a2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;

/**
 * Sidebar section "memory clean".
 */
public final class c_2 {
    public final MemoryView view;

    public c_2(Context context, ViewGroup parent) {
        view = (MemoryView) LayoutInflater.from(context).inflate(R.layout.sidebar_memory, parent, false);
        view.i();
        parent.addView(view);
    }

    /** The section's view, or null while the section is hidden. */
    public MemoryView a() {
        return view.getVisibility() == View.VISIBLE ? view : null;
    }
}
