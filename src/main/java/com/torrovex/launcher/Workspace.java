/*
 * The home screen pager. setup inflates a fixed number of CellLayout pages with screen ids 0 to
 * n-1, binds the page indicator and shows the prime entry only to users who are not prime, and
 * items are then placed by screen id and cell. Every update (shortcuts, badges, restores, widget
 * installs) walks the item views through mapOverItems with a small operator. setState hands a
 * TransitionStates snapshot to the state animation, and setup must run before any item is added,
 * since addInScreen looks pages up by screen id.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.PackageUserKey;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The home screen: pages of cells holding the shortcuts, folders and widgets.
 */
public class Workspace extends PagedView {

    public enum State { NORMAL, NORMAL_HIDDEN, SPRING_LOADED, OVERVIEW }

    /**
     * Visits one item view; returning true stops the scan.
     */
    public interface ItemOperator {
        boolean evaluate(View view, ItemInfo info);
    }

    final Launcher mLauncher;
    /** Set while a pending item is added; cleared by Launcher.addPendingItem. */
    boolean mDeferRemoveExtraEmptyScreen;
    /** The cell the current drop goes to. */
    int[] mTargetCell = new int[2];
    final WorkspaceStateTransitionAnimation mStateTransitionAnimation;
    private State mState = State.NORMAL;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the Launcher activity itself; any other context makes this cast
        // throw.
        mLauncher = (Launcher) context;
        mStateTransitionAnimation = new WorkspaceStateTransitionAnimation(mLauncher, this);
    }

    /**
     * Builds the pages and binds the page indicator and the prime entry.
     */
    public void setup() {
        int pageCount = getResources().getInteger(R.integer.workspace_page_count);
        LayoutInflater inflater = mLauncher.getLayoutInflater();
        for (int i = 0; i < pageCount; i++) {
            CellLayout page = (CellLayout) inflater.inflate(R.layout.workspace_screen, this, false);
            // Screen id equals page index here, so getScreenWithId(i) finds page i.
            page.mScreenId = i;
            // The P build gives pages the long-press in overview only (see the state animation)
            if (!Utilities.IS_P_LAUNCHER) {
                page.setOnLongClickListener(mLauncher);
            }
            addView(page);
        }
        mPageIndicator = mLauncher.findViewById(R.id.page_indicator);
        // The pages were added before the indicator was assigned, so onViewAdded skipped it; the
        // count is set here instead.
        mPageIndicator.setMarkersCount(pageCount);
        View primeEntry = mLauncher.findViewById(R.id.prime_entry);
        primeEntry.setOnClickListener(new PrimeEntryClickListener(this));
        // Decided once, when setup runs: hidden for prime users, shown otherwise.
        primeEntry.setVisibility(AppUtil.isPrimeUser(mLauncher) ? View.GONE : View.VISIBLE);
    }

    public CellLayout getScreenWithId(long screenId) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            if (page.mScreenId == screenId) {
                return page;
            }
        }
        // Null when no page has that id.
        return null;
    }

    /**
     * Puts the item's view on its page at its cell.
     */
    public void addInScreen(View child, ItemInfo info) {
        // This tag is what mapOverItems later hands to operators as the item's info.
        child.setTag(info);
        getScreenWithId(info.screenId).addViewToCellLayout(child, info.cellX, info.cellY, info.spanX, info.spanY);
    }

    static Drawable getTextViewIcon(BubbleTextView textView) {
        // Index 1 of the compound drawables is the top one, where the icon sits.
        return textView.getCompoundDrawables()[1];
    }

    /**
     * Visits every item view of every page. With recurse, a folder's shortcut views are visited
     * before the folder itself.
     */
    void mapOverItems(boolean recurse, ItemOperator op) {
        // Visits pages left to right and each page's children in child order; a true result from
        // any evaluate returns at once, and the remaining items are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View item = page.getChildAt(j);
                // Without recurse a FolderIcon is visited only as itself, never its contents.
                if (recurse && item instanceof FolderIcon) {
                    for (View view : ((FolderIcon) item).getItemViews()) {
                        // Each visited view's tag must be an ItemInfo, or null, for this cast.
                        if (op.evaluate(view, (ItemInfo) view.getTag())) {
                            return;
                        }
                    }
                }
                if (op.evaluate(item, (ItemInfo) item.getTag())) {
                    return;
                }
            }
        }
    }

    /**
     * Adds a picked item at the free cells nearest to touchXY on the given page.
     */
    public void onDropExternal(int[] touchXY, PendingAddItemInfo info, CellLayout cellLayout) {
        // findNearestVacantArea fills mTargetCell; a negative x means this page has no free area
        // of the needed span.
        mTargetCell = cellLayout.findNearestVacantArea(touchXY[0], touchXY[1], info.spanX, info.spanY, mTargetCell);
        if (mTargetCell[0] < 0) {
            Toast.makeText(mLauncher, R.string.out_of_space, Toast.LENGTH_SHORT).show();
            return;
        }
        // Once the page is shown, the runnable commits the item to the desktop container on this
        // page's screen id.
        Runnable onAnimationComplete = new AddPendingItemRunnable(this, info, ItemInfo.CONTAINER_DESKTOP, cellLayout.mScreenId, info);
        int pageIndex = indexOfChild(cellLayout);
        // On the current page the item is added at once; otherwise the pager snaps to that page
        // first and the add is posted, so it runs on a later message after the snap.
        if (pageIndex == getCurrentPage()) {
            onAnimationComplete.run();
        } else {
            snapToPage(pageIndex);
            post(onAnimationComplete);
        }
    }

    public void updateShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        // Copied into a set so each view's lookup is a hash check; recurse reaches shortcuts
        // inside folders.
        mapOverItems(true, new ShortcutUpdateOperator(new HashSet<>(shortcuts)));
    }

    /**
     * Badges the package's icons with the count, then the folders holding them with their sums.
     */
    public void updateNotificationBadge(String packageName, int count) {
        // One scratch key serves both passes; folderIds is filled by the first pass and read by
        // the second.
        PackageUserKey packageKey = new PackageUserKey(null);
        HashSet<Long> folderIds = new HashSet<>();
        mapOverItems(true, new ShortcutBadgeOperator(count, this, packageKey, packageName, folderIds));
        // No recurse here, since folder icons are top-level items, and the pass above has already
        // filled folderIds.
        mapOverItems(false, new FolderBadgeOperator(count, this, packageKey, packageName, folderIds));
    }

    public void updateRestoreItems(HashSet<ItemInfo> updates) {
        mapOverItems(true, new RestoreItemOperator(updates));
    }

    public void onWidgetProvidersInstalled(ArrayList<LauncherAppWidgetInfo> changedInfo) {
        // No recurse, since pending widget views sit directly on pages.
        mapOverItems(false, new WidgetInstalledOperator(changedInfo));
    }

    public void setState(State toState, boolean animated) {
        // Built from the old state before mState changes, so the animation knows which state it
        // left.
        TransitionStates states = new TransitionStates(mState, toState);
        mState = toState;
        mStateTransitionAnimation.animateWorkspace(states, animated);
    }
}
