/*
 * Handles clicks on the ringer row (position 3). It logs the shared tool-click event, toggles the
 * ringer through BubbleTextView, then records the "ring" parameter.
 */
package sidebar;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

import stats.Analytics;

final class RingClickListener implements View.OnClickListener {
    final ToolsAdapter owner;

    RingClickListener(ToolsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        BubbleTextView.toggleRinger(owner.context);
        Analytics.putEvent(owner.context, "new_click_sidebar_tools_bar_para", "ring");
    }
}
