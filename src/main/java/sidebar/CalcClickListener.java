/*
 * Handles clicks on the calculator row (position 2). It logs the shared tool-click event, opens
 * the calculator through BubbleTextView, then records the "calc" parameter.
 */
package sidebar;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

import stats.Analytics;

final class CalcClickListener implements View.OnClickListener {
    final ToolsAdapter owner;

    CalcClickListener(ToolsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        BubbleTextView.openCalculator(owner.context);
        Analytics.putEvent(owner.context, "new_click_sidebar_tools_bar_para", "calc");
    }
}
