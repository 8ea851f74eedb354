/*
 * Long-press handler on the eye protection row. It opens EyeProtectionActivity restricted to this
 * package and records an "EyeProtect" event. Any failure is swallowed.
 */
package sidebar;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.EyeProtectionActivity;

import stats.Analytics;

final class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ToolsAdapter owner;

    EyeProtectLongClickListener(ToolsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            Intent intent = new Intent(owner.context, EyeProtectionActivity.class);
            intent.setPackage(owner.context.getPackageName());
            owner.context.startActivity(intent);
            Analytics.putEvent(owner.context, "new_click_sidebar_tools_bar_para", "EyeProtect");
        } catch (Exception ignored) {
        }
        // Returns true even when the start fails, so the long press is always consumed and no
        // click follows it.
        return true;
    }
}
