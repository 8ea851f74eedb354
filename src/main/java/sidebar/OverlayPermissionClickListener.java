/*
 * Positive button of the popup-permission notice, which sends the user to the overlay permission
 * screen for this package. Setting handled[0] stops the paired DialogDismissListener from
 * switching eye protection off. The button listener runs before the dialog dismisses, so the flag
 * is already set when dismissal happens.
 */
package sidebar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final ToolsAdapter owner;
    public final boolean[] handled;

    public OverlayPermissionClickListener(ToolsAdapter owner, boolean[] handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + owner.context.getPackageName()));
        owner.context.startActivity(intent);
        owner.pendingPermission = true;
        handled[0] = true;
    }
}
