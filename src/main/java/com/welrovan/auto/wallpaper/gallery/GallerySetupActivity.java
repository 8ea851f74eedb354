/*
 * Decides the result of gallery setup. On creation it observes the chosen photos for as long as
 * the activity lives and hands each change to a GalleryResultObserver. When the storage permission
 * answer arrives, it finishes, with RESULT_OK only if the permission was granted.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Setup of the gallery source, started for a result: finishes with RESULT_OK when photos are
 * chosen or storage may be read, and otherwise asks for storage access first.
 */
public class GallerySetupActivity extends AppCompatActivity {
    static final int REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryDatabase.getInstance(this).chosenPhotoDao().getChosenPhotos().observe(this, new GalleryResultObserver(this, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes leave the activity open and its result untouched.
        if (requestCode != REQUEST_READ_STORAGE) {
            return;
        }
        // An interrupted request delivers an empty grantResults, which counts as a denial here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK);
        }
        // Denied leaves RESULT_CANCELED; the chosen photos do not change here, so the observer
        // would not decide again.
        finish();
    }
}
