/*
 * Lets the user tick delivery areas from a list passed in through the "areaList" extra, then hands
 * the choice back to the caller. onCreate sets up the toolbar and calls initComponent.
 * initComponent copies each entry through getData, sorts the copies with PinyinComparator, puts
 * the key "0" entry first, and wires up the side letter bar and the row clicks. Each click toggles
 * one entry's checked flag, and setChoiceText then rebuilds the summary TextView. The back button
 * returns that summary, the list and any incoming "bean" extra as the result.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.CheckAreaAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.sort.PinyinComparator;
import au.com.valtevio.today.views.sort.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeawayAreaActivity extends SwipeBackActivity implements View.OnClickListener {
    private String TAG = "TakeawayAreaActivity";
    private TextView m_tv_choice;
    private ListView listView;
    private CheckAreaAdapter mAreaAdapter;
    private SideBar sidebar;
    private TextView dialog;
    private List<VidJsonBean> mListData;
    /**
     * Cap on checked entries. When the count is at or above it, a click can only uncheck a row
     * that is already checked.
     */
    private int maxChoiceCount = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_area);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("配送区域");
        findViewById(R.id.backBtn).setOnClickListener(this);
        initComponent();
    }

    /**
     * Builds new beans that copy the key, value and checked flag, and uses the value itself as the
     * pinyin. The first letter is the value's first character in upper case if it is A–Z, else
     * "#". For example, "beach" gives "B" and "3rd Ave" gives "#". Every value must be non-empty
     * because its first character is taken.
     */
    private List<VidJsonBean> getData(List<VidJsonBean> list) {
        List<VidJsonBean> listarray = new ArrayList<>();
        int i = 0;
        for (i = 0; i < list.size(); i++) {
            String pinyin = list.get(i).getValue();
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
            VidJsonBean bean = new VidJsonBean();
            bean.setValue(list.get(i).getValue());
            bean.setKey(list.get(i).getKey());
            bean.setChecked(list.get(i).isChecked());
            bean.setPinYin(pinyin);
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
        m_tv_choice = (TextView) findViewById(R.id.tv_choice);
        sidebar.setTextView(dialog);

        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAreaAdapter.getPositionForSelection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        // The extra must hold a list of VidJsonBean; it is then replaced by fresh copies.
        mListData = (ArrayList<VidJsonBean>) getIntent().getSerializableExtra("areaList");
        mListData = getData(mListData);
        Collections.sort(mListData, new PinyinComparator());
        // Key "0" marks the all-areas entry, which must head the list whatever its letter sorts
        // to.
        boolean isHas = false;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getKey().equals("0")) {
                isHas = true;
                VidJsonBean tmpBean = mListData.get(i);
                // Remove then insert at 0, and stop at once, because the shift makes the loop
                // index stale.
                mListData.remove(i);
                mListData.add(0, tmpBean);
                break;
            }
        }
        if (!isHas) {
            // With no all-areas entry supplied, one is created unchecked at the top with first
            // letter "A".
            VidJsonBean vid = new VidJsonBean();
            vid.setValue("所有区域");
            vid.setKey("0");
            vid.setFirstPinYin("A");
            mListData.add(0, vid);
        }
        // Runs before the adapter exists so the summary already shows entries that arrived
        // checked.
        setChoiceText();
        mAreaAdapter = new CheckAreaAdapter(this, mListData);
        listView.setAdapter(mAreaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Checked entries are recounted on every click rather than tracked.
                int count = 0;
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).isChecked()) {
                        count++;
                    }
                }
                if (count >= maxChoiceCount) {
                    // At the cap, a checked row is unchecked and an unchecked row stays as it is;
                    // the list redraws either way.
                    if (mListData.get(position).isChecked()) {
                        mListData.get(position).setChecked(!mListData.get(position).isChecked());
                        count--;
                        setChoiceText();
                    }
                    mAreaAdapter.notifyDataSetChanged();
                } else {
                    // Below the cap, the clicked row's flag simply flips.
                    mListData.get(position).setChecked(mListData.get(position).isChecked() ? false : true);
                    setChoiceText();
                    mAreaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Joins the checked values with commas into the view's text and their keys into its tag, then
     * drops the trailing comma. For example, checked "North" (key 3) and "East" (key 7) give text
     * "North,East" and tag "3,7". With nothing checked, both are set to empty strings.
     */
    private void setChoiceText() {

        boolean isChoice = false;
        String area = "";
        String areaTag = "";
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChecked()) {
                isChoice = true;
                area = area + mListData.get(i).getValue() + ",";
                areaTag = areaTag + mListData.get(i).getKey() + ",";
            }
        }
        if (isChoice) {
            if (area.length() > 0) {
                area = area.substring(0, area.length() - 1);
                areaTag = areaTag.substring(0, areaTag.length() - 1);
                m_tv_choice.setText(area);
                m_tv_choice.setTag(areaTag);
            }

        } else {
            m_tv_choice.setText("");
            m_tv_choice.setTag("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Recomputed so the text and tag match the flags at the moment of leaving.
                setChoiceText();
                Intent intent = new Intent();
                intent.putExtra("areaValue", m_tv_choice.getText().toString());
                if (m_tv_choice.getTag() != null) {
                    intent.putExtra("areaKey", m_tv_choice.getTag().toString());
                } else {
                    intent.putExtra("areaKey", "");
                }
                // The whole list goes back with its checked flags and the all-areas entry in
                // front.
                intent.putExtra("areaList", (Serializable) mListData);
                // The incoming "bean" extra is passed through unchanged when present.
                if (getIntent().getSerializableExtra("bean") != null) {
                    intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
