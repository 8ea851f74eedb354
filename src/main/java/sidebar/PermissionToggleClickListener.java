/*
 * Handles clicks on the eye protection row. It first picks which panel helper the adapter uses. On
 * devices that pass a brand test but lack popup or overlay permission, it shows a notice and
 * clears pendingPermission, so this click does not toggle. Otherwise pendingPermission keeps its
 * last value, and if that is true the click flips the stored eye protection flag, retints the icon
 * and shows or hides the panel. refreshPanels and the dialog listeners later rely on the helpers
 * set here.
 */
package sidebar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.NormalPanelHelper;
import com.welrovan.sidebar.view.XiaomiPanelHelper;
import com.umeng.analytics.MobclickAgent;

import holder.ToolViewHolder;
import permission.OverlayPermissionChecker;
import launcher.widget.DigitalClockWidget;
import toolbox.DeviceInfo;
import toolbox.OverlayPrefs;

final class PermissionToggleClickListener implements View.OnClickListener {
    final ToolViewHolder holder;
    final ToolsAdapter owner;

    PermissionToggleClickListener(ToolsAdapter owner, ToolViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(owner.context, "sidebar_click_tools");
        // The older-device case needs the brand string "Xiaomi", getMiuiVersion() equal to 8 and
        // an SDK below N_MR1. Only that combination uses XiaomiPanelHelper.
        boolean xiaomiOld = TextUtils.equals("Xiaomi", Build.BRAND) 
                && DeviceInfo.getMiuiVersion() == 8 
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
        if (xiaomiOld) {
            // Exactly one helper stays non-null, and useXiaomi records which one. refreshPanels
            // and the toggle below branch on it and call that helper directly.
            owner.xiaomiHelper = XiaomiPanelHelper.getInstance(owner.context);
            owner.normalHelper = null;
            owner.useXiaomi = true;
        } else {
            owner.normalHelper = NormalPanelHelper.getInstance(owner.context);
            owner.xiaomiHelper = null;
            owner.useXiaomi = false;
        }

        // Fallback dialog theme, used when the attribute read from the current theme is unresolved
        // (-1).
        int dialogTheme = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
        // First notice case: brand "Xiaomi", getMiuiVersion() above 8 or isMiui set, and no popup
        // permission.
        if (TextUtils.equals("Xiaomi", Build.BRAND)
                && (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isMiui)
                && !DeviceInfo.hasPopupPermission(owner.context)) {
            // Clearing the flag here makes the toggle block at the end skip this click. The
            // dialog's listeners decide what happens afterwards.
            owner.pendingPermission = false;
            // One-element array, so the positive-button and dismiss listeners share the same
            // written value.
            final boolean[] handled = new boolean[]{false};
            TypedArray ta = owner.context.getTheme()
                    .obtainStyledAttributes(DigitalClockWidget.MATERIAL_DIALOG_ATTRS);
            int id = ta.getResourceId(ta.getIndex(0), -1);
            if (id == -1) id = dialogTheme;
            // The TypedArray is recycled once the id has been read, as TypedArray requires.
            ta.recycle();
            
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.context, id);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
            
            OverlayPermissionClickListener listener = new OverlayPermissionClickListener(owner, handled);
            builder.setPositiveButton(R.string.got_it, listener);
            
            // Corners are set to card_radius_bg only when the builder's background is a
            // MaterialShapeDrawable; other backgrounds are left unchanged.
            Drawable bg = builder.getBackground();
            if (bg instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) bg).setCornerSize(owner.context.getResources().getDimension(R.dimen.card_radius_bg));
            }
            
            builder.setOnDismissListener(new DialogDismissListener(owner, handled));
            builder.show();
        } else if (DeviceInfo.isMiui && !OverlayPermissionChecker.canDrawOverlays(owner.context)) {
            owner.pendingPermission = false;
            TypedArray ta = owner.context.getTheme()
                    .obtainStyledAttributes(DigitalClockWidget.MATERIAL_DIALOG_ATTRS);
            int id = ta.getResourceId(ta.getIndex(0), -1);
            if (id == -1) id = dialogTheme;
            ta.recycle();
            
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.context, id);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.request_draw_over_app);
            
            builder.setPositiveButton(R.string.got_it, new PermissionDialogClickListener(0, owner));
            
            Drawable bg = builder.getBackground();
            if (bg instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) bg).setCornerSize(owner.context.getResources().getDimension(R.dimen.card_radius_bg));
            }
            builder.show();
        }

        // Without a dialog, pendingPermission keeps its previous value. It starts true in
        // ToolsAdapter, so a first click with no dialog toggles directly.
        if (owner.pendingPermission) {
            if (OverlayPrefs.isEyeProtectionOn(owner.context)) {
                // Turning off: the icon goes back to white, the flag is cleared and refreshPanels
                // hides the active panel.
                holder.icon.setColorFilter(Color.WHITE);
                OverlayPrefs.setEyeProtectionOn(owner.context, false);
                ToolsAdapter.refreshPanels(owner);
            } else {
                // Turning on: the icon gets the #69DF4D tint, the flag is stored, and the helper
                // chosen above shows the panel.
                holder.icon.setColorFilter(Color.parseColor("#69DF4D"));
                OverlayPrefs.setEyeProtectionOn(owner.context, true);
                if (owner.useXiaomi) {
                    owner.xiaomiHelper.show();
                } else {
                    owner.normalHelper.show();
                }
            }
        }
    }
}
