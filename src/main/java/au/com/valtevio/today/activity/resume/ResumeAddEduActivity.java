/*
 * Lists education entries from a JSON array passed in the edu_json_data extra and lets the user
 * add or edit one entry at a time in ResumeUpEduActivity. The footer button and a row click both
 * send a one-element JSON list to the editor under request code 281, and positionAdd records
 * whether the result is new (-1) or replaces a row. onActivityResult applies the returned bean to
 * resumeEduBeanList and refreshes the adapter. On leaving through the toolbar back button or the
 * system back key, the whole list is returned as eduJson with RESULT_OK only if some editor result
 * was saved.
 */
package au.com.valtevio.today.activity.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.resume.ResumeEduAdapter;
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResumeAddEduActivity extends AppCompatActivity {
    private static final String TAG = "ResumeAddEduActivity";
    private List<ResumeEduBean> resumeEduBeanList = new ArrayList<>();
    private JSONArray edusJson;
    private ListView listView;
    private TextView add;
    private ResumeEduAdapter adapter;
    private TextView mTitle;
    private static final int HAVE_POST_RESUME = 0x133;
    /**
     * Holds -1 for a new entry, or else the list index of the row being edited; it is written just
     * before each editor launch and read when that editor's result arrives.
     */
    private int positionAdd = -1;
    /**
     * Set by a saved editor result and kept until this screen closes, so an editor left unsaved
     * later does not drop the earlier change.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or bad JSON lands in the catch, leaving resumeEduBeanList as the empty
        // list from its initializer, so the screen opens with no rows.
        try {
            edusJson = new JSONArray(getIntent().getExtras().getString("edu_json_data"));

            // The string is parsed as a JSONArray first, so text that isn't a JSON array throws
            // before Gson runs; Gson then maps each element to a ResumeEduBean.
            resumeEduBeanList = new Gson().fromJson(edusJson.toString(), new TypeToken<List<ResumeEduBean>>() {
            }.getType());

        } catch (Exception e) {

        }

        setContentView(R.layout.activity_add_edu);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        listView = (ListView) findViewById(R.id.showList);
        View footerView = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.add_edu_footer, null, false);
        add = (TextView) footerView.findViewById(R.id.add);
        add.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        add.setText("添加教育经历");
        adapter = new ResumeEduAdapter(ResumeAddEduActivity.this, resumeEduBeanList);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText("教育经历");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The editor always receives a list, here holding one fresh bean, so adding and
                // editing share the same extra format.
                List<ResumeEduBean> resumeEduBeanLists = new ArrayList<>();
                ResumeEduBean resumeEduBean = new ResumeEduBean();
                resumeEduBeanLists.add(resumeEduBean);
                // Reset to -1 so the result is inserted at the top instead of overwriting the last
                // edited row.
                positionAdd = -1;
                Intent iEdu = new Intent(ResumeAddEduActivity.this, ResumeUpEduActivity.class);
                iEdu.putExtra("edu_json_data", new Gson().toJson(resumeEduBeanLists, new TypeToken<List<ResumeEduBean>>() {
                }.getType()));
                startActivityForResult(iEdu, 281);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<ResumeEduBean> resumeEduBeanLists = new ArrayList<>();
                // No header view is added, so the row position is also the index into
                // resumeEduBeanList.
                resumeEduBeanLists.add(resumeEduBeanList.get(position));

                Intent iEdu = new Intent(ResumeAddEduActivity.this, ResumeUpEduActivity.class);
                iEdu.putExtra("edu_json_data", new Gson().toJson(resumeEduBeanLists, new TypeToken<List<ResumeEduBean>>() {
                }.getType()));

                positionAdd = position;
                startActivityForResult(iEdu, 281);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved change no result is set, so the caller gets the default
                // RESULT_CANCELED.
                if (isChange) {
                    //如果有变化，传值返回新值
                    Intent intent = new Intent(ResumeAddEduActivity.this, ResumeViewActivity.class);
                    intent.putExtra("eduJson", new Gson().toJson(resumeEduBeanList, new TypeToken<List<ResumeEduBean>>() {
                    }.getType()));
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        LogUtils.logi(TAG, "onBackPressed isChange", isChange + "");
        // Mirrors the toolbar back button; when nothing changed, the default back handling
        // finishes with no result set.
        if (isChange) {
            //如果有变化，传值返回新值
            Intent intent = new Intent(ResumeAddEduActivity.this, ResumeViewActivity.class);
            intent.putExtra("eduJson", new Gson().toJson(resumeEduBeanList, new TypeToken<List<ResumeEduBean>>() {
            }.getType()));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both use request code 281; positionAdd tells the two apart.
        if (requestCode == 281 && resultCode == RESULT_OK) {
            // A null bean leaves the list and isChange untouched.
            ResumeEduBean bean = (ResumeEduBean) data.getSerializableExtra("eduBean");
            if (bean != null) {
                //判断返回值，是否能够push到list里面，刷新Adapter
                isChange = true;
                // New entries go to the top, so a new X added to [A, B] gives [X, A, B]. An edit
                // replaces the row in place: [A, B, C] with positionAdd 1 becomes [A, X, C].
                if (positionAdd == -1) {
                    resumeEduBeanList.add(0, bean);
                } else {
                    resumeEduBeanList.remove(positionAdd);
                    resumeEduBeanList.add(positionAdd, bean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
