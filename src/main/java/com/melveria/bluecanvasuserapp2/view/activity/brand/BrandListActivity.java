/*
 * Lists brands fetched from the server and opens the detail screen for the one tapped. onCreate
 * sets the title, builds the list and its adapter over mBrandList, then requests the brand list.
 * The callback appends the returned brands and refreshes the adapter. A tap stores the brand in
 * model.selectedBrandVo before starting BrandDetailActivity, which reads it from there. While
 * binding rows, the adapter also sets a bottom spacer's minimum height from the row height.
 */
package com.melveria.bluecanvasuserapp2.view.activity.brand;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.callback.IAsyncTaskCallback;
import com.melveria.bluecanvasuserapp2.controller.service.GsonService;
import com.melveria.bluecanvasuserapp2.controller.task.HttpAsyncTask;
import com.melveria.bluecanvasuserapp2.model.Constant;
import com.melveria.bluecanvasuserapp2.model.vo.BrandListVo;
import com.melveria.bluecanvasuserapp2.model.vo.JsonResultVo;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandListActivity extends BaseActivity {
    private static final String TAG = BrandListActivity.class.getSimpleName();
    private LinearLayout ll_bottom_space;
    private ListView lv_brand;
    private BrandListAdapter mBrandListAdapter;
    private ArrayList<BrandListVo> mBrandList;
    /**
     * Only code "00" adds rows, and each such response is appended to mBrandList without clearing
     * it first; an empty or null body is only logged.
     */
    IAsyncTaskCallback brandListCallback = new IAsyncTaskCallback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(String returnStr) {
            Log.d(TAG, "onPostExecute : " + returnStr);
            if (returnStr != null && !returnStr.equals("")) {
                JsonResultVo resultVo = GsonService.getJsonResult(returnStr);
                if (resultVo.getCode().equals("00")) {
                    model.brandList = GsonService.getBrandList(resultVo);
                    for (int i = 0; i < model.brandList.size(); i++) {
                        mBrandList.add(model.brandList.get(i));
                    }
                    mBrandListAdapter.notifyDataSetChanged();
                }
            } else {
                Log.d(TAG, "onPostExecute error ");
            }
        }

        @Override
        public void onPreExecute(Object message) {
            Log.d(TAG, "onPreExecute");
        }

        @Override
        public void onSocketTimeOut() {

        }
    };

    /**
     * Requests the brands for site menu code "01". en, ko, ja and es are sent unchanged. zh sends
     * the country lowercased, with no check of its value, so "TW" gives "tw" and "HK" gives "hk",
     * unlike the detail screen, which accepts only cn and tw. Any other locale sends "en".
     */
    private void apiGetBrandList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("siteMenuCode", "01");
        if (Constant.SYSTEM_LOCALE.equals("en")
                || Constant.SYSTEM_LOCALE.equals("ko")
                || Constant.SYSTEM_LOCALE.equals("ja")
                || Constant.SYSTEM_LOCALE.equals("es")) {
            map.put("locale", Constant.SYSTEM_LOCALE);
        } else if (Constant.SYSTEM_LOCALE.equals("zh")) {
            map.put("locale", Constant.SYSTEM_COUNTRY.toLowerCase());
        } else {
            map.put("locale", "en");
        }
        HttpAsyncTask task = new HttpAsyncTask(brandListCallback, map);
        task.execute("http://api.brandapp.example/mobileSiteManagementList.do");
    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.menu_brand));
    }

    /**
     * The adapter holds mBrandList itself, so the callback's appends appear after
     * notifyDataSetChanged.
     */
    @Override
    public void initLayout() {
        lv_brand = (ListView) findViewById(R.id.lv_brand);
        mBrandList = new ArrayList<>();
        mBrandListAdapter = new BrandListAdapter(BrandListActivity.this, mBrandList);
        lv_brand.setAdapter(mBrandListAdapter);
        ll_bottom_space = (LinearLayout) findViewById(R.id.ll_bottom_space);
        lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The brand must be stored in the shared model before the detail screen starts,
                // because BrandDetailActivity reads model.selectedBrandVo in initActionBar and
                // setHeaderData.
                model.selectedBrandVo = mBrandListAdapter.getItem(position);
                startActivity(BrandDetailActivity.class);
            }
        });
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: initLayout creates the list and adapter that the brand list callback fills,
     * so it runs before the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        closeUiLoading();
        initActionBar();
        initLayout();
        apiGetBrandList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds each BrandListVo to a row with a thumbnail and title.
     */
    private class BrandListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<BrandListVo> mArrayList = new ArrayList<BrandListVo>();

        private BrandListAdapter(Context context, ArrayList<BrandListVo> _arrayList) {
            mArrayList = _arrayList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public BrandListVo getItem(int i) {
            return mArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_brand, parent, false);
                holder.ll_brandlist_item = (LinearLayout) convertView.findViewById(R.id.ll_brandlist_item);
                holder.iv_brand = (ImageView) convertView.findViewById(R.id.iv_brand);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                // The label's minimum height is a sixth of the device width, for example 180 when
                // the width is 1080.
                holder.tv_brand.setMinimumHeight(model.deviceWidth / 6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BrandListVo data = mArrayList.get(position);
            // CONTENTS PATH
            glide(holder.iv_brand, data.getAppThumImgUrl(), data.getAppBannerimgUrl(), false, false, model.deviceWidth);
            holder.tv_brand.setText(data.getAppBannertitle());

            // The spacer's minimum height becomes the row height times (position + 1), for example
            // 200 × 5 = 1000 for position 4. It follows whichever row was bound last, so scrolling
            // back up lowers it. A freshly inflated row that has not been laid out yet reports
            // height 0, which sets it to 0.
            ll_bottom_space.setMinimumHeight(holder.ll_brandlist_item.getHeight() * (position + 1));

            return convertView;
        }

        /**
         * Views are found once per inflated row and reused through the row's tag.
         */
        private class ViewHolder {
            private LinearLayout ll_brandlist_item;
            private ImageView iv_brand;
            private TextView tv_brand;
        }
    }
}
