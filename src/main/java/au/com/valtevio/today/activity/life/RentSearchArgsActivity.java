/*
 * Shows a picker for one rental-search argument and returns the tapped choice to the caller. The
 * argument is chosen by the title passed in the intent. For the area argument, labels and values
 * come from the current city's entry in MainActivity.lifeCityJson. For the other three arguments,
 * they come from a filter menu built from raw resource JSON for mTid. Both sources fill the same
 * pair of lists, which the adapter shows and onItemClick reads back by position.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.HouseSearchArgsAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.RawReader;
import au.com.valtevio.today.utils.TidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentSearchArgsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = "RentSearchArgsActivity";

    private String mTitleStr;
    /**
     * Parallel to mItemsValue: the label at index i belongs with the value at index i, and
     * onItemClick reads both lists at the same position.
     */
    private List<String> mOptionString = new ArrayList<String>();
    private List<String> mItemsValue = new ArrayList<String>();

    private HouseSearchArgsAdapter mAdapter;
    private ListView mArgsList;

    /**
     * Flattened across all filter groups in JSON order, so initItemsOptions' fixed indices count
     * objects from every group, not groups.
     */
    private ArrayList<MenuItem> mSearchMenuItems = new ArrayList<>();

    /**
     * Selects which filter JSON initCascadingMenu loads; the field initializer runs before
     * onCreate, so the value is ready there.
     */
    public int mTid = TidUtils.RENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because initItemsOptions reads the mSearchMenuItems this
        // fills.
        initCascadingMenu();

        // The launching intent must carry extras. If the title key is missing, the empty default
        // matches no branch in initData, leaving both lists empty.
        mTitleStr = getIntent().getExtras().getString("house_args_tite", "");
        initData();

        setContentView(R.layout.house_search_args_activity);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(mTitleStr);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // The adapter is attached in onResume, not here, so the list is rebound from the current
        // option lists on each resume.
        mArgsList = (ListView) findViewById(R.id.args_list_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAdapter = new HouseSearchArgsAdapter(this, mOptionString, mItemsValue);
        mArgsList.setAdapter(mAdapter);
        mArgsList.setOnItemClickListener(this);
    }

    private void initAreaOption() {
        try {
            mOptionString.clear();
            mItemsValue.clear();

            // The city is looked up by its tid turned to a string; a missing city throws, and the
            // catch below leaves the just-cleared lists empty.
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(CityEnum.CURRENT_CITY_TID + "");
            Iterator iterator = cityJson.keys();

            // Keys are reordered by DataUtil.sortedIterator, and the rows appear in that order.
            iterator = DataUtil.sortedIterator(iterator);

            // Row 0 is always the "no limit" entry with the value "all"; a city object with two
            // keys yields three rows.
            mOptionString.add("不限");
            mItemsValue.add("all");

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                mOptionString.add(cityJson.getString(key));
                mItemsValue.add(key);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    private void initData() {
        // Titles other than these four leave both lists empty.
        if (mTitleStr.equals("区域")) {
            initAreaOption();
        } else if (mTitleStr.equals("方式") || mTitleStr.equals("户型") || mTitleStr.equals("来源")){
            initItemsOptions();
        }
    }

    private void initCascadingMenu() {
        // A null result leaves mSearchMenuItems empty, so initItemsOptions returns early.
        JSONArray filterJsonArray = RawReader.getFilterByTid(getResources(), mTid);
        JSONObject itemObject;

        if (filterJsonArray != null) {
            for (int i = 0; i < filterJsonArray.length(); i++) {
                // The try wraps one whole group: a bad object skips the rest of that group but
                // later groups still load, shifting the positions initItemsOptions depends on.
                try {

                    JSONArray dropdownMenuArray = filterJsonArray.getJSONArray(i);

                    for (int j = 0; j < dropdownMenuArray.length(); j++) {
                        itemObject = dropdownMenuArray.getJSONObject(j);
                        Log.i("devtrace", "RentSearchArgsActivity, itemObject = " + itemObject.toString());

                        if (itemObject != null) {
                            MenuItem secondMenuItem = new MenuItem();
                            secondMenuItem.setArgIndex(itemObject.getInt("argIndex"));
                            secondMenuItem.setMachineName(itemObject.getString("machineName"));
                            secondMenuItem.setName(itemObject.getString("label"));
                            // Marked as having children even when no "items" array is present, in
                            // which case the child list is empty.
                            secondMenuItem.setHasChild(true);

                            ArrayList<MenuItem> tempMenuItems = new ArrayList<>();

                            // 二级菜单
                            if (itemObject.has("items")) {
                                JSONArray secondMenuItemArray = itemObject.getJSONArray("items");
                                if (secondMenuItemArray != null) {
                                    for (int k = 0; k < secondMenuItemArray.length(); k++) {
                                        JSONObject jsonObject = secondMenuItemArray.getJSONObject(k);
                                        if (jsonObject != null) {
                                            MenuItem secondMenuItem2 = new MenuItem();
                                            secondMenuItem2.setVid(jsonObject.getString("vid"));
                                            secondMenuItem2.setName(jsonObject.getString("label"));
                                            // This child tid, not the vid, becomes the value
                                            // returned to the caller.
                                            secondMenuItem2.setTid(jsonObject.getString("tid"));
                                            tempMenuItems.add(secondMenuItem2);
                                        }
                                    }
                                }
                            }
                            secondMenuItem.setChildMenuItems(tempMenuItems);
                            mSearchMenuItems.add(secondMenuItem);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initItemsOptions() {
        Log.i("devtrace", "RentSearchArgsActivity, 555 initItemsOptions size = " + mSearchMenuItems.size());
        // The title-to-group mapping below reads groups 0 to 2. Fewer than three groups leaves the
        // option lists empty instead of indexing out of range.
        if (mSearchMenuItems == null || mSearchMenuItems.size() < 3)
            return;

        if (mTitleStr.equals("方式")) {
            // Titles map to flattened positions: "方式" to 1, "户型" to 2 and "来源" to 0.
            ArrayList<MenuItem> childMenuItems = mSearchMenuItems.get(1).getChildMenuItems();
            setItemsAndValue(childMenuItems.size(), childMenuItems);

        } else if (mTitleStr.equals("户型")) {
            ArrayList<MenuItem> childMenuItems = mSearchMenuItems.get(2).getChildMenuItems();
            setItemsAndValue(childMenuItems.size(), childMenuItems);

        } else if (mTitleStr.equals("来源")) {
            ArrayList<MenuItem> childMenuItems = mSearchMenuItems.get(0).getChildMenuItems();
            setItemsAndValue(childMenuItems.size(), childMenuItems);
        }
    }

    /**
     * Every caller passes childMenuItems.size() as size, so the loop covers each child once.
     */
    private void setItemsAndValue(int size, ArrayList<MenuItem> childMenuItems) {
        mOptionString.clear();
        mItemsValue.clear();

        for (int i = 0; i < size; i++) {
            mOptionString.add(childMenuItems.get(i).getName());
            mItemsValue.add(childMenuItems.get(i).getTid());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tick is shown on the tapped row just before the activity finishes.
        ImageView selectedTick = (ImageView) view.findViewById(R.id.selected_tick);
        if (selectedTick != null) {
            selectedTick.setVisibility(View.VISIBLE);
        }

        Intent intent = new Intent();
        // The position is valid for both lists because every fill path adds to them in pairs.
        intent.putExtra("selected_item_option", mOptionString.get(position));
        intent.putExtra("selected_item_value", mItemsValue.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
