/*
 * Runs a keyword search from a launch extra, an empty-view click or the search box, and shows news
 * rows and category results in two lists with a divider between them. Each search clears both
 * lists, shows the loading logo and sends one request through SearchUtils. Every outcome of that
 * request (failure, success or exception) posts message 0 to mHandler. Its handleMessage then runs
 * on the main thread, sets the divider, saves the keyword to history and refreshes the lists, or
 * shows the empty view when both lists are empty.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.views.MainListView;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchAllActivity extends AppCompatActivity {

    private static final String TAG = "SearchAllActivity";
    private View divide;
    private SearchEditText edit;
    /**
     * Current search keyword; it is set from the "kd" extra, from an empty-view click or from the
     * search box before each search.
     */
    public String kd = "";
    private View head;
    private TextView headTV;
    private MainListView news,life;
    private List<RowsBeanInterface> rowsBeanInterfaceList = new ArrayList<>();
    private List<_IdInterface> idInterfacesList = new ArrayList<>();
    private SearchEmptyView searchEmptyView;
    /**
     * Read from the "lifeType" extra in initView and passed unchanged to every searchByKey call;
     * it stays 0 when the extra is absent.
     */
    private int searchType = 0;
    private String page = "1";
    /**
     * Created with the no-argument constructor on the main thread, so it is tied to the main
     * looper; the OkHttp callbacks run off the main thread and post here so view changes happen on
     * the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Example: 3 news rows and 0 category results fall to the else branch, which hides the
            // divider and still records the keyword; the divider shows only when both lists hold
            // items.
            if (rowsBeanInterfaceList.size() > 0 && idInterfacesList.size() > 0) {
                // both
                divide.setVisibility(View.VISIBLE);
                BaseUtils.addHistroyKeyWordItem(SearchAllActivity.this, 0, kd);
            }else if (rowsBeanInterfaceList.size() <= 0 && idInterfacesList.size() <= 0) {
                // none
                if ((rowsBeanInterfaceList.size()+idInterfacesList.size()) == 0) {
                    divide.setVisibility(View.GONE);
                    // showSearchEmptyView also hides the loading logo, so returning here skips the
                    // list refresh without leaving the logo visible.
                    showSearchEmptyView(0);
                    return;
                }
            }else {
                // either 1
                divide.setVisibility(View.GONE);
                BaseUtils.addHistroyKeyWordItem(SearchAllActivity.this, 0, kd);
            }
            news.setRowsBeanInterfaceList(rowsBeanInterfaceList);

            LogUtils.logi(TAG, "idInterfacesList size", "" + idInterfacesList.size());

            life.setIdInterfacesList(idInterfacesList);

            // Ends the loading state started in onCreate, initView or a search trigger.
            LoadingLogoManager.getInstance().deactivate();
        }
    };
    private SearchUtils searchUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // initView activates the logo again, so the spinner shows from creation until the first
        // result or empty view.
        LoadingLogoManager.getInstance().activate(this);

        searchUtils = new SearchUtils(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 搜索结果为空的时候，显示空结果视图
     */
    public void showSearchEmptyView(int tag) {
        // Hides the loading logo as well, since this is the end point of a search that found
        // nothing.
        searchEmptyView.setVisibility(View.VISIBLE);
        LoadingLogoManager.getInstance().deactivate();
    }

    private void getSearchResult(String kd) {
        // Any empty view from an earlier search is hidden, and both lists are emptied and pushed
        // to the views, so old results do not show while the new request runs.
        searchEmptyView.setVisibility(View.GONE);
        rowsBeanInterfaceList.clear();
        idInterfacesList.clear();
        // news and life can still be null here, because initView may start a search before it
        // looks up the two list views.
        if (news != null) {
            news.setRowsBeanInterfaceList(rowsBeanInterfaceList);
        }
        if (life != null) {
            life.setIdInterfacesList(idInterfacesList);
        }

        // The three "0" arguments and page "1" are fixed for every search from this screen.
        searchUtils.searchByKey(kd, searchType, "0","0","0", page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure still posts a message, so the handler runs with the emptied
                // lists and shows the empty view.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    // Parsing into JSONObject throws if the body is not a JSON object; the catch
                    // below still posts a message.
                    LogUtils.logi(TAG, "\u5173\u952e\u5b57\u641c\u7d22\u6210\u529f response", new JSONObject(resultStr).toString());

                    Type listHomePageListRowsBeanType = new TypeToken<List<HomePageListRowsBean>>() {}.getType();// listHomePageListRowsBeanType 代表 List<HomePageListRowsBean>

                    mHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(0);
                }

            }
        });
    }

    private void initView() {
        try {
            // getExtras() returns null when the intent has no extras; the resulting exception is
            // caught and searchType keeps its default 0.
            searchType = getIntent().getExtras().getInt("lifeType", 0);
        } catch (Exception e) {
            LogUtils.logi(TAG, "initView e", e.getMessage());
        }

        LogUtils.logi(TAG, "\u641c\u7d22\u7c7b\u578b searchType", "" + searchType);

        LoadingLogoManager.getInstance().activate(this);

        head = findViewById(R.id.layout_id);

        searchEmptyView = (SearchEmptyView) findViewById(R.id.emptyView);
        searchEmptyView.setClickListener(new SearchEmptyView.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The clicked view's text becomes the new keyword, and an empty text starts no
                // search.
                kd = ((TextView) v).getText().toString();
                if (!BaseUtils.isEmptyStr(kd)) {
                    edit.setTextCursor(kd);
                    LoadingLogoManager.getInstance().activate(SearchAllActivity.this);
                    getSearchResult(kd);
                }
            }
        });

        /**
         * 状态栏颜色设置
         */
        StatusBarUtils.setWindowStatusBarColor(this);

        /**
         * head的颜色
         */
        head.setBackground(ContextCompat.getDrawable(this, MainActivity.APP_THEME_COLOR));

        headTV = (TextView) findViewById(R.id.headTV);
        headTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllActivity.this.finish();
            }
        });

        divide = findViewById(R.id.divider);

        edit = (SearchEditText) findViewById(R.id.edit);

        edit.setIconPosition(SearchEditText.IconPosition.Left);

        // The keyword extra is read only when extras exist, otherwise kd stays an empty string and
        // no search starts.
        if (getIntent().getExtras() != null) {
            kd = getIntent().getExtras().getString("kd", "");
        }

        if (!BaseUtils.isEmptyStr(kd)) {
            /**
             * 定位光标到字段末尾
             */
            edit.setTextCursor(kd);
            // Runs before news and life are looked up below; the result message is handled only
            // after onCreate returns on the main thread, when both views are set.
            getSearchResult(kd);
        }

        edit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                String kdText = edit.getText().toString();

                LogUtils.logi(TAG, "\u641c\u7d22\u65b0\u95fb\u8bf7\u6c42\u6210\u529f response", kd);

                if (!BaseUtils.isEmptyStr(kdText)) {
                    LoadingLogoManager.getInstance().activate(SearchAllActivity.this);
                    // kd is updated before the search so that the handler saves this text to
                    // history.
                    kd = kdText;
                    getSearchResult(kdText);
                }
            }
        });

        news = (MainListView) findViewById(R.id.news);
        news.setHeadTitle("\u65b0\u95fb");
        news.setType(MainListView.Type.News);
        news.setFootTitle("\u67e5\u770b\u66f4\u591a\u65b0\u95fb\u7ed3\u679c");

        life = (MainListView) findViewById(R.id.life);
        life.setHeadTitle("\u5206\u7c7b\u7ed3\u679c");
        life.setFootTitle("\u67e5\u770b\u66f4\u591a\u5206\u7c7b\u7ed3\u679c");

        // Divider and both lists start hidden until a result arrives.
        divide.setVisibility(View.GONE);

        life.setType(MainListView.Type.Life);

        news.setVisibility(View.GONE);

        life.setVisibility(View.GONE);

        news.setListener(new MainListView.OnMoreClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The "more" screen gets whatever is in the search box now, which can differ from
                // the keyword of the results shown.
                intent.putExtra("kd",edit.getText().toString());
                intent.putExtra("type", "news");
                intent.setClass(SearchAllActivity.this,SearchByTypeActivity.class);
                BaseUtils.startActivity(SearchAllActivity.this,intent);
            }
        });

        life.setListener(new MainListView.OnMoreClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("kd",edit.getText().toString());
                intent.putExtra("type", "life");
                intent.setClass(SearchAllActivity.this,SearchByTypeActivity.class);
                BaseUtils.startActivity(SearchAllActivity.this,intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null drops every queued message, so a result already posted is not handled
            // after the activity's views are gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
