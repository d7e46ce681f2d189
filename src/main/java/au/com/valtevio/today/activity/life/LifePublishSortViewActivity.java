/*
 * Shows a single-choice list of areas for the current city and returns the picked one to the
 * caller. onCreate reads a preselected key from the intent. initComponent then wires the letter
 * sidebar and loads the city's key/value pairs from MainActivity.lifeCityJson. It copies them into
 * beans with an index letter, sorts them with PinyinComparator, marks the preselected entry and
 * binds the adapter. Tapping a row or the back button finishes with RESULT_OK, but only a row tap
 * puts the chosen key and value under KEY and VALUE.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifePublishSortViewAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.sort.PinyinComparator;
import au.com.valtevio.today.views.sort.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LifePublishSortViewActivity extends SwipeBackActivity implements View.OnClickListener {
    private String TAG = "TakeawayAreaActivity";

    private SideBar sidebar;
    private ListView listView;
    private TextView dialog;
    private LifePublishSortViewAdapter mAreaAdapter;
    /**
     * KEY names both the incoming extra holding the preselected area key and the outgoing extra
     * holding the chosen key; VALUE carries the chosen area's display text back.
     */
    public static String KEY = "key";
    public static String VALUE = "value";

    /**
     * Shared by the sidebar listener, the row click handler and the adapter; it is replaced by the
     * sorted copy before the adapter is built, so list view positions index this list directly.
     */
    private List<VidJsonBean> mListData = new ArrayList<>();
    private int maxChoiceCount = 1000;
    private String mTag="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.life_publish_sortview);


        // 设置标题
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("所在区域");

        findViewById(R.id.backBtn).setOnClickListener(this);
        // May be absent; initComponent only tries a preselection when BaseUtils.isEmptyStr reports
        // it non-empty.
        mTag = getIntent().getStringExtra(KEY);


        initComponent();


    }

    /**
     * Builds fresh beans rather than editing the input, keeping key, value and checked state and
     * deriving the index letter from the value's first character. Every value must be non-empty,
     * since substring(0, 1) needs one character. Example: "Burwood" gives "B", "chatswood" is
     * upper-cased to "C", and a value starting with a digit or a Chinese character gives "#".
     */
    private List<VidJsonBean> getData(List<VidJsonBean> dateList) {

        List<VidJsonBean> listarray = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {

            String pinyin = dateList.get(i).getValue();
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();

            VidJsonBean bean = new VidJsonBean();
            bean.setValue(dateList.get(i).getValue());
            bean.setKey(dateList.get(i).getKey());
            bean.setChecked(dateList.get(i).isChecked());
            bean.setPinYin(pinyin);

            // 正则表达式，判断首字母是否是英文字母
            if (Fpinyin.matches("[A-Z]")) {
                bean.setFirstPinYin(Fpinyin);
            } else {
                bean.setFirstPinYin("#");
            }

            listarray.add(bean);
        }
        return listarray;
    }

    private void initComponent() {
        sidebar = (SideBar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.listview);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextView(dialog);
        // 设置字母导航触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mAreaAdapter.getPositionForSelection(s.charAt(0));
                // -1 means no row starts with that letter, so the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        // Order matters: the raw list must be filled before getData copies it, and sorting must
        // finish before the preselection loop and the adapter, so checked state and positions
        // refer to the final order.
        initAreaList();
        //排序
        mListData = getData(mListData);
        Collections.sort(mListData, new PinyinComparator());

        if (!BaseUtils.isEmptyStr(mTag)) {
            for (int i=0;i<mListData.size();i++) {
                // Only the first entry whose key equals the incoming tag is checked; later
                // duplicates stay unchecked.
                if (mListData.get(i).getKey().equals(mTag)) {
                    mListData.get(i).setChecked(true);
                    break;
                }
            }
        }

        mAreaAdapter = new LifePublishSortViewAdapter(this,mListData);
        listView.setAdapter(mAreaAdapter);


        // 选择时默认是单选
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //置空选择项


                for (int i = 0; i < mListData.size(); i++) {
                    mListData.get(i).setChecked(false);
                }
                //置数据
                mListData.get(position).setChecked(true);
                //刷新adapter
                mAreaAdapter.notifyDataSetChanged();
                // The clicked position indexes mListData, the same list handed to the adapter, so
                // the returned key and value match the tapped row.
                String value = mListData.get(position).getValue();
                String key = mListData.get(position).getKey();

                Intent intent = new Intent();
                intent.putExtra(KEY,key);
                intent.putExtra(VALUE,value);

                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    private void initAreaList() {
        try {
            mListData.clear();
            // The city object is looked up with the current city's tid as a string key, and each
            // entry becomes one bean with the entry key as key and its string as display text. Any
            // JSON failure is caught and logged, leaving whatever was added so far, possibly
            // nothing.
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);
            Iterator iterator = cityJson.keys();
            // Loading follows whatever order DataUtil.sortedIterator yields; the shown order is
            // still decided later by PinyinComparator.
            iterator = DataUtil.sortedIterator(iterator);
            VidJsonBean vidJsonBean = new VidJsonBean();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                VidJsonBean vid = new VidJsonBean();
                vid.setValue(cityJson.getString(key));
                vid.setKey(key);
                mListData.add(vid);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG,"initAreaOption e", e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backBtn:

                Intent intent = new Intent();
                // Back also returns RESULT_OK, but with no KEY or VALUE extras, so the caller must
                // check for them before reading.
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:

        }
    }
}
