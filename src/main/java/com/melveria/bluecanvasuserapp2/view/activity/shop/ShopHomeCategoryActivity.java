/*
 * Shows a two-tab category picker, a filter tab and a theme tab, built from two lists held on the
 * shared model. When either list is missing, onCreate sends the theme request first. That
 * request's callback then sends the category request, and the category callback calls initLayout,
 * which attaches the pager and re-enables the reset button. Both fragments read the model lists
 * when their views are created. Selections are written with setChecked onto the list items
 * themselves rather than kept in the views. The back button nulls both lists so the next opening
 * reloads them, while the search button closes the screen and leaves them in place. A static
 * helper loads an image with Glide and falls back to a second URL.
 */
package com.melveria.bluecanvasuserapp2.view.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryFilterVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryThemeVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.utils.FileUtils;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.component.ExpandableHeightGridView;
import com.melveria.bluecanvasuserapp2.view.component.ExpandableHeightListView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the pager and runs the two chained requests. model is the MainModel field inherited from
 * BaseActivity, and the nested fragments read that same object.
 */
public class ShopHomeCategoryActivity extends BaseActivity {

    private final static String TAG = ShopHomeCategoryActivity.class.getSimpleName();

    /**
     * Holds this activity so it can be passed to the CategoryThemeFragment constructor.
     */
    private Context mContext;
    /**
     * Read, together with ll_middle_space, by CategoryThemeFragment to size its bottom spacer. The
     * nested fragment can reach these private fields because it is declared inside this class.
     */
    private RelativeLayout rl_top_space;
    private LinearLayout ll_middle_space;

    private Button btn_search;

    private TabLayout tabLayout;
    /**
     * Assigned only in initLayout, so it is null until the first successful load finishes.
     */
    private ViewPager viewPager;
    /**
     * Its enabled state marks whether a load may be started. It is disabled at the start of a
     * reset and re-enabled by initLayout or by a failed response.
     */
    private ImageButton ib_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the layout is inflated into a
        // window that already has no status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shop_category);

        closeUiLoading();

        mContext = this;

        rl_top_space = findViewById(R.id.rl_top_space);
        ll_middle_space = findViewById(R.id.ll_middle_space);
        ib_reset = findViewById(R.id.ib_reset);
        tabLayout = (TabLayout) findViewById(R.id.tabs);


        // If either list is missing, both requests are sent. Each callback stores its response
        // only when its list is null, so a list that is already present is kept. For example, with
        // the theme list present and the category list null, the theme response is discarded and
        // only the category response is stored.
        if (model.categorythemeList == null || model.categoryList == null) {
            apiGetCategoryThemeList();
        }
        else {
            // With both lists already on the model, the tabs are built at once and no request is
            // sent.
            initLayout();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Routes the close button through onBackPressed, so the model lists are cleared here as well.
     */
    public void onFinishClick(View v) {
        onBackPressed();
    }

    /**
     * The reset button stays disabled until initLayout runs at the end of a successful reload, or
     * until a reload fails, which blocks repeated reloads while one is in flight. The lists are nulled so that the
     * callbacks store the new responses.
     */
    public void onResetCategoryClick(View v) {

        ib_reset.setEnabled(false);

        // A fresh adapter is attached while the model lists still hold the old data. The lists are
        // nulled only after that, and initLayout later attaches yet another adapter once the
        // reload finishes.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        model.categorythemeList = null;
        model.categoryList = null;
        apiGetCategoryThemeList();

    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Supplies exactly two pages. Each page is created from the activity's model, and the
         * theme page also receives the activity as its context.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                // Page 0 is the filter tab, built from model.categoryList.
                case 0: {
                    return new CategoryFilterFragment(model);
                }
                // Page 1 is the theme tab, built from model.categorythemeList.
                case 1: {
                    return new CategoryThemeFragment(model, mContext);
                }
            }
            // Not reached in practice, because getCount limits positions to 0 and 1.
            return null;
        }



        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Tab titles come from string resources through BaseActivity.getStr and use
                    // the same position order as getItem.
                    return getStr(R.string.shop_home_category_filter);
                case 1:
                    return getStr(R.string.shop_home_category_theme);
            }
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // Clearing both lists makes the next onCreate see nulls and fetch fresh data. Any check
        // states stored on the old items are dropped with them.
        model.categorythemeList = null;
        model.categoryList = null;
        finish();
        // Passing 0 and 0 turns off the closing animation, in the same way as the search button.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    /**
     * The lint check for fragments whose constructor takes arguments is suppressed, and the model
     * is handed in through the constructor instead of through arguments, or taken from the hosting
     * activity when the fragment is rebuilt through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public static class CategoryFilterFragment extends Fragment {

        /**
         * Refers to whichever grid adapter the section adapter created most recently. It is
         * replaced each time a section row is bound.
         */
        private CategoryAdapter mCategoryAdapter;
        private CategorySectionAdapter mCategorySectionAdapter;

        /**
         * Top-level entries, whose product class code is exactly four characters long. Each one
         * becomes a row with a header and a grid.
         */
        private ArrayList<CategoryFilterVo> mCategorySessionList;
        /**
         * Child entries grouped by which code they contain, from 1001 to 1005. Each of the five
         * lists feeds the grid of the matching section row.
         */
        private ArrayList<CategoryFilterVo> mCategoryNameList1;
        private ArrayList<CategoryFilterVo> mCategoryNameList2;
        private ArrayList<CategoryFilterVo> mCategoryNameList3;
        private ArrayList<CategoryFilterVo> mCategoryNameList4;
        private ArrayList<CategoryFilterVo> mCategoryNameList5;

        private MainModel mModel;

        /**
         * Used by SectionsPagerAdapter.getItem to hand in the activity's model directly.
         */
        public CategoryFilterFragment(MainModel model) {
            mModel = model;
        }

        /**
         * Used when the framework recreates the fragment itself. onCreateView then takes the model
         * from the hosting activity.
         */
        public CategoryFilterFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_shop_filter, container, false);
            if (mModel == null) {
                mModel = ((ShopHomeCategoryActivity) getActivity()).model;
            }
            ExpandableHeightListView listview = (ExpandableHeightListView) view.findViewById(R.id.lv_cate_filter);
            listview.setExpanded(true);
            listview.setDivider(null);

            // All six lists are recreated each time the view is created, so a second onCreateView
            // does not append duplicate entries.
            mCategorySessionList = new ArrayList<>();
            mCategoryNameList1 = new ArrayList<>();
            mCategoryNameList2 = new ArrayList<>();
            mCategoryNameList3 = new ArrayList<>();
            mCategoryNameList4 = new ArrayList<>();
            mCategoryNameList5 = new ArrayList<>();

            // The adapter shares mCategorySessionList by reference. Entries added below become
            // visible through the notify call after the loop.
            mCategorySectionAdapter = new CategorySectionAdapter(view.getContext(), mCategorySessionList);
            listview.setAdapter(mCategorySectionAdapter);

            // Classifies each entry, and the first matching test wins. For example, code "1001"
            // has length 4 and becomes a section, while "100102" goes to list 1. Because contains
            // is used, "10021001" also goes to list 1, since 1001 is tested before 1002. A code
            // that matches none of the tests is not shown.
            for (int i = 0; i < mModel.categoryList.size(); i++) {
                if (mModel.categoryList.get(i).getProductClassCode().length() == 4) {
                    mCategorySessionList.add(mModel.categoryList.get(i));
                } else if (mModel.categoryList.get(i).getProductClassCode().contains("1001")) {
                    mCategoryNameList1.add(mModel.categoryList.get(i));
                } else if (mModel.categoryList.get(i).getProductClassCode().contains("1002")) {
                    mCategoryNameList2.add(mModel.categoryList.get(i));
                } else if (mModel.categoryList.get(i).getProductClassCode().contains("1003")) {
                    mCategoryNameList3.add(mModel.categoryList.get(i));
                } else if (mModel.categoryList.get(i).getProductClassCode().contains("1004")) {
                    mCategoryNameList4.add(mModel.categoryList.get(i));
                } else if (mModel.categoryList.get(i).getProductClassCode().contains("1005")) {
                    mCategoryNameList5.add(mModel.categoryList.get(i));
                }

            }

            // Needed because the adapter was attached while the list was still empty.
            mCategorySectionAdapter.notifyDataSetChanged();

            return view;
        }

        /**
         * Builds one row per top-level entry: a title over a grid of that section's children.
         */
        private class CategorySectionAdapter extends BaseAdapter {

            private LayoutInflater mInflater = null;
            /**
             * The initial empty list is replaced in the constructor by the caller's list, which
             * the adapter then shares.
             */
            private ArrayList<CategoryFilterVo> mArrayList = new ArrayList<CategoryFilterVo>();

            private CategorySectionAdapter(Context context, ArrayList<CategoryFilterVo> arrayList) {
                super();

                this.mArrayList = arrayList;
                this.mInflater = LayoutInflater.from(context);
            }


            @Override
            public int getCount() {
                return mArrayList.size();
            }

            @Override
            public CategoryFilterVo getItem(int position) {
                return mArrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = convertView;
                final ViewHolder holder;

                // A row is inflated only when no recycled view is offered. Its views are then
                // cached in a holder stored as the view tag.
                if (convertView == null) {

                    holder = new ViewHolder();

                    // 리스트가 길어지면서 현재 화면에 보이지 않는 아이템은 converView가 null인 상태로 들어 옴
                    // 최초로 보여지는 뷰들에 대한 setting
                    v = mInflater.inflate(R.layout.item_list_category, parent, false);

                    holder.tv_cate = (TextView) v.findViewById(R.id.tv_cate);
                    holder.gv_cate = (ExpandableHeightGridView) v.findViewById(R.id.gv_cate);
                    holder.gv_cate.setExpanded(true);

                    v.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Every section row is bound from an entry of exactly four characters, so the
                // substring(0,4) calls below cover the whole code.
                final CategoryFilterVo categoryFilterVo = mArrayList.get(position);


                holder.tv_cate.setText(categoryFilterVo.getProductClassName());

                // Sections 1001 to 1004 use three grid columns and section 1005 uses five. Each
                // bind creates a new CategoryAdapter over the shared child list. Because the
                // checked state lives on the child items, rebuilding the adapter keeps the
                // selections.
                if (categoryFilterVo.getProductClassCode().substring(0,4).contains("1001")) {
                    holder.gv_cate.setNumColumns(3);
                    mCategoryAdapter = new CategoryAdapter(getContext(), mCategoryNameList1);
                    holder.gv_cate.setAdapter(mCategoryAdapter);
                }
                else if (categoryFilterVo.getProductClassCode().substring(0,4).contains("1002")) {
                    holder.gv_cate.setNumColumns(3);
                    mCategoryAdapter = new CategoryAdapter(getContext(), mCategoryNameList2);
                    holder.gv_cate.setAdapter(mCategoryAdapter);
                }
                else if (categoryFilterVo.getProductClassCode().substring(0,4).contains("1003")) {
                    holder.gv_cate.setNumColumns(3);
                    mCategoryAdapter = new CategoryAdapter(getContext(), mCategoryNameList3);
                    holder.gv_cate.setAdapter(mCategoryAdapter);
                }
                else if (categoryFilterVo.getProductClassCode().substring(0,4).contains("1004")) {
                    holder.gv_cate.setNumColumns(3);
                    mCategoryAdapter = new CategoryAdapter(getContext(), mCategoryNameList4);
                    holder.gv_cate.setAdapter(mCategoryAdapter);
                }
                else if (categoryFilterVo.getProductClassCode().substring(0,4).contains("1005")) {
                    holder.gv_cate.setNumColumns(5);
                    mCategoryAdapter = new CategoryAdapter(getContext(), mCategoryNameList5);
                    holder.gv_cate.setAdapter(mCategoryAdapter);
                }

                // Refreshes the grid adapter assigned just above, so the grid draws the current
                // child states.
                mCategoryAdapter.notifyDataSetChanged();

                return v;

            }

            private class ViewHolder {
                private TextView tv_cate;
                private ExpandableHeightGridView gv_cate;
            }
        }

        /**
         * Draws the cells of one section's grid. Codes containing 1004 get a shape toggle, codes
         * containing 1005 get a colour swatch, and all other codes get a plain checkbox.
         */
        private class CategoryAdapter extends BaseAdapter {

            private LayoutInflater mInflater = null;
            private ArrayList<CategoryFilterVo> mArrayList = new ArrayList<CategoryFilterVo>();

            private CategoryAdapter(Context context, ArrayList<CategoryFilterVo> arrayList) {
                super();

                this.mArrayList = arrayList;
                this.mInflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return mArrayList.size();
            }

            @Override
            public CategoryFilterVo getItem(int position) {
                return mArrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = convertView;
                final ViewHolder holder;

                // The item is looked up before any inflation. It is used only by the binding code
                // further down, not by the listeners.
                CategoryFilterVo categoryFilterVo = mArrayList.get(position);

                if (v == null) {
                    holder = new ViewHolder();

                    v = mInflater.inflate(R.layout.item_gridview_category, parent, false);

                    holder.cb_category = (CheckBox) v.findViewById(R.id.cb_category);
                    // Listeners are attached only once per inflated cell. They therefore read
                    // holder.position, which is updated on every bind, instead of the position
                    // they were created with, which would go stale after the cell is recycled.
                    holder.cb_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // The selection is written to the item in the shared child list,
                                // and through it to the model's category list.
                                mArrayList.get(holder.position).setChecked(true);

                            }
                            else {
                                mArrayList.get(holder.position).setChecked(false);

                            }

                        }
                    });
                    holder.btn_category_shape = (ToggleButton) v.findViewById(R.id.btn_category_shape);
                    // ToggleButton flips its checked state before calling the click listener, so
                    // isChecked here is already the new state.
                    holder.btn_category_shape.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CategoryFilterVo categoryFilterVo = mArrayList.get(holder.position);
                            if (holder.btn_category_shape.isChecked()) {

                                // The icon is chosen by comparing the item name with localized
                                // strings. A name that matches none of the three keeps whatever
                                // icon the cell already had.
                                if (getString(R.string.shop_home_category_1on1).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_oneonone_p), null ,null ,null);


                                } else if (getString(R.string.shop_home_category_port).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_port_p), null ,null ,null);


                                } else if (getString(R.string.shop_home_category_land).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_land_p), null ,null ,null);


                                }

                                mArrayList.get(holder.position).setChecked(true);

                            }
                            else {

                                if (getString(R.string.shop_home_category_1on1).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_oneonone), null ,null ,null);


                                } else if (getString(R.string.shop_home_category_port).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_port), null ,null ,null);


                                } else if (getString(R.string.shop_home_category_land).equals(categoryFilterVo.getProductClassName())) {
                                    holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_land), null ,null ,null);

                                }

                                mArrayList.get(holder.position).setChecked(false);

                            }
                        }
                    });
                    // The colour cell shows its selection through the visibility of
                    // iv_category_colors.
                    holder.fl_category_colors = (FrameLayout) v.findViewById(R.id.fl_category_colors);
                    holder.cb_category_colors = (CircleButton) v.findViewById(R.id.cb_category_colors);
                    holder.iv_category_colors = (ImageView) v.findViewById(R.id.iv_category_colors);
                    holder.cb_category_colors.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The mark's current visibility is used as the current state, and a
                            // click flips both the mark and the item's checked flag.
                            if (holder.iv_category_colors.getVisibility() == View.VISIBLE) {
                                holder.iv_category_colors.setVisibility(View.GONE);;
                                mArrayList.get(holder.position).setChecked(false);
                            }
                            else {
                                holder.iv_category_colors.setVisibility(View.VISIBLE);
                                mArrayList.get(holder.position).setChecked(true);
                            }
                        }
                    });

                    v.setTag(holder);

                }
                else {
                    holder = (ViewHolder) v.getTag();
                }
                // Must be set before the binding below. cb_category.setChecked fires the change
                // listener, which writes to mArrayList.get(holder.position). With the position
                // already updated, it writes back the value of the item that is being bound.
                holder.position = position;

                // Tested with contains and in this order, so a code containing both 1004 and 1005
                // is drawn as a shape toggle.
                if (categoryFilterVo.getProductClassCode().contains("1004")) {
                    holder.cb_category.setVisibility(View.GONE);
                    holder.btn_category_shape.setVisibility(View.VISIBLE);
                    holder.btn_category_shape.setText(categoryFilterVo.getProductClassName());
                    holder.btn_category_shape.setTextOn(categoryFilterVo.getProductClassName());
                    holder.btn_category_shape.setTextOff(categoryFilterVo.getProductClassName());
                    // setChecked does not fire the OnClickListener, so restoring the state here
                    // does not change the item.
                    holder.btn_category_shape.setChecked(categoryFilterVo.isChecked());

                    // Repeats the click listener's icon choice so that a recycled cell shows the
                    // pressed or normal icon that matches the item's state.
                    if (categoryFilterVo.isChecked()) {

                        if (getString(R.string.shop_home_category_1on1).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_oneonone_p), null ,null ,null);


                        } else if (getString(R.string.shop_home_category_port).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_port_p), null ,null ,null);


                        } else if (getString(R.string.shop_home_category_land).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_land_p), null ,null ,null);


                        }

                    }
                    else {
                        if (getString(R.string.shop_home_category_1on1).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_oneonone), null ,null ,null);

                        } else if (getString(R.string.shop_home_category_port).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_port), null ,null ,null);


                        } else if (getString(R.string.shop_home_category_land).equals(categoryFilterVo.getProductClassName())) {
                            holder.btn_category_shape.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.category_land), null ,null ,null);
                        }

                    }

                }
                else if (categoryFilterVo.getProductClassCode().contains("1005")) {
                    holder.cb_category.setVisibility(View.GONE);
                    holder.fl_category_colors.setVisibility(View.VISIBLE);
                    // The item name is used as the colour and must parse as one, for example
                    // "#FF0000". Color.parseColor throws IllegalArgumentException for text it
                    // cannot parse.
                    holder.cb_category_colors.setColor(Color.parseColor(categoryFilterVo.getProductClassName()));
                    // The mark is reset on every bind because a recycled cell may still show the
                    // previous item's selection.
                    if (categoryFilterVo.isChecked()) {
                        holder.iv_category_colors.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.iv_category_colors.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.cb_category.setText(categoryFilterVo.getProductClassName());
                    // This fires the checkbox listener, which stores the same value back on the
                    // item, as described at the holder.position assignment.
                    holder.cb_category.setChecked(categoryFilterVo.isChecked());
                }

                return v;

            }

            private class ViewHolder {
                private CheckBox cb_category;
                private FrameLayout fl_category_colors;
                private CircleButton cb_category_colors;
                private ImageView iv_category_colors;
                private ToggleButton btn_category_shape;
                private int position;
            }
        }

    }

    /**
     * Shows the themes as a two-column grid where at most one theme is marked as selected. Its
     * construction follows the same pattern as CategoryFilterFragment.
     */
    @SuppressLint("ValidFragment")
    public static class CategoryThemeFragment extends Fragment {

        private CategoryThemeAdapter mCategoryThemeAdapter;

        private ArrayList<CategoryThemeVo> mCategoryThemeList;

        private Context mContext;
        private MainModel mModel;

        public CategoryThemeFragment(MainModel model, Context context) {
            mModel = model;
            mContext = context;
        }

        public CategoryThemeFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_shop_theme, container, false);
            ExpandableHeightGridView gridview = (ExpandableHeightGridView) view.findViewById(R.id.gv_cate_theme);
            LinearLayout ll_bottom_space = (LinearLayout) view.findViewById(R.id.ll_bottom_space);
            // The bottom spacer is made at least as tall as the activity's top and middle areas
            // together. These are read from the hosting activity's fields set in its onCreate, which
            // must therefore run first. View.getHeight returns 0 for a view that has not been laid
            // out yet.
            ShopHomeCategoryActivity activity = (ShopHomeCategoryActivity) getActivity();
            if (mModel == null) {
                mModel = activity.model;
            }
            ll_bottom_space.setMinimumHeight(activity.rl_top_space.getHeight() + activity.ll_middle_space.getHeight());
            gridview.setExpanded(true);
            gridview.setNumColumns(2);

            // A new list is filled from the model. It holds the same theme objects, so the checked
            // flags set here are visible on the model's list.
            mCategoryThemeList = new ArrayList<>();

            // Attached while still empty and then refreshed after the copy loop, in the same way
            // as the filter tab.
            mCategoryThemeAdapter = new CategoryThemeAdapter(view.getContext(), mCategoryThemeList);
            gridview.setAdapter(mCategoryThemeAdapter);

            for (int i = 0; i < mModel.categorythemeList.size(); i++) {
                mCategoryThemeList.add(mModel.categorythemeList.get(i));
            }

            mCategoryThemeAdapter.notifyDataSetChanged();

            return view;
        }

        /**
         * Reuses the grid cell layout of the filter tab, showing only its theme frame.
         */
        private class CategoryThemeAdapter extends BaseAdapter {

            private LayoutInflater mInflater = null;
            private ArrayList<CategoryThemeVo> mArrayList = new ArrayList<CategoryThemeVo>();

            private CategoryThemeAdapter(Context context, ArrayList<CategoryThemeVo> arrayList) {
                super();

                this.mArrayList = arrayList;
                this.mInflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return mArrayList.size();
            }

            @Override
            public CategoryThemeVo getItem(int position) {
                return mArrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = convertView;
                final ViewHolder holder;

                CategoryThemeVo categoryThemeVo = mArrayList.get(position);

                if (v == null) {
                    holder = new ViewHolder();

                    v = mInflater.inflate(R.layout.item_gridview_category, parent, false);

                    holder.cb_category = (CheckBox) v.findViewById(R.id.cb_category);
                    // Hides the checkbox part of the shared cell layout and shows the theme frame.
                    holder.cb_category.setVisibility(View.GONE);

                    holder.fl_category_theme = (FrameLayout) v.findViewById(R.id.fl_category_theme);
                    holder.fl_category_theme.setVisibility(View.VISIBLE);

                    holder.iv_category_theme = (ImageView) v.findViewById(R.id.iv_category_theme);
                    holder.tv_category_theme = (TextView) v.findViewById(R.id.tv_category_theme);
                    holder.iv_thmeme_select = (ImageView) v.findViewById(R.id.iv_thmeme_select);

                    // A tap on a marked cell clears its flag. Otherwise it marks this cell and
                    // clears every other flag. For example, with three themes where theme 0 is
                    // checked, tapping theme 2 leaves 0 false, 1 false and 2 true.
                    holder.iv_category_theme.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.iv_thmeme_select.getVisibility() == View.VISIBLE) {
                                holder.iv_thmeme_select.setVisibility(View.GONE);;
                                mArrayList.get(position).setChecked(false);
                            }
                            else {
                                holder.iv_thmeme_select.setVisibility(View.VISIBLE);

                                for (int i = 0; i < mArrayList.size(); i++) {
                                    if (i != position) {
                                        mArrayList.get(i).setChecked(false);
                                    }
                                    else {
                                        mArrayList.get(i).setChecked(true);
                                    }
                                }
                            }

                            // Rebinds every cell so that marks on other cells, whose flags the
                            // loop may have cleared, are hidden too.
                            mCategoryThemeAdapter.notifyDataSetChanged();
                        }
                    });

                    v.setTag(holder);

                }
                else {
                    holder = (ViewHolder) v.getTag();
                }

                // SDK_INT above N means API 25 and up, which use the two-argument fromHtml. Older
                // versions use the single-argument form. The title is wrapped in u tags so it is
                // underlined, and any markup inside the title is interpreted as HTML.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    holder.tv_category_theme.setText(Html.fromHtml("<u>" + categoryThemeVo.getTitle() + "</u>", Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    holder.tv_category_theme.setText(Html.fromHtml("<u>" + categoryThemeVo.getTitle() + "</u>"));
                }

                // The mark is taken from the item's flag on every bind, so recycled cells and the
                // refresh after a tap show the current selection.
                if (categoryThemeVo.isChecked()) {
                    holder.iv_thmeme_select.setVisibility(View.VISIBLE);
                }
                else {
                    holder.iv_thmeme_select.setVisibility(View.GONE);
                }


                return v;

            }

            private class ViewHolder {
                private CheckBox cb_category;

                private FrameLayout fl_category_theme;

                private ImageView iv_category_theme;
                private TextView tv_category_theme;
                private ImageView iv_thmeme_select;
            }
        }

    }

    /**
     * First stage of the load. On success it stores the theme list and starts the category
     * request. On failure it only re-enables the reset button.
     */
    IAsyncTaskCallback themeListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object map) {
            Log.d(TAG, "onPreExecute");

        }

        @Override
        public void onPostExecute(String jsonString) {
            Log.d(TAG, "onPostExecute : " + jsonString);

            // A null or empty response counts as a failure. No layout is built, and the reset
            // button can be pressed again.
            if (jsonString == null || jsonString.equals("")) {
                // JSON data error
                Log.d(TAG, "onPostExecute error ");
                ib_reset.setEnabled(true);
            }
            else {

                JsonResultVo jsonResultVo = GsonService.getJsonResult(jsonString);

                // Any code other than "00" is ignored, like an empty response. The category
                // request is then never sent, initLayout never runs, and the reset button is
                // enabled again so that the load can be retried.
                if (jsonResultVo.getCode().equals("00")) {

                    // Stores the parsed list only into an empty slot. An existing list is kept,
                    // and the response is used only to continue the chain.
                    if (model.categorythemeList == null) {
                        model.categorythemeList = GsonService.getCategoryThemeList(jsonResultVo);
                    }

                    // The category request starts only after a successful theme response, so
                    // initLayout runs only once both requests have succeeded.
                    apiGetCategoryList();

                }
                else {
                    ib_reset.setEnabled(true);
                }

            }
        }

        // Nothing is done on cancel or socket timeout. The reset button keeps whatever enabled
        // state it had.
        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };


    /**
     * Second stage of the load. It stores the category list and builds the tabs.
     */
    IAsyncTaskCallback categoryListCallback = new IAsyncTaskCallback() {
        @Override
        public void onPreExecute(Object map) {
            Log.d(TAG, "onPreExecute");

        }

        @Override
        public void onPostExecute(String jsonString) {
            Log.d(TAG, "onPostExecute : " + jsonString);

            if (jsonString == null || jsonString.equals("")) {
                // JSON data error
                Log.d(TAG, "onPostExecute error ");
                // Same failure handling as the theme stage. The theme list stored in the first
                // stage stays on the model.
                ib_reset.setEnabled(true);
            }
            else {

                JsonResultVo jsonResultVo = GsonService.getJsonResult(jsonString);

                if (jsonResultVo.getCode().equals("00")) {

                    // As in the theme stage, an existing list is not replaced.
                    if (model.categoryList == null) {
                        model.categoryList = GsonService.getCategoryList(jsonResultVo);
                    }

                    // Builds the pager and re-enables the reset button, which ends a reset cycle.
                    initLayout();
                }
                else {
                    ib_reset.setEnabled(true);
                }


            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Sends the theme list request with a fixed menu code and a locale parameter. The callback
     * receives the response through themeListCallback.
     */
    private void apiGetCategoryThemeList() {
        HttpAsyncTask httpAsyncTask;
        String url = "https://api.shopservice.example/mobileSiteManagementList.do";
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("siteMenuCode", "03");

        // The languages en, ko, ja and es are sent as they are. For zh, the lowercased country is
        // sent, so zh with "TW" sends "tw". Every other language sends "en".
        if (Constant.SYSTEM_LOCALE.equals("en") || Constant.SYSTEM_LOCALE.equals("ko") || Constant.SYSTEM_LOCALE.equals("ja") || Constant.SYSTEM_LOCALE.equals("es")) {
            map.put("locale", Constant.SYSTEM_LOCALE);
        }
        else if (Constant.SYSTEM_LOCALE.equals("zh")) {
            map.put("locale", Constant.SYSTEM_COUNTRY.toLowerCase());
        }
        else {
            map.put("locale", "en");
        }

        httpAsyncTask = new HttpAsyncTask(themeListCallback, map);
        httpAsyncTask.execute(url);
    }

    private void apiGetCategoryList() {
        HttpAsyncTask httpAsyncTask;
        // Sends the category list request with a fixed class code and length. The response goes to
        // categoryListCallback.
        String url = "https://api.shopservice.example/mobileProductClassListSearch.do";
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("productClassCode", "10");
        map.put("paramLength", "4");

        // Unlike the theme request, the country is compared here without lowercasing and sent as
        // is. A zh locale with country "cn" sends "cn", but with "CN" it falls through to "en". A
        // non-zh locale with country "cn", for example "fr", sends "en".
        if (Constant.SYSTEM_LOCALE.equals("en") || Constant.SYSTEM_LOCALE.equals("ko") || (Constant.SYSTEM_LOCALE.equals("zh") && (Constant.SYSTEM_COUNTRY.equals("cn") || Constant.SYSTEM_COUNTRY.equals("tw"))) || Constant.SYSTEM_LOCALE.equals("ja") || Constant.SYSTEM_LOCALE.equals("es")) {
            // This branch is reached for zh only when the country is "cn" or "tw", so the locale
            // sent is exactly one of those two values.
            if (Constant.SYSTEM_LOCALE.equals("zh")) {
                map.put("locale", Constant.SYSTEM_COUNTRY);
            }
            else {
                map.put("locale", Constant.SYSTEM_LOCALE);
            }
        }
        else {
            map.put("locale", "en");
        }

        httpAsyncTask = new HttpAsyncTask(categoryListCallback, map);
        httpAsyncTask.execute(url);
    }


    /**
     * Builds the tabs once both lists are on the model. It runs either directly from onCreate or
     * from the category callback.
     */
    @Override
    public void initLayout() {
        // A new adapter is created on every call. Its fragments read the model lists when their
        // views are created, so both lists must be set before this point.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.tag_containeriner);
        viewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        btn_search = (Button) findViewById(R.id.btn_search);
        // The listener is attached on every call, and each call replaces the previous one.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without clearing the model lists, unlike the back button. The
                // lists, with their check states, stay on the model.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Ends the guard started in onResetCategoryClick. It runs on the first load as well, where
        // it has no visible effect if the button was already enabled.
        ib_reset.setEnabled(true);
    }

    /**
     * Loads url into imageView as a bitmap sized width by height, with default_img as the error
     * image. When originalImageUrl is not a GIF, a failed load is retried once with
     * originalImageUrl and the same options. GIF originals get no retry, and because asBitmap is
     * used, only a still frame is shown.
     */
    public static void categoryGlide(final Context context, final ImageView imageView, String url, final String originalImageUrl, int width, int height) {

        boolean isGif = FileUtils.isGif(originalImageUrl);

        // RESOURCE caches only the decoded, resized result on disk. override makes that cached
        // result width by height, and skipMemoryCache(false) keeps the memory cache in use.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .error(R.drawable.default_img)
                .override(width, height);


        // Catches only exceptions thrown while the request is being built, for example Glide.with
        // on an activity that has been destroyed. Load failures arrive later through the listener
        // instead.
        try {

            if (isGif) {
                Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
            }
            else {
                Glide.with(context).asBitmap().load(url).apply(options).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        Glide
                                .with(context)
                                .asBitmap()
                                .load(originalImageUrl)
                                .apply(options)
                                .into(imageView);

                        // Returning true tells Glide the failure was handled, so the first request
                        // does not put its error image on the target. The retry request can still
                        // show default_img if it also fails.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide place the loaded bitmap into the view as
                        // usual.
                        return false;
                    }
                }).into(imageView);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
