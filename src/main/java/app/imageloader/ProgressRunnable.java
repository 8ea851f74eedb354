/*
 * Applies one progress update to a bar on the handler's thread, reconciling the newly computed
 * percentage with the value that was stored for the URL when the update was posted.
 */
package app.imageloader;

import android.view.View;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.progress.MyProgressBar;

final class ProgressRunnable implements Runnable {
    /**
     * progress is the newly computed percentage; progressValue is the stored value read at posting
     * time, where 101 marks a delivered bitmap.
     */
    final int progress;
    final String key;
    final MyProgressBar bar;
    final int progressValue;

    ProgressRunnable(int totalProgress, String key, MyProgressBar bar, int currentProgress) {
        progress = totalProgress;
        this.key = key;
        this.bar = bar;
        progressValue = currentProgress;
    }

    @Override
    public void run() {
        // Drops updates for a bar that has since been tagged with another URL.
        if (!key.equals(bar.getTag(R.id.progressBar1)))
            return;
        // A stored value above the new one wins: 100 shows the bar at 99, 101 keeps it hidden,
        // e.g. stored 101 and new 30 hides it; any other stale update is dropped.
        if (progressValue > progress) {
            if (progressValue == 100) {
                if (bar.getVisibility() == View.GONE) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(99);
            } else if (progressValue == 101) {
                bar.setVisibility(View.GONE);
            }
            return;
        }
        if (bar.getVisibility() == View.GONE) {
            bar.setVisibility(View.VISIBLE);
        }
        ImageLoader.progressValues.put(key, progress);
        // Reaching 100 stores 100, sets 99 and hides the bar; below that, e.g. stored 40 and new
        // 55, the bar shows 55.
        if (progress == 100) {
            ImageLoader.progressValues.put(key, 100);
            bar.setProgress(99);
            bar.setVisibility(View.GONE);
        } else {
            Thread.currentThread().getName();
            bar.setProgress(progress);
        }
    }
}
