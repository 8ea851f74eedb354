/*
 * Robolectric tests that drive the launcher's workspace through its update entry points and then
 * read back the icon views it redraws. Before each test, setUp starts a fresh launcher. The
 * shortcut and promise helpers build ShortcutInfo models, and place binds each model to a
 * BubbleTextView and adds it at a column. A placed view keeps the same model object, so a test
 * changes that model's fields and then passes it to updateShortcuts, updateNotificationBadge,
 * updateRestoreItems or onWidgetProvidersInstalled. It then checks the text, drawable level or
 * badge count on the view.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.graphics.PreloadIconDrawable;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceItemsTest {
    private Launcher launcher;
    private Workspace workspace;

    @Before
    public void setUp() {
        // A new launcher for every test means the workspace holds only the views that this test
        // adds.
        launcher = LauncherTest.startLauncher();
        workspace = launcher.mWorkspace;
    }

    /**
     * The title and component come from pkg, so "com.a" becomes component com.a/com.a.Main. The
     * 8x8 bitmap gives the view a real icon, which the tests expect to see as a BitmapDrawable.
     */
    private static ShortcutInfo shortcut(String pkg) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = pkg;
        info.intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        info.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        return info;
    }

    private BubbleTextView place(ShortcutInfo info, int cellX) {
        // cellX must be set before addInScreen, because the position is read from the model.
        info.cellX = cellX;
        BubbleTextView view = new BubbleTextView(launcher);
        view.applyFromShortcutInfo(info, false);
        workspace.addInScreen(view, info);
        return view;
    }

    private static ShortcutInfo promise(String pkg, int progress) {
        ShortcutInfo info = shortcut(pkg);
        // With the restored flag set, the view draws a PreloadIconDrawable, and the ring's level
        // follows installProgress.
        info.status = ShortcutInfo.FLAG_RESTORED_ICON;
        info.installProgress = progress;
        return info;
    }

    @Test
    public void updateShortcutsFinishesTheRingOfAnInstalledPromise() {
        ShortcutInfo installed = promise("com.a", 40);
        BubbleTextView view = place(installed, 0);
        // At 40 percent the ring is still unfinished before any update.
        assertTrue(((PreloadIconDrawable) Workspace.getTextViewIcon(view)).hasNotCompleted());

        // Clearing status turns the promise into an installed app. The same model, now retitled,
        // goes through updateShortcuts, which must both relabel the view and complete the ring.
        installed.status = 0;
        installed.title = "Mail";
        workspace.updateShortcuts(new ArrayList<>(Arrays.asList(installed)));
        assertEquals("Mail", view.getText().toString());
        // The cast still succeeds, so the drawable stays a PreloadIconDrawable and is only marked
        // complete.
        assertFalse(((PreloadIconDrawable) Workspace.getTextViewIcon(view)).hasNotCompleted());
    }

    @Test
    public void promiseFlagAgreeingWithPreloadStateChangesNothingButTheProgress() {
        ShortcutInfo installing = promise("com.a", 40);
        ShortcutInfo plain = shortcut("com.b");
        BubbleTextView installingView = place(installing, 0);
        BubbleTextView plainView = place(plain, 1);
        // Only the progress changes and the restored flag stays set, so the ring should move from
        // 40 to 70 without being replaced. The plain shortcut in the same batch keeps its bitmap.
        installing.installProgress = 70;
        workspace.updateShortcuts(new ArrayList<>(Arrays.asList(installing, plain)));
        PreloadIconDrawable ring = (PreloadIconDrawable) Workspace.getTextViewIcon(installingView);
        assertEquals(70, ring.getLevel());
        assertTrue(ring.hasNotCompleted());
        assertTrue(Workspace.getTextViewIcon(plainView) instanceof BitmapDrawable);
    }

    @Test
    public void notificationBadgeReachesIconsInFoldersAndSumsThemPerFolder() {
        BubbleTextView desktopA = place(shortcut("com.a"), 0);
        FolderInfo folder = new FolderInfo();
        // An id beyond int range: the folder ids collected and compared stay long
        folder.id = 1L << 33;
        folder.add(shortcut("com.a"));
        folder.add(shortcut("com.b"));
        folder.add(shortcut("com.c"));
        folder.cellX = 1;
        FolderIcon folderIcon = new FolderIcon(launcher, folder);
        workspace.addInScreen(folderIcon, folder);

        // com.b exists only inside the folder, so its count of 2 reaches the folder icon alone.
        workspace.updateNotificationBadge("com.b", 2);
        assertEquals(2, folderIcon.getBadgeInfo().getNotificationCount());
        // com.a is both on the desktop and inside the folder, so both views get 3. The folder
        // total becomes 2 from com.b plus 3 from com.a, which is 5.
        workspace.updateNotificationBadge("com.a", 3);
        assertEquals(3, desktopA.mBadgeInfo.getNotificationCount());
        // Index 0 is com.a because it was the first item added to the folder.
        BubbleTextView inFolderA = (BubbleTextView) folderIcon.getItemViews().get(0);
        assertEquals(3, inFolderA.mBadgeInfo.getNotificationCount());
        // com.c has no badge and adds nothing
        assertEquals(5, folderIcon.getBadgeInfo().getNotificationCount());
        assertNull(((BubbleTextView) folderIcon.getItemViews().get(2)).mBadgeInfo);
    }

    @Test
    public void installProgressRedrawsOnlyTheUpdatedItems() {
        ShortcutInfo icon = promise("com.a", 10);
        ShortcutInfo other = promise("com.b", 10);
        BubbleTextView iconView = place(icon, 0);
        BubbleTextView otherView = place(other, 1);
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(new ComponentName("com.c", "com.c.Clock"));
        widget.installProgress = 20;
        widget.cellY = 1;
        PendingAppWidgetHostView widgetView = new PendingAppWidgetHostView(launcher, widget);
        workspace.addInScreen(widgetView, widget);

        // Both icon models move to 60, but only icon and widget are passed below. The other view
        // must therefore keep its ring at 10.
        icon.installProgress = other.installProgress = 60;
        widget.installProgress = 50;
        workspace.updateRestoreItems(new HashSet<>(Arrays.asList(icon, widget)));
        assertEquals(60, Workspace.getTextViewIcon(iconView).getLevel());
        assertEquals(10, Workspace.getTextViewIcon(otherView).getLevel());
        // The pending widget's label is widget_installing formatted with the new progress of 50.
        assertEquals(launcher.getString(R.string.widget_installing, 50), widgetText(widgetView));

        // Reporting the provider as installed forces progress to 100 and switches the label to the
        // tap-to-setup text.
        workspace.onWidgetProvidersInstalled(new ArrayList<>(Arrays.asList(widget)));
        assertEquals(100, widget.installProgress);
        assertEquals(launcher.getString(R.string.widget_tap_to_setup), widgetText(widgetView));
    }

    private static String widgetText(View widgetView) {
        // The label is read from the first child of the pending view, which must be a TextView.
        return ((TextView) ((PendingAppWidgetHostView) widgetView).getChildAt(0)).getText().toString();
    }
}
