/*
 * Shows the screen that follows publishing a job post. initData reads a JSON string from the
 * launching intent's msg extra, and initAdapter parses its two job arrays into beans and fills two
 * list views, one for each array. Tapping an ordinary item writes a history entry and opens the
 * listing, while two ad show types open an ad page instead. onCreate fixes the call order: msg
 * must be read before the lists are built, and setType runs afterwards, which works because click
 * handlers read lifetype only when an item is tapped. The class also holds an optional dialog that
 * leads to mobile binding, and a share listener that records an analytics event and reports
 * successful shares to the server.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.ComPleteJobAdapter;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, which handles only the back button.
 */
public class ResumeCompletedActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "PublishCompletedActivity";
    /**
     * myListView holds the matchyou array and matchingListView the newjob array. Both are filled
     * in initAdapter, each with its own adapter.
     */
    private MyListView myListView, matchingListView;
    private String title, _id;
    private JSONObject lifeJsonObject = null;
    private String sharePath = "";//分享链接
    private String shareImg = "";//分享需要的image
    private String shareDescription = "";//分享的内容
    /**
     * Picks the section label in the share analytics event: true gives the yellow-pages label,
     * false the life label.
     */
    private boolean fromYellowPage = false;
    /**
     * Category id that setType maps to lifetype. With the default TidUtils.JOBINFO, lifetype stays
     * jobinfo.
     */
    private int tid = TidUtils.JOBINFO;
    /**
     * Category name passed to LifeUtils.openLifeInfo on item clicks and to the share analytics
     * event.
     */
    private String tname = "招聘信息";
    private String thumbnail;//图片
    /**
     * showPhoneNumberDialog builds its dialog only when this equals "1". The default empty string
     * leaves the dialog unshown.
     */
    private String no_au = "";
    private ScrollView scrollview;
    /**
     * Listing type sent with each opened item. setType overwrites it from tid after the adapters
     * are built, and the click handlers read it at click time, so they see the value setType
     * wrote.
     */
    private String lifetype = "jobinfo";
    /**
     * Raw JSON taken from the intent by initData. initAdapter does nothing when it is empty, so
     * both lists stay without adapters.
     */
    private String msg;//tips  matchyou
    private String suburb;

    /**
     * Steps run in a fixed order. initData fills msg before initAdapter parses it, then the dialog
     * check, the back-button listener and setType follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_completed_activity);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("发布成功");
        // Hides the toolbar's publish button on this screen.
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        myListView = (MyListView) findViewById(R.id.mylist);
        matchingListView = (MyListView) findViewById(R.id.matchinglist);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        initData();
        initAdapter();
        showPhoneNumberDialog();
        findViewById(R.id.backBtn).setOnClickListener(this);
        setType();
    }

    /**
     * Builds both lists from msg. Each adapter gets its own list, which is left empty when its
     * array is empty or the JSON cannot be parsed, so the screen shows an empty list instead of
     * failing.
     */
    private void initAdapter() {
        if (!msg.isEmpty()) {
            List<LifeListJobBean> jsonBeanList = new ArrayList<LifeListJobBean>();
            List<LifeListJobBean> jsonNewBeanList = new ArrayList<LifeListJobBean>();
            try {
                Gson gson = new Gson();
                // Both data.matchyou and data.newjob are required. Both arrays are fetched before
                // either is converted, so if either key is missing the JSONException is caught and
                // both lists stay empty.
                JSONObject resultData = new JSONObject(msg).getJSONObject("data");
                JSONArray jsonArray = resultData.getJSONArray("matchyou");
                JSONArray newjsonArray = resultData.getJSONArray("newjob");
                LogUtils.logi(TAG, "Array len", jsonArray.length() + "   " + newjsonArray.length());
                // A zero-length array skips Gson and keeps the empty ArrayList created above.
                if (jsonArray.length() > 0) {
                    jsonBeanList = gson.fromJson(jsonArray.toString(), new TypeToken<List<LifeListJobBean>>() {
                    }.getType());
                    LogUtils.logi(TAG, "jsonBeanList", jsonBeanList.size() + "");
                }
                if (newjsonArray.length() > 0) {
                    jsonNewBeanList = gson.fromJson(newjsonArray.toString(), new TypeToken<List<LifeListJobBean>>() {
                    }.getType());
                    LogUtils.logi(TAG, "jsonNewBeanList", jsonNewBeanList.size() + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both lists use the same adapter arguments and differ only in their data.
            final ComPleteJobAdapter adapter = new ComPleteJobAdapter(this, jsonBeanList, 200, 0);
            myListView.setAdapter(adapter);
            final ComPleteJobAdapter adapter2 = new ComPleteJobAdapter(this, jsonNewBeanList, 200, 0);
            matchingListView.setAdapter(adapter2);

            // The anonymous listener below can only capture effectively final locals, and
            // jsonBeanList is assigned more than once above, so the listener reads this final
            // copy. It is empty when matchyou was empty or parsing failed.
            final List<LifeListJobBean> finalJsonBeanList = jsonBeanList;
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores clicks while the list is empty. Otherwise position indexes
                    // finalJsonBeanList directly.
                    if (finalJsonBeanList.size() > 0) {
                        LifeListJobBean itembean = finalJsonBeanList.get(position);

                        LogUtils.log2i(TAG, "onListItemClick lifeBeanList size", finalJsonBeanList.size() + "", "position", (position - 1) + "");
                        String showType = itembean.getShowtype();
                        // A missing or empty showtype is treated as 0, the ordinary listing case.
                        if (BaseUtils.isEmptyStr(showType)) {
                            showType = "0";
                        }
                        // Only show type 0 and the two ad types 5096 and 5097 react to a click.
                        // Any other value leaves the click with no effect.
                        if (showType.equals("0")) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Any exception here is swallowed so the item still opens. A
                            // non-numeric _iid makes Long.parseLong throw, so such items open
                            // without a history entry. An empty photo list stores no url.
                            try {
                                HistoryDataSource.getInstance(ResumeCompletedActivity.this).createLifeHistory(Long.parseLong(itembean.get_iid()), TidUtils.JOBINFO, "", itembean.getTitle(), itembean.getChanged(), itembean.getPhoto().isEmpty() ? null : itembean.getPhoto().get(0));
                            } catch (Exception e) {
                            }


                            LogUtils.logi(TAG, "itembean.get_iid" + itembean.get_iid() + "   getIndustry: " + lifetype + "   tname" + tname + "  lifetype" + lifetype);

                            // The category id is TidUtils.JOBINFO, not the tid field. Changing tid
                            // alters lifetype through setType, but not this id or the one written
                            // to history above.
                            LifeUtils.openLifeInfo(ResumeCompletedActivity.this, itembean.get_iid(), TidUtils.JOBINFO, tname, lifetype, "0");

                        } else if (showType.equals("5096") || showType.equals("5097")) {
                            // Ad items open through NewsUtils with their _iid and title, and no
                            // history entry is written for them.
                            NewsUtils.openAdNews(ResumeCompletedActivity.this, itembean.get_iid(), itembean.getTitle(), "0");
                        }

                    }
                }
            });

            // Same capture rule as finalJsonBeanList. This copy is empty when newjob was empty or
            // parsing failed.
            final List<LifeListJobBean> finalJsonNewBeanList = jsonNewBeanList;
            matchingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same empty-list guard as the first list, applied to the newjob items.
                    if (finalJsonNewBeanList.size() > 0) {
                        LifeListJobBean itembean = finalJsonNewBeanList.get(position);

                        LogUtils.log2i(TAG, "onListItemClick lifeBeanList size", finalJsonBeanList.size() + "", "position", (position - 1) + "");
                        String showType = itembean.getShowtype();
                        if (BaseUtils.isEmptyStr(showType)) {
                            showType = "0";
                        }
                        if (showType.equals("0")) {
                            if (adapter2 != null) {
                                adapter2.notifyDataSetChanged();
                            }
                            // Exceptions are swallowed as in the first list: an item whose _iid is
                            // not numeric still opens but gets no history entry.
                            try {
                                HistoryDataSource.getInstance(ResumeCompletedActivity.this).createLifeHistory(Long.parseLong(itembean.get_iid()), TidUtils.JOBINFO, "", itembean.getTitle(), itembean.getChanged(), itembean.getPhoto().isEmpty() ? null : itembean.getPhoto().get(0));
                            } catch (Exception e) {
                            }


                            LogUtils.logi(TAG, "itembean.get_iid" + itembean.get_iid() + "   getIndustry: " + lifetype + "   tname" + tname + "  lifetype" + lifetype);

                            // Uses TidUtils.JOBINFO and the current lifetype, as the first list
                            // does, so both lists open items the same way.
                            LifeUtils.openLifeInfo(ResumeCompletedActivity.this, itembean.get_iid(), TidUtils.JOBINFO, tname, lifetype, "0");

                        } else if (showType.equals("5096") || showType.equals("5097")) {
                            NewsUtils.openAdNews(ResumeCompletedActivity.this, itembean.get_iid(), itembean.getTitle(), "0");
                        }

                    }
                }
            });
            // The scroll is posted to the view's queue so that it runs after the lists have been
            // laid out. A scroll made at once could be undone when the list heights grow, and the
            // screen would not start at the top.
            scrollview.post(new Runnable() {
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Expected shape: an object whose data member holds the arrays matchyou and newjob. Each
        // item is deserialized into a LifeListJobBean by Gson.
        msg = getIntent().getStringExtra("msg");
        LogUtils.log2i(TAG, "_id", _id, "tid", tid + "  " + msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // backBtn is the only view registered with this listener, so other ids fall through the
        // switch with no effect.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }


    /**
     * Maps tid to the lifetype string through a chain of equality checks. Any id not listed
     * becomes yellowpage. For example, a tid equal to TidUtils.CARS gives cars, and the default
     * JOBINFO gives jobinfo.
     */
    private void setType() {
        if (tid == TidUtils.RENT) {
            lifetype = "rent";
        } else if (tid == TidUtils.FORRENT) {
            lifetype = "forrent";
        } else if (tid == TidUtils.JOBINFO) {
            lifetype = "jobinfo";
        } else if (tid == TidUtils.BUSINESS) {
            lifetype = "business";
        } else if (tid == TidUtils.MARKET) {
            lifetype = "market";
        } else if (tid == TidUtils.CARS) {
            lifetype = "cars";
        } else if (tid == TidUtils.BOOK) {
            lifetype = "book";
        } else if (tid == TidUtils.DATING) {
            lifetype = "dating";
        } else if (tid == TidUtils.TAKEAWAY) {
            lifetype = "takeaway";
        } else {
            lifetype = "yellowpage";
        }
    }


    /**
     * Builds and shows the dialog only when no_au is "1". Otherwise the method returns without
     * creating anything.
     */
    public void showPhoneNumberDialog() {
        if (no_au.equals("1")) {
            final Dialog alertDialog = new Dialog(this, R.style.publish_close_dialog);
            // Gives the window a transparent background so that only the inflated layout's own
            // drawing shows around the content.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getLayoutInflater();
            View view = LayoutInflater.from(this).inflate(R.layout.publish_dialog_aophonehint, null, false);
            alertDialog.setContentView(view);
            alertDialog.show();

            TextView iv_close = (TextView) view.findViewById(R.id.tv_noaophone);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            // tv_noaophone only dismisses the dialog. tv_ok opens BindMobileActivity first and
            // then dismisses it, so the dialog is gone when the user comes back.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logi(TAG, "跳转咯");
                    Intent intent = new Intent(ResumeCompletedActivity.this, BindMobileActivity.class);
                    BaseUtils.startActivity(ResumeCompletedActivity.this, intent);
                    alertDialog.cancel();
                }
            });

        }
    }


    /**
     * 分享成功，增加置顶数
     */
    private void okHttpShareUpTopics() {
        // Sends the logged-in token as the only form field. LoginUser.TOKEN is read at the moment
        // the request is built.
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).build();
        Request request = new Request.Builder().url("https://app.portal.example/share/topic/").post(requestBody).build();
        LogUtils.logi(TAG, "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");

        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue runs the call off the main thread, and OkHttp delivers these callbacks on a
        // worker thread, so they only log and touch no views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so only the unsuccessful
                        // branch closes the body explicitly. The JSON is parsed only for logging,
                        // and malformed content ends up in the catch.
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    response.body().close();
                }
            }
        });
    }

    /**
     * Callbacks from the UMeng share SDK. onStart records an analytics event. onResult, and a
     * cancel from QQ or QZone, call okHttpShareUpTopics. The other outcomes only show toasts.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                // Any failure while building or recording the event is caught and logged, so the
                // share goes ahead regardless.
                JSONObject eventObject = new JSONObject();
                eventObject.put("标题", title);
                eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                eventObject.put("分类", tname);
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(ResumeCompletedActivity.this, "帖子分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(ResumeCompletedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable skips the message check and shows the generic failure toast.
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                //分享失败时的回调，错误码 2008 表示没有安装对应应用，其余只提示分享失败
                String msg = t.getMessage();
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(ResumeCompletedActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ResumeCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ResumeCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ResumeCompletedActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            //QQ 和 QQ 空间取消时也按分享成功上报
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };
}
