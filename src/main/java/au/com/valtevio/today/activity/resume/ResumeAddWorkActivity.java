/*
 * Lists work entries from a JSON array passed in the work_json_data extra and lets the user add or
 * edit one entry at a time in ResumeUpWorkActivity. The footer button and a row click both start
 * the editor under request code 281 with a one-element JSON list, setting positionAdd just before
 * the launch. When the editor returns a workBean, onActivityResult inserts it at the top or
 * replaces the edited row, then refreshes the adapter. Leaving through the toolbar back button or
 * the system back key returns the whole list as workJson with RESULT_OK only after at least one
 * saved result; otherwise no result is set.
 */
package au.com.valtevio.today.activity.resume;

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
import au.com.valtevio.today.adapters.resume.ResumeWorkAdapter;
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.beans.resume.ResumeWorkBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResumeAddWorkActivity extends AppCompatActivity {
    private static final String TAG = "ResumeAddWorkActivity";

    private List<ResumeWorkBean> resumeWorkBeanList = new ArrayList<>();
    private ResumeWorkAdapter adapter;
    private TextView mTitle;
    private TextView add;
    private JSONArray worksJson;
    private ListView listView;

    // -1 means a new entry is being added
    private int positionAdd = -1;
    /**
     * True after a saved editor result, and kept until this screen closes, so an editor left
     * unsaved later does not drop the earlier change.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra or unparsable JSON is caught and ignored, so resumeWorkBeanList
            // stays the empty list it was initialized with and the screen opens with no rows.
            worksJson = new JSONArray(getIntent().getExtras().getString("work_json_data"));

            // The JSONArray parse rejects text that isn't a JSON array before Gson maps each
            // element to a ResumeWorkBean.
            resumeWorkBeanList = new Gson().fromJson(worksJson.toString(), new TypeToken<List<ResumeWorkBean>>() {
            }.getType());

        } catch (Exception e) {

        }


        // Reuses the education screen's layout and footer; only the button text and title set
        // below differ.
        setContentView(R.layout.activity_add_edu);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        listView = (ListView) findViewById(R.id.showList);
        View footerView = LayoutInflater.from(this).inflate(
                R.layout.add_edu_footer, null, false);
        add = (TextView) footerView.findViewById(R.id.add);
        add.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        add.setText("添加工作经历");
        adapter = new ResumeWorkAdapter(ResumeAddWorkActivity.this, resumeWorkBeanList);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText("工作经历");

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //add
                {
                    // The editor expects a list even when adding, so a single empty bean is
                    // wrapped in one.
                    List<ResumeWorkBean> resumeWorkBeanLists = new ArrayList<>();
                    ResumeWorkBean resumeWorkBean = new ResumeWorkBean();
                    resumeWorkBeanLists.add(resumeWorkBean);

                    Intent iWork = new Intent(ResumeAddWorkActivity.this, ResumeUpWorkActivity.class);
                    iWork.putExtra("work_json_data", new Gson().toJson(resumeWorkBeanLists, new TypeToken<List<ResumeEduBean>>() {
                    }.getType()));
                    // Set to -1 before launching so the returned bean is inserted at the top
                    // rather than written over a previously edited row.
                    positionAdd = -1;
                    startActivityForResult(iWork, 281);

                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //put one bean
                {
                    List<ResumeWorkBean> resumeWorkBeanLists = new ArrayList<>();
                    // With no header view on the list, the clicked position indexes
                    // resumeWorkBeanList directly.
                    resumeWorkBeanLists.add(resumeWorkBeanList.get(position));

                    Intent iWork = new Intent(ResumeAddWorkActivity.this, ResumeUpWorkActivity.class);
                    iWork.putExtra("work_json_data", new Gson().toJson(resumeWorkBeanLists, new TypeToken<List<ResumeEduBean>>() {
                    }.getType()));
                    // Remembered so the result can replace this exact row when the editor returns.
                    positionAdd = position;
                    startActivityForResult(iWork, 281);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }

            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // When nothing was saved no result is set, so the caller receives the default
              // RESULT_CANCELED.
              if (isChange) {
                    //如果有变化，传值返回新值
                    Intent intent = new Intent(ResumeAddWorkActivity.this, ResumeViewActivity.class);
                    intent.putExtra("workJson", new Gson().toJson(resumeWorkBeanList, new TypeToken<List<ResumeWorkBean>>() {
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
        // Same result rule as the toolbar back button; without a change the default back handling
        // simply closes the screen.
        if (isChange) {
            //如果有变化，传值返回新值
            Intent intent = new Intent(ResumeAddWorkActivity.this, ResumeViewActivity.class);
            intent.putExtra("workJson", new Gson().toJson(resumeWorkBeanList, new TypeToken<List<ResumeWorkBean>>() {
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
        // Adding and editing share request code 281, and positionAdd decides which one this result
        // belongs to.
        if (requestCode == 281 && resultCode == RESULT_OK) {
            // A null "workBean" leaves the list and isChange as they were.
            ResumeWorkBean bean = (ResumeWorkBean) data.getSerializableExtra("workBean");
            if (bean != null) {
                isChange = true;
                // Insertion at index 0 keeps the newest entry first: adding X to [A, B] gives [X,
                // A, B]. Editing with positionAdd 2 turns [A, B, C] into [A, B, X].
                if (positionAdd == -1) {
                    resumeWorkBeanList.add(0, bean);
                } else {
                    resumeWorkBeanList.remove(positionAdd);
                    resumeWorkBeanList.add(positionAdd, bean);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }
}
