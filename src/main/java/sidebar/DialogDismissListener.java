/*
 * Dismiss handler for the popup-permission notice built by PermissionToggleClickListener. handled
 * is shared with OverlayPermissionClickListener. If the positive button never set it, closing the
 * dialog turns eye protection off, clears pendingPermission and hides the panel.
 */
package sidebar;

import android.content.DialogInterface;

import toolbox.OverlayPrefs;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ToolsAdapter owner;
    final boolean[] handled;

    DialogDismissListener(ToolsAdapter owner, boolean[] handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!handled[0]) {
            OverlayPrefs.setEyeProtectionOn(owner.context, false);
            owner.pendingPermission = false;
            ToolsAdapter.refreshPanels(owner);
        }
    }
}
