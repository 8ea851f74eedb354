package com.welrovan.editlib;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconSelectActivityTest {
    @Test
    public void aPackThatCannotBeReadShowsTheEmptyState() throws Exception {
        Intent intent = new Intent().putExtra(ChangeIconSelectActivity.EXTRA_ICON_PACK, "no.such.iconpack");
        ChangeIconSelectActivity activity = Robolectric.buildActivity(ChangeIconSelectActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.icons_empty);
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.icon_grid)).getAdapter().getItemCount());
    }
}
