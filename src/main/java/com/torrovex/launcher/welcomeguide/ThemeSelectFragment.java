/*
 * A welcome-guide page that shows theme previews in a horizontal list and lets the user pick one.
 * onCreateView refills themeInfoList, but only when Utilities.IS_RR_LAUNCHER is set, and builds an
 * Adapter that attaches itself to the RecyclerView. It also sizes the list items from the display
 * metrics. The field selected is shared by binding and clicks: binding draws the highlight from
 * it, and a click moves it. A click saves the theme package through ThemeLikes and, for every
 * package but one, sets the wallpaper on a background task.
 */
package com.torrovex.launcher.welcomeguide;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.databinding.ThemeSelectItemLayoutBinding;
import com.torrovex.launcher.databinding.ThemeSelectLayoutBinding;
import com.torrovex.launcher.util.TaskExecutor;

import launcher.widget.ThemeLikes;

import java.util.ArrayList;

import util.DisplayUtils;

// 选择主题页面
public class ThemeSelectFragment extends Fragment {

    /**
     * Set in onCreateView before the Adapter is built. The Adapter constructor and the click
     * listener both reach the RecyclerView through it.
     */
    ThemeSelectLayoutBinding binding;

    private boolean init;

    /**
     * Adapter positions are indexes into this list, so the order of add calls in onCreateView
     * fixes which theme sits at DEFAULT_SELECTION.
     */
    private final ArrayList<ThemeInfo> themeInfoList = new ArrayList<>();

    // 默认选择第一个主题
    public static final int DEFAULT_SELECTION = 0;
    /**
     * Adapter position of the highlighted theme. It starts at DEFAULT_SELECTION on a first
     * start, and a recreated fragment takes it back from its saved state.
     */
    int selected = DEFAULT_SELECTION;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init turns true only in onCreateView, so the default wallpaper is applied only in an
        // onCreate that runs before this instance's first view, and not when the fragment is
        // recreated with a theme already picked. It runs on a background task. It matches the
        // first theme, which is DEFAULT_SELECTION.
        if(savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes. If the key is missing, the
            // highlight falls back to the first theme.
            selected = savedInstanceState.getInt("selected", DEFAULT_SELECTION);
        } else if(!init) {
            // Applies the first theme's wallpaper, so what is shown matches the theme highlighted
            // by default before any click.
            TaskExecutor.execute(() -> {
                DisplayUtils.applyWallpaper(getActivity(), getResources(), R.drawable.ic_wallpaper_fen);
            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the key read back in onCreate.
        outState.putInt("selected", selected);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflating here, before the Adapter is built, is needed because the Adapter constructor
        // reads binding.selectTheme and binding.selectRv.
        binding = DataBindingUtil.inflate(inflater, R.layout.theme_select_layout, container, false);
        init = true;

        // Clearing first keeps a recreated view from adding the themes twice. When IS_RR_LAUNCHER
        // is false the list stays empty and the RecyclerView shows no items.
        themeInfoList.clear();

        if(Utilities.IS_RR_LAUNCHER) {
            // 5个主题，第一个默认
            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_samsung,
                    R.drawable.ic_wallpaper_fen,
                    "com.oro.launcher.wallpaper_adapter_samsung",
                    "theme_preview_android_wp_samsung"));

            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_ios,
                    R.drawable.ic_wallpaper_lv,
                    "com.oro.launcher.wallpaper_adapter_ios",
                    "theme_preview_android_wp_ios"));

            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_circle,
                    R.drawable.ic_wallpaper_lan,
                    "com.oro.launcher.wallpaper_adapter_circle",
                    "theme_preview_android_wp_circle"));

            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_native,
                    R.drawable.ic_wallpaper_zong,
                    "com.oro.launcher.wallpaper_adapter_native",
                    "theme_preview_android_wp_native"));

            // normal round
            themeInfoList.add(new ThemeInfo(R.string.android_theme_normal,
                    R.drawable.theme_preview_android_o_round,
                    "com.oro.launcher.o.s8",
                    "theme_preview_android_s8"));
        }

        // 主题列表
        new Adapter(binding.selectRv);

        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        View.OnClickListener listener = (View.OnClickListener) getActivity();
        // 点击"下一页"
        binding.themeSelectGoto.setOnClickListener(listener);

        binding.styleToast.setOnClickListener(new StyleToastListener(this, 4));

        return binding.getRoot(); // 顶层布局
    }

    /**
     * Registers itself on the RecyclerView in its constructor, so onCreateView does not keep a
     * reference to it. It binds from themeInfoList and selected in the enclosing fragment.
     */
    final class Adapter extends RecyclerView.Adapter {

        /**
         * These stay 0 when getContext() is null at construction, and the item then gets zero size
         * when bound.
         */
        int itemWidth = 0;
        int itemHeight = 0;

        int leftGap = 0;

        Adapter(RecyclerView rv) {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(this);

            if(getContext() != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();

                float ratio = 0.6f;

                // 宽高比较小且分辨率不高的屏幕：缩小条目并减半顶部间距
                float rate = (float) dm.heightPixels / (float) dm.widthPixels;
                // The longer screen side, so the test gives the same result in portrait and
                // landscape.
                int w = Math.max(dm.widthPixels, dm.heightPixels);
                // Example: 1080x1920 gives a rate of about 1.78 and w=1920, so ratio becomes 0.5.
                // 1080x2340 gives about 2.17, so ratio stays 0.6.
                if(rate < 1.8 && w < 2000) {
                    ratio = 0.5f;

                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) binding.selectTheme.getLayoutParams();

                    // Integer division, so an odd margin rounds down.
                    mp.topMargin = mp.topMargin / 2;

                    binding.selectTheme.setLayoutParams(mp);
                }

                // Worked on 1080x1920 with ratio 0.5: itemWidth = 540, and itemHeight =
                // (int)(540*1.777 + 64dp in px) = (int)(959.58 + 192) = 1151 if 64dp is 192px. The
                // extra height is room below the image.
                itemWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels) * ratio);
                itemHeight = (int) (itemWidth * 1.777f + Utilities.pxFromDp(64, getResources().getDisplayMetrics()));

                // On 1080 wide with itemWidth 540, leftGap = 270. This puts the first and last
                // items in the middle of the screen's short side when they are scrolled to the
                // ends.
                leftGap = (Math.min(dm.widthPixels, dm.heightPixels) - itemWidth) / 2;
            }

            // Each side of an item gets this, so two neighbouring items are 32dp apart.
            int middleGap = Utilities.pxFromDp(16,  getActivity().getResources().getDisplayMetrics());

            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // A view without an adapter position gets -1 here and takes the middle-item
                    // branch.
                    int position = parent.getChildAdapterPosition(view);
                    // With a single item, only this branch runs, so its right side gets middleGap
                    // instead of leftGap.
                    if(position == 0) {
                        // 最左边
                        outRect.left = leftGap;
                        outRect.right = middleGap;
                    } else if(position == themeInfoList.size() - 1) {
                        outRect.left = middleGap;
                        outRect.right = leftGap;
                    } else {
                        outRect.left = middleGap;
                        outRect.right = middleGap;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return themeInfoList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Holder h = (Holder) holder;

            // If the item has no layout params yet, it keeps the size from its layout file.
            ViewGroup.LayoutParams params = h.itemView.getLayoutParams();
            if(params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
            }

            ViewGroup.LayoutParams params2 = h.itemBinding.themeIv.getLayoutParams();
            if(params2 != null) {
                params2.width = itemWidth;
                // The image has a 1.777 height-to-width ratio, close to 16:9. The item's other
                // 64dp of height lies outside the image.
                params2.height = (int) (itemWidth * 1.777f);
            }

            ThemeInfo themeInfo = themeInfoList.get(position);

            // previewName is a drawable name, not a resource id. getIdentifier returns 0 when no such
            // drawable exists, and the image is then not set.
            int icon = getResources().getIdentifier(themeInfo.previewName, "drawable", "com.welrovan.oreo");
            if(icon > 0) {
                h.itemBinding.themeIv.setImageResource(icon);
            }

            h.itemBinding.themeCheckTv.setText(themeInfo.titleId);

            // The highlight is recomputed from selected on every bind, so recycled views and items
            // refreshed by notifyItemChanged show the current choice.
            h.itemBinding.themeSelectBg.setSelected(position == selected);
            h.itemBinding.themeIv.setSelected(position == selected);
            h.itemBinding.themeCheckIv.setChecked(position == selected);
            h.itemBinding.themeCheckTv.setSelected(position == selected);

            // 设置主题图点击事件
            h.itemBinding.getRoot().setOnClickListener(new ItemClickListener(h, themeInfo));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // This local binding hides the fragment's field of the same name.
            ThemeSelectItemLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.theme_select_item_layout, parent, false);

            Holder holder = new Holder(binding);

            return holder;
        }

        /**
         * Keeps the holder and theme from the bind that created it. A later rebind replaces the
         * listener with a new one.
         */
        final class ItemClickListener implements View.OnClickListener {
            final Holder holder; // 被点击的条目
            final ThemeInfo info;

            ItemClickListener(Holder holder, ThemeInfo info) {
                this.holder = holder;
                this.info = info;
            }

            @Override
            public void onClick(View v) {

                // Clicking the already highlighted theme does nothing, so its wallpaper is not
                // applied again.
                if(holder.getAbsoluteAdapterPosition() == selected) return;

                // The previous item may be scrolled off screen and have no holder. In that case
                // notifyItemChanged makes it rebind later, and by then selected already points to
                // the new item, so the rebind clears its highlight.
                Holder old = (Holder) binding.selectRv.findViewHolderForAdapterPosition(selected);
                if(old != null) {
                    old.itemBinding.themeSelectBg.setSelected(false);
                    old.itemBinding.themeIv.setSelected(false);
                    old.itemBinding.themeCheckIv.setChecked(false);
                    old.itemBinding.themeCheckTv.setSelected(false);
                } else {
                    notifyItemChanged(selected);
                }

                holder.itemBinding.themeIv.setSelected(true);
                holder.itemBinding.themeSelectBg.setSelected(true);
                holder.itemBinding.themeCheckIv.setChecked(true);
                holder.itemBinding.themeCheckTv.setSelected(true);

                // Must come after the old position is used above, since that code needs the
                // previous value.
                selected = holder.getAbsoluteAdapterPosition();

                // 记录当前所选主题
                ThemeLikes.setThemePackageName(getActivity(), info.themePkg);

                // 在后台线程设置壁纸
                if(!info.themePkg.equals("com.oro.launcher.o.s8")) {
                    // The theme whose package is "com.oro.launcher.o.s8" (the fifth entry) is
                    // saved but leaves the wallpaper unchanged.
                    TaskExecutor.execute(new WallpaperApplyTask(this, info));
                }
            }

            /**
             * Lets WallpaperApplyTask reach the fragment's activity and resources from outside the
             * inner classes.
             */
            ThemeSelectFragment getFragment() {
                return ThemeSelectFragment.this;
            }
        }
    }

    // 主题列表 item
    final class Holder extends RecyclerView.ViewHolder {

        /**
         * Holds the views that binding and the click listener toggle for selection.
         */
        ThemeSelectItemLayoutBinding itemBinding;

        Holder(ThemeSelectItemLayoutBinding binding) {
            super(binding.getRoot());

            this.itemBinding = binding;
        }
    }

    /**
     * titleId is a string resource shown under the preview. previewName is a drawable name looked
     * up by name. wallpaperId is the drawable applied as the wallpaper.
     */
    static final class ThemeInfo {
        String themePkg;

        int titleId;
        String previewName;

        int wallpaperId;

        /**
         * The argument order, with wallpaperId second, is not the field order, so callers pass the
         * wallpaper drawable before the package name.
         */
        public ThemeInfo(int titleId, int wallpaperId, String themePkg, String previewName) {
            this.themePkg = themePkg;

            this.titleId = titleId;
            this.previewName = previewName;

            this.wallpaperId = wallpaperId;
        }
    }

}
