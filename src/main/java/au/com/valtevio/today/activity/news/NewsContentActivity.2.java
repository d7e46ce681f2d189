package au.com.valtevio.today.activity.news;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.adapters.news.RelevantHotAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.RawReader;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {
    private String _id;

    private String title;
    private String tabName;
    private int MSG_POST_COMMENT_FAILED=0x111;
    private NewsContentBean newsContentBean;
    private List<RelatedNewsBean> xgNewsBeanList= new ArrayList<>();
    private TextView xgTitle;
    private List<CommentBean> commentBeanList=new ArrayList<>();
    private CommentAdapter commentAdapter;
    private MyListView myCommentListView;
    private List<HotNewsBean> hotNewsBeanList=new ArrayList<>();
    private List<HotNewsBean> commNewsBeanList=new ArrayList<>();

    private View external0View;
    private View newsContentView;
    private  View battomView;
    private TextView hotTitle;
    private ProgressDialog progressDialog;
    private RelativeLayout mainLayoutView;
    private View noCommNotice;
    private ImageView collectionBtn;
    private ImageView reLoadBtn;
    private InputMethodManager inputManager;

    private WebView mBodyWebView;
    private TextView moreCommBtn;
    private List<AdBean> mAdBeanList = new ArrayList<>();

    private LinearLayout m_lin_special_topic_news;
    private View specialTopicView;
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;
    private String external_links="0";//1外链 0非外链
    public CommentPopupWindow popupWindow;
    public TextView etContent;
    private NewsBuildPicBean mNewsBuildPicBean;
    private TextView reprint_statement;
    private MyListView myXgListView;
    private MyListView myHotListView;
    private LinearLayout hotBigAd,hotBigAd1;
    private LinearLayout reComBigAd,reComBigAd1;
    private AdBean xgAdBean,hotAdBean,commAdBean;

    private LinearLayout sc_li;

    private int position;
    private MyListView m_lv_comment_news;
    private LinearLayout m_ll_commnews_ad,m_ll_commnews_ad1;
    private TextView m_tv_like,m_tv_did_like;

    private int comnum = 0;
    private String thumbUrl="";
    // 处理后台请求的结果，刷新详情页各部分
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                if(msg.what==49){
                    LogUtils.logi("NewsContentActivity", "我收到了9");
                    JSONObject resultdata=(JSONObject)msg.obj;
                    int data=resultdata.getInt("data");
                    String message=resultdata.getString("msg");
                    Toast.makeText(NewsContentActivity.this,message,Toast.LENGTH_SHORT).show();
                    collectionBtn.setSelected(data==1);
                    sc_li.setSelected(data==1);
                    LogUtils.logi("NewsContentActivity", "我收到了msg" + message);
                    try{
                        JSONObject options=new JSONObject();
                        options.put("当前城市",TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        options.put("新闻频道",tabName);
                        options.put("新闻标题",title);
                        options.put("收藏状态",resultdata.getString("msg"));
                        UserUtils.recordEvent(NewsContentActivity.this,"新闻收藏",options);
                    }catch (Exception e){
                        LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                    }
                }else if(msg.what==102){
                    LogUtils.logi("NewsContentActivity",newsContentBean.getSoftuid().isEmpty()+"哦我");
                    battomView.setVisibility(View.VISIBLE);
                    LogUtils.logi("NewsContentActivity","setSoftView");
                    try{
                        thumbUrl=newsContentBean.getPhoto().get(0);
                    } catch (Exception e){
                        thumbUrl="";
                    }
                    LogUtils.logi("NewsContentActivity","external_links");
                    external_links = newsContentBean.getExternal_links();
                    LogUtils.log2i("NewsContentActivity","copyright",newsContentBean.getCopyright(),"external_links",external_links);
                    if (external_links.equals("1")){
                        mainLayoutView.findViewById(R.id.title_date_comment).setVisibility(View.GONE);
                    }
                    LogUtils.logi("NewsContentActivity","999999");
                    openGuideDialog();
                    LogUtils.logi("NewsContentActivity","00000");
                    showCommentTips();
                    LogUtils.logi("NewsContentActivity","33333");
                    setView();
                    LogUtils.logi("NewsContentActivity",newsContentBean.getSoftuid()+"软文");
                    if(!newsContentBean.getSoftuid().isEmpty() && !newsContentBean.getSoftuid().equals("0")){
                        setSoftView();
                    }
                    LogUtils.logi("NewsContentActivity","alexlee  newscontentActivity");
                    newsContentView.setVisibility(View.VISIBLE);
                    LogUtils.logi("NewsContentActivity","4444");
                    LoadingLogoManager.getInstance().deactivate();
                    if (external_links.equals("1")){
                        String url = newsContentBean.getSource_url();
                        LogUtils.logi("NewsContentActivity", "source_url", url);
                        mBodyWebView.loadUrl(url,OkHttpUtils.getRefererMap());
                        external0View.setVisibility(View.GONE);
                    }else{
                        String newscontenthtml = RawReader.readRawResource(getResources(),R.raw.news_detail_client_sydeny4);
                        String newsContent = newsContentBean.getContent();
                        newscontenthtml = newscontenthtml.replace("{新闻内容}", newsContent);
                        mBodyWebView.loadDataWithBaseURL(null,newscontenthtml, "text/html", "utf-8", null);
                        external0View.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what==103){
                    myXgListView.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, xgNewsBeanList,"relev"));
                    myXgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",xgNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开相关新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,xgNewsBeanList.get(position).get_id(),"1",tabName);
                        }
                    });
                    if(xgNewsBeanList.size()>0){
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            xgAdBean=mAdBeanList.get(0);
                        }
                        if(xgAdBean==null){
                            mainLayoutView.findViewById(R.id.reCom_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=xgAdBean.getShowtype();
                            if(showType.equals("5097")){
                                addAdView(xgAdBean,reComBigAd);
                            }else if(showType.equals("5096")){
                                addAdView(xgAdBean,reComBigAd1);
                            }
                        }
                    }
                }else if(msg.what==104){
                    commentAdapter =new CommentAdapter(NewsContentActivity.this, commentBeanList, newsContentBean.getSource_name(), newsContentBean.getAuthor(),newsContentBean.getTitle(), tabName);
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    commentAdapter.regListener(NewsContentActivity.this);
                    myCommentListView.setAdapter(commentAdapter);

                    //设置点击监听
                    myCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(NewsContentActivity.this, DetailCommentActivity.class);
                            intent.putExtra("nid",_id);
                            intent.putExtra("tid",0);
                            intent.putExtra("source_name", newsContentBean.getSource_name());
                            intent.putExtra("author", newsContentBean.getAuthor());
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("title", newsContentBean.getTitle());
                            intent.putExtra("comment_type","news");
                            intent.putExtra("newsContentBean",newsContentBean);
                            intent.putExtra("id", commentBeanList.get(position).get_id());
                            BaseUtils.startActivity(NewsContentActivity.this, intent);
                        }
                    });
                }else if(msg.what==105){
                    myHotListView.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, hotNewsBeanList,2));
                    myHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",hotNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开热门新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,hotNewsBeanList.get(position).get_id(),"2",tabName);
                        }
                    });
                    if(hotNewsBeanList.size()>0){
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            if(mAdBeanList.size()>1)
                                hotAdBean=mAdBeanList.get(1);
                            else{
                                if(xgAdBean==null)
                                    hotAdBean=mAdBeanList.get(0);
                            }
                        }

                        if(hotAdBean==null){
                            mainLayoutView.findViewById(R.id.hot_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=hotAdBean.getShowtype();
                            if(showType.equals("5097")){
                                addAdView(hotAdBean,hotBigAd);
                            }else if(showType.equals("5096")){
                                addAdView(hotAdBean,hotBigAd1);
                            }

                        }
                    }
                }else if(msg.what==128){

                    m_lv_comment_news.setAdapter(new RelevantHotAdapter(NewsContentActivity.this, commNewsBeanList,2));
                    m_lv_comment_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try{
                                JSONObject options=new JSONObject();
                                options.put("新闻标题",commNewsBeanList.get(position).getTitle());
                                UserUtils.recordEvent(NewsContentActivity.this,"打开热评新闻",options);
                            }catch (Exception e){
                                LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                            }
                            NewsUtils.openNews(NewsContentActivity.this,commNewsBeanList.get(position).get_id(),"2",tabName);
                        }
                    });
                    if(commNewsBeanList.size()>0){
                        if(mAdBeanList!=null&&mAdBeanList.size()>0){
                            if(mAdBeanList.size()==3)
                                commAdBean=mAdBeanList.get(2);
                            else if(mAdBeanList.size()==2){
                                if(xgAdBean==null||hotAdBean==null)
                                    commAdBean=mAdBeanList.get(1);
                            }else {
                                if(xgAdBean==null&&hotAdBean==null)
                                    commAdBean=mAdBeanList.get(0);
                            }
                        }

                        if(commAdBean==null){
                            mainLayoutView.findViewById(R.id.commnews_ad_divider).setVisibility(View.GONE);
                        }else {
                            String showType=commAdBean.getShowtype();
                            if(showType.equals("5097")){
                                addAdView(commAdBean,m_ll_commnews_ad);
                            }else if(showType.equals("5096")){
                                addAdView(commAdBean,m_ll_commnews_ad1);
                            }

                        }
                    }  else {
                        findViewById(R.id.tv_comment_news).setVisibility(View.GONE);
                    }

                }else if(msg.what==129){
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout special_topic_new_outline = (LinearLayout)findViewById(R.id.special_topic_news_outline);

                    special_topic_new_outline.removeAllViews();
                    if(mSpecialTopicBean!=null) {
                        if (!mSpecialTopicBean.getIs_today().equals("1")) {
                            TextView  specialTopicTitle = (TextView) findViewById(R.id.special_topic_news_title);
                            specialTopicTitle.setText(mSpecialTopicBean.getTitle());
                            TextView open_special_tv= (TextView) findViewById(R.id.open_special_tv);
                            open_special_tv.setTextColor(ContextCompat.getColor(NewsContentActivity.this, MainActivity.APP_THEME_COLOR));

                            m_lin_special_topic_news.findViewById(R.id.open_special_topic).
                                    setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(NewsContentActivity.this, SpecialTopicActivity.class);
                                            intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                            intent.putExtra("news_tab_name", tabName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            BaseUtils.startActivity(NewsContentActivity.this, intent);
                                        }
                                    });
                            for (int i = 0; i < mSpecialTopicBean.getRows().size(); i++) {
                                final SpecialTopicBean.RowsEntity rowsEntity = mSpecialTopicBean.getRows().get(i);
                                View contentView = LayoutInflater.from(NewsContentActivity.this).
                                        inflate(R.layout.item_list_news,
                                                special_topic_new_outline, false);
                                ImageView ivPic = (ImageView) contentView.findViewById(R.id.news_item_image);
                                Glide.with(NewsContentActivity.this)
                                        .load(rowsEntity.getPhoto().get(0))
                                        .placeholder(R.drawable.base_load_default_img)
                                        .error(R.drawable.base_load_default_img)
                                        .centerCrop()
                                        .into(ivPic);
                                TextView title = (TextView) contentView.findViewById(R.id.news_item_title);
                                title.setText(rowsEntity.getTitle());
                                TextView date = (TextView) contentView.findViewById(R.id.news_item_date);
                                date.setVisibility(View.GONE);

                                TextView source = (TextView) contentView.findViewById(R.id.news_item_source);
                                source.setText(rowsEntity.getSource_name());
                                TextView totalViews = (TextView) contentView.findViewById(R.id.news_pageviews);
                                int comm_nums = 0;
                                try {
                                    comm_nums = Integer.parseInt(rowsEntity.getComm_nums());
                                    totalViews.setText(comm_nums + "条评论");
                                } catch (Exception e) {
                                    comm_nums = 0;
                                }
                                totalViews.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.logi("NewsContentActivity", "itemView 专题 onClick");

                                        Intent intent = new Intent(NewsContentActivity.this, NewsContentActivity.class);
                                        intent.putExtra("_id", rowsEntity.get_id());
                                        intent.putExtra("news_position_flag", "0");
                                        intent.putExtra("news_tab_name", "专题");
                                        intent.putExtra("special_topic_id", mSpecialTopicBean.get_id());
                                        intent.putExtra("special_topic_name", mSpecialTopicBean.getTitle());

                                        BaseUtils.startActivity(NewsContentActivity.this, intent);
                                    }
                                });
                                special_topic_new_outline.addView(contentView);


                            }

                        }else {
                            m_lin_special_topic_news.setVisibility(View.GONE);
                        }
                    } else{
                        m_lin_special_topic_news.setVisibility(View.GONE);

                    }
                }
                else if(msg.what==130){
                    reprint_statement.setVisibility(View.GONE);
                    m_lin_special_topic_news.setVisibility(View.VISIBLE);
                    LinearLayout special_column_outline = (LinearLayout)findViewById(R.id.special_topic_news_outline);
                    special_column_outline.removeAllViews();
                    //隐藏专题的入口、标题和分割线
                    m_lin_special_topic_news.findViewById(R.id.open_special_topic).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_divider_line).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.special_topic_news_title).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line1).
                            setVisibility(View.GONE);
                    m_lin_special_topic_news.findViewById(R.id.view_drvier_line2).
                            setVisibility(View.GONE);
                    View contentView = getLayoutInflater().inflate(R.layout.item_list_special_column, special_column_outline, false);
                    if(mSpecialColumnBean!=null){
                        if(!mSpecialColumnBean.getIs_today().equals("1")){
                            ImageView iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
                            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                            TextView tv_goto_special_column= (TextView) contentView.
                                    findViewById(R.id.tv_goto_special_column);
                            TextView tv_brief= (TextView) contentView.findViewById(R.id.tv_brief);
                            tv_brief.setText(mSpecialColumnBean.getBrief());
                            tv_title.setText(mSpecialColumnBean.getTitle());
                            tv_goto_special_column.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewsContentActivity.this, SpecialColumnActivity.class);
                                    intent.putExtra("news_tab_name", tabName);
                                    intent.putExtra("special_column_id", mSpecialColumnBean.get_id());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(NewsContentActivity.this, intent);
                                }
                            });
                            Glide.with(NewsContentActivity.this)
                                    .load(mSpecialColumnBean.getPictitle())
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(NewsContentActivity.this))
                                    .into(iv_user_icon);

                            special_column_outline.addView(contentView);

                        } else
                            m_lin_special_topic_news.setVisibility(View.GONE);
                    }else{
                        m_lin_special_topic_news.setVisibility(View.GONE);
                    }
                }
                else if(msg.what==112){
                    if(inputManager==null)
                        inputManager=(InputMethodManager) getSystemService("input_method");
                    etContent.setText("");
                    if(popupWindow!=null)
                        popupWindow.setEditText();
                    if (inputManager.isActive(etContent)) {
                        inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    CommentBean commentBean= (CommentBean) msg.obj;
                    if(mNewsBuildPicBean==null)
                        mNewsBuildPicBean=new NewsBuildPicBean();
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long bcreated=Long.parseLong(commentBean.getChanged())*1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(bcreated)));
                    try{
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e){
                        LogUtils.logi("NewsContentActivity","newscontent build111");
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());

                    commentSuccessDialog(commentBean.get_id());
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    //新评论插在点赞数不为"0"的评论之后
                    int i=0;
                    while (i<commentBeanList.size()){
                        if(commentBeanList.get(i).getCommlike().equals("0"))
                            break;
                        i++;
                    }
                    commentBeanList.add(i,commentBean);
                    if(commentBeanList.size()>5)
                        commentBeanList.remove(commentBeanList.size()-1);
                    moreCommBtn.setVisibility(commentBeanList.size() >= 5 ? View.VISIBLE : View.GONE);
                    if(commentAdapter!=null)
                        commentAdapter.refrestListData(commentBeanList);
                    noCommNotice.setVisibility(View.GONE);

                }
                else if(msg.what==4096){
                    CommentBean commentBean= (CommentBean) msg.obj;
                    if(mNewsBuildPicBean==null)
                        mNewsBuildPicBean=new NewsBuildPicBean();
                    mNewsBuildPicBean.setComment(" "+commentBean.getSubject()+" ");
                    mNewsBuildPicBean.setNickname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                    mNewsBuildPicBean.setDevice(commentBean.getDevice());
                    long bcreated=Long.parseLong(commentBean.getChanged())*1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    mNewsBuildPicBean.setCreated(sdf.format(new Date(bcreated)));
                    try{
                        mNewsBuildPicBean.setPhoto(newsContentBean.getPhoto().get(0));
                    } catch (Exception e){
                        LogUtils.logi("NewsContentActivity","newscontent build222");
                    }
                    mNewsBuildPicBean.setTitle(newsContentBean.getTitle());
                    replySuccess();
                    commentSuccessDialog(commentBean.get_id());
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
                else if(msg.what==386){
                    initGuideAd();
                    setCommentCount(comnum);
                    LogUtils.logi("NewsContentActivity", "评论数 comnum", comnum + "");
                    if(xgNewsBeanList.size()<=0){
                        xgTitle.setVisibility(View.GONE);
                    } else if(hotNewsBeanList.size()<=0){
                        hotTitle.setVisibility(View.GONE);
                    }
                    noCommNotice.setVisibility(comnum<=0?View.VISIBLE:View.GONE);
                    myCommentListView.deferNotifyDataSetChanged();
                }
                else if(msg.what==387){
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    LoadingLogoManager.getInstance().deactivate();
                    reLoadBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(NewsContentActivity.this,"读取新闻，网络信号不佳！",Toast.LENGTH_SHORT).show();
                }
                else if(msg.what==MSG_POST_COMMENT_FAILED){
                    Toast.makeText(NewsContentActivity.this,"网络问题 发布评论失败！",Toast.LENGTH_SHORT).show();
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                }
                else if(msg.what==256){
                    int like_num=msg.arg1;
                    if(newsContentBean!=null){
                        try{
                            JSONObject options=new JSONObject();
                            options.put("新闻来源",newsContentBean.getSource_name());
                            options.put("新闻作者",newsContentBean.getAuthor());
                            options.put("新闻标题",newsContentBean.getTitle());
                            options.put("新闻频道",tabName);
                            options.put("当前城市",TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                            UserUtils.recordEvent(NewsContentActivity.this,"喜欢新闻",options);
                        }catch (Exception e){
                            LogUtils.logi("NewsContentActivity","recordEvent e",e.getMessage());
                        }
                        int likeNum=0;
                        int dislikeNum=0;
                        try{
                            likeNum=Integer.parseInt(newsContentBean.getBiglike());
                            dislikeNum=Integer.parseInt(newsContentBean.getDislike());
                        }catch (Exception e){
                            likeNum=0;
                            dislikeNum=0;
                        }

                        if(like_num==1){
                            m_tv_like.setText(likeNum+1+"人喜欢");
                            m_tv_did_like.setText(dislikeNum+"人不喜欢");
                        }else {
                            m_tv_like.setText(likeNum+"人喜欢");
                            m_tv_did_like.setText(dislikeNum+1+"人不喜欢");
                        }
                    }

                }
                else  if(msg.what == 71){
                    // 把登录 token 传给网页
                    if (!"1".equals(external_links)) {
                        mBodyWebView.loadUrl("javascript:getTokenVal('"+ LoginUser.TOKEN +"')");
                    }
                    LogUtils.logi("NewsContentActivity","JS调用安卓方法 getTokenVal");
                }

        } catch (Exception e){
            LogUtils.logi("NewsContentActivity","new uargnt bug "+e.getMessage());
        }
        }
    };


}
