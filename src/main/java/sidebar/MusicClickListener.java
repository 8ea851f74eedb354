/*
 * Handles clicks on the first tool row (position 0). It logs the shared tool-click event, then
 * opens music through BubbleTextView and records the "music" parameter.
 */
package sidebar;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

import stats.Analytics;

final class MusicClickListener implements View.OnClickListener {
    final ToolsAdapter owner;

    MusicClickListener(ToolsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        try {
            // If opening music throws, the "music" event is skipped and the error is only printed.
            BubbleTextView.openMusic(owner.context);
            Analytics.putEvent(owner.context, "new_click_sidebar_tools_bar_para", "music");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
