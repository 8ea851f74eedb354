package sidebar;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * Click handler for every tool after position 4. It starts an explicit MAIN/LAUNCHER intent.
 */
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
        launchIntent.setComponent((ComponentName) view.getTag());
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000), which startActivity needs when the
        // context is not an Activity.
        launchIntent.addFlags(268435456);
        owner.context.startActivity(launchIntent);
    }
}
