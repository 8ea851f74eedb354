/*
 * Launches the app whose component is stored as the tag of a sidebar tool view, logging the shared
 * tool-click analytics event first. ToolsAdapter attaches one to each row from position 5 on, and
 * the tag is read only at click time.
 */
package sidebar;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

final class AppLaunchClickListener implements View.OnClickListener {
    final ToolsAdapter owner;
    final BubbleTextView view;

    AppLaunchClickListener(ToolsAdapter owner, BubbleTextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        // The tag must be a ComponentName; the cast throws for any other non-null tag.
        launchIntent.setComponent((ComponentName) view.getTag());
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the
        // context is not an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(launchIntent);
    }
}
