package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime's {@code androidx.databinding.DataBinderMapper}: maps a
 * layout to its binding. As in the real runtime, the mapping is the app's (generated, here
 * hand-written) {@code androidx.databinding.DataBinderMapperImpl}, loaded by name.
 */
public abstract class DataBinderMapper {
    private static DataBinderMapper sInstance;

    /** The binding of the inflated view of layoutId; IllegalArgumentException for a layout it does not know. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /**
     * Found by reflection on first call, where the real DataBindingUtil constructs
     * DataBinderMapperImpl directly.
     */
    static synchronized DataBinderMapper getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no androidx.databinding.DataBinderMapperImpl in the app", e);
            }
        }
        return sInstance;
    }
}
