/*
 * Checks when the gallery setup screen finishes with RESULT_OK. With neither chosen photos nor
 * storage read access, it requests the permission and finishes once it is granted. With either a
 * stored photo or granted access, it finishes without asking. The second test shares the
 * application-wide GalleryDatabase between its two activities, so the photo inserted first must be
 * deleted before the access case runs.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welrovan.auto.wallpaper.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallerySetupActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void withoutPhotosOrAccessItAsksAndFinishesOnceGranted() throws Exception {
        GallerySetupActivity activity = Robolectric.buildActivity(GallerySetupActivity.class).setup().get();
        // The permission request comes only after the asynchronous check for stored photos, so the
        // test polls for it.
        Waits.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Request code 1 must match the code passed back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        // The grant is delivered by calling the callback directly rather than through the shadow's
        // permission state.
        activity.onRequestPermissionsResult(1, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aChosenPhotoOrStorageAccessFinishesAtOnce() throws Exception {
        GalleryDatabase.getInstance(RuntimeEnvironment.getApplication()).chosenPhotoDao().insertChosenPhotos(
                RuntimeEnvironment.getApplication(), Collections.singletonList(new ChosenPhoto(Uri.parse("file:///a.jpg"), false)));
        GallerySetupActivity withPhoto = Robolectric.buildActivity(GallerySetupActivity.class).setup().get();
        Waits.until(withPhoto::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withPhoto).getResultCode());
        // No request was made, which shows the stored photo alone was enough.
        assertNull(shadowOf(withPhoto).getLastRequestedPermission());

        // Deletes by id 1, relying on the single insert above having received the first id in this
        // test's fresh database.
        GalleryDatabase.getInstance(withPhoto).chosenPhotoDao().deleteChosenPhotos(new long[]{1});
        // With the photo gone, only the granted read permission can let the second activity
        // finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        GallerySetupActivity withAccess = Robolectric.buildActivity(GallerySetupActivity.class).setup().get();
        Waits.until(withAccess::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(withAccess).getResultCode());
    }
}
