/*
 * Handles clicks on the camera row (position 1). It logs the shared tool-click event, starts the
 * still-image camera intent, and records the "camera" parameter whether or not the start worked.
 */
package sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import stats.Analytics;

final class CameraClickListener implements View.OnClickListener {
    final ToolsAdapter owner;

    CameraClickListener(ToolsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        try {
            Context context = owner.context;
            try {
                context.startActivity(new Intent("android.media.action.STILL_IMAGE_CAMERA"));
            } catch (Exception e) {
                // A failed start becomes a short toast instead of propagating, so the analytics
                // call below still runs.
                Toast.makeText(context, context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
            }
            Analytics.putEvent(owner.context, "new_click_sidebar_tools_bar_para", "camera");
        } catch (Exception e) {
            // The outer catch only covers the toast and analytics calls; failures there are
            // printed and dropped.
            e.printStackTrace();
        }
    }
}
