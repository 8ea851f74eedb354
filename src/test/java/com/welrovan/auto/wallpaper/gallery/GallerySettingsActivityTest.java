/*
 * Drives the gallery settings screen under Robolectric. The first test adds two photos through a
 * document picker result and checks the grid, the empty view and selection mode. The second checks
 * how the photo grid's padding follows window insets. Photos load asynchronously, so the first
 * test waits with Waits.until before each check on the grid.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallerySettingsActivityTest {
    @Test
    public void pickedPhotosAreStoredShownAndSelectable() throws Exception {
        // Registers Picasso's content provider so Picasso has a context when the grid cells load
        // thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        GallerySettingsActivity activity = Robolectric.buildActivity(GallerySettingsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photo_grid);
        // With no chosen photos yet, the empty view becomes visible only once the asynchronous
        // load finishes.
        Waits.until(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.add_photos).performClick();
        // The add button must start the picker for a result; receiveResult below matches on this
        // exact intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Two URIs in the clip data, one per picked photo, are what make the grid reach two
        // children.
        ClipData clip = ClipData.newRawUri("", Uri.parse("file:///photos/a.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///photos/b.jpg")));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // Storing the photos and reloading the list happen off the test thread, so the child count
        // is polled.
        Waits.until(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        // A tap selects the photo and enters selection mode; a second tap leaves it
        grid.getChildAt(0).performClick();
        assertEquals("1 selected", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.add_photos).getVisibility());
        // The title and the button change within the click itself, while the overlay is polled
        // until the cell shows it.
        Waits.until(() -> grid.getChildAt(0).findViewById(R.id.checked_overlay).getVisibility() == View.VISIBLE);
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_photos).getVisibility());
    }

    @Test
    public void photoGridIsPaddedForSystemBarsAndTheButton() {
        GallerySettingsActivity activity = Robolectric.buildActivity(GallerySettingsActivity.class).setup().get();
        View grid = activity.findViewById(R.id.photo_grid);
        // A 24 px top inset and a 48 px bottom system inset are dispatched straight to the grid.
        ViewCompat.dispatchApplyWindowInsets(grid, new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        int spacing = activity.getResources().getDimensionPixelSize(R.dimen.gallery_chosen_photo_grid_spacing);
        int fab = activity.getResources().getDimensionPixelSize(R.dimen.gallery_fab_space);
        assertEquals(spacing, grid.getPaddingTop());
        // The top padding keeps only the spacing and ignores the 24 px top inset, while the bottom
        // stacks the button space, both insets and the spacing. With, say, 16 px spacing and 80 px
        // button space, the bottom would be 80 + 24 + 48 + 16 = 168.
        assertEquals(fab + 24 + 48 + spacing, grid.getPaddingBottom());
    }
}
