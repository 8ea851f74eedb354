package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrovan.oreo.R;

/**
 * The About section of the settings, with the entries to rate the app and to send feedback.
 */
public class AboutPreFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        view.findViewById(R.id.about_rate).setOnClickListener(v -> rate(requireActivity()));
        view.findViewById(R.id.about_feedback).setOnClickListener(v -> startActivity(new Intent("feedback.intent.openactivity")
                .setPackage(requireContext().getPackageName())
                .putExtra("product_name", requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()).toString())));
        return view;
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void rate(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
