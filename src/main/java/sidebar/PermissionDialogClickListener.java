/*
 * Dialog button handler that branches on type. Type 0 treats the adapter as a ToolsAdapter and
 * opens the overlay permission settings for its package. Any other value passes the adapter to
 * BadgeAppListAdapter.onConfirmClick. The adapter's class must match the type, or the cast throws.
 */
package sidebar;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.appbadge.BadgeAppListAdapter;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;

    public PermissionDialogClickListener(int type, RecyclerView.Adapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                ToolsAdapter toolsAdapter = (ToolsAdapter) adapter;
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + toolsAdapter.context.getPackageName()));
                // A resolved settings activity is targeted directly. When none resolves, the
                // intent is wrapped in a chooser instead of being started as it is.
                ComponentName resolveActivity = intent.resolveActivity(toolsAdapter.context.getPackageManager());
                if (resolveActivity != null) {
                    intent.setComponent(resolveActivity);
                } else {
                    intent = Intent.createChooser(intent, "");
                }
                toolsAdapter.context.startActivity(intent);
                // Sets the flag as soon as settings open, before the user has granted anything, so
                // a later toggle click can act.
                toolsAdapter.pendingPermission = true;
                return;
            }
            default: {
                BadgeAppListAdapter.onConfirmClick((BadgeAppListAdapter) adapter);
                return;
            }
        }
    }
}
