package au.com.valtevio.today.activity.life;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.datastore.DaoMaster;
import au.com.valtevio.today.datastore.DaoSession;
import au.com.valtevio.today.datastore.LifeDetailDao;
import au.com.valtevio.today.datastore.LifePublishHistoryDao;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyListView;
import com.daimajia.slider.library.SliderLayout;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import java.util.List;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity
  implements View.OnClickListener, CommentAdapter.SoftKeyBoardListener
{
	private String mDetailQQ = "";
	private int mTid = 163;// 163:房屋出租

	private String mTname = "房屋出租";
	private String mTitle;
	private long m_nid;
	private ImageView m_iv_head;
	private ImageView m_iv_v;
	private ImageView m_iv_v1;

	private TextView m_tv_market_price;
	private TextView m_tv_update_date;
	private TextView m_tv_name;

	private RelativeLayout m_rl_head_ad;
	private TextView m_tv_jubao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SQLiteDatabase db;

	private LifePublishHistoryDao lifePublishHistoryDao = null;

	private LifeDetailDao lifeDetailDao = null;

	private PublishSucceededReceiver pubSuccReceiver;

	private boolean fromPublish = false;

	private boolean fromHistory = false;

	private boolean isHouseRental = false; //判断 房屋出租
	private boolean isCarSales = false; //判断 二手车
	private boolean isRecruitInfo = false; //判断 招聘信息
	private boolean fromYellowPage = false; //判断是否从黄页跳转过来

	private boolean fromAvosPush = false; //判断是否从Avos推送跳转过来
	private String _id;
	private String lifetype = "rent";
	private String lifeInfoUid;//当前帖子发布人的id
	private boolean isMyPublish;//是否是用户自己发布的帖子
	private String lifePositionFlag = "0";
	private LinearLayout lifeAdsView;

	private LinearLayout mSection2ContentView;

	private TextView mOwnerContactPersonTv;
	private TextView mOwnerTelephoneTv;
	private SliderLayout mSliderImage;
	private TextView mNewCommentBtn;
	private LinearLayout mIMChatBtn;
	/**全部回复*/
	private TextView allReply;
	/**评论列表*/
	private MyListView commListView;

	private LinearLayout ll_dianhua;//电话
	private LinearLayout ll_duanxin;//短信
	private LinearLayout ll_weixin;//微信

	private View mLifeContentScrollview;
	private View mShareFavoriteMenu;
	private ViewGroup content;
	private View mBeingTopContent;
	private ImageView mFavoriteBtn;
	private ImageView mShareBtn;
	private View mDeleteModifyMenu;
	private TextView mDeleteBtn;

	private View mMainContentView;

	private MyListView mRecommListView; //推荐列表
	private View mRecommLayout;

	private ImageView reLoadImageView;
	private View mBottomFunContent;

	private TextView mNopeopleComment;

	private TextView mApplyJobBtn; //职业详情-立即申请 Button

	private View mPriceSource;

  /**
   * This branches on mTid and the category flags, so it must run after the content view is set and
   * after those values are known.
   */
  private void initComponent()
  {
    initItem();

    // The reply section is hidden only for house rentals and shown for every other category.
    if (mTid == 163)
    {
      findViewById(R.id.reply_view).setVisibility(View.GONE);
    } else
    {
      findViewById(R.id.reply_view).setVisibility(View.VISIBLE);
    }

    allReply = (TextView) findViewById(R.id.all_reply);
    allReply.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        openCommentList();
      }
    });

    reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
    reLoadImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The reload restarts the request and shows the loading logo. It hides the content and
        // bottom bar again and scrolls back to the top, so reloaded data is never shown under a
        // stale scroll position.
        okHttpLifeInfo(mHandler);
        LoadingLogoManager.getInstance().activate(LifeContentActivity.this);
        reLoadImageView.setVisibility(View.GONE);
        mBottomFunContent.setVisibility(View.INVISIBLE);
        mLifeContentScrollview.setVisibility(View.INVISIBLE);
        mLifeContentScrollview.scrollTo(0, 0);
      }
    });

    findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LifeContentActivity.this.finish();

        if(fromPublish) {
          Intent intent = new Intent(LifeContentActivity.this, LifeListActivity.class);
          intent.putExtra("tid", mTid);
          intent.putExtra("tname", mTname);
        }
      }
    });

    //电话咨询
    ll_dianhua = (LinearLayout) findViewById(R.id.ll_dianhua);
    ll_dianhua.setOnClickListener(this);

    //短信咨询
    ll_duanxin = (LinearLayout) findViewById(R.id.ll_duanxin);
    ll_duanxin.setOnClickListener(this);

    //微信咨询
    ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
    ll_weixin.setOnClickListener(this);

    // IM 咨询
    mIMChatBtn = (LinearLayout) findViewById(R.id.ll_chat);
    mIMChatBtn.setOnClickListener(this);

    // The theme colour is applied to SMS, WeChat and IM, but not to the phone button.
    ll_duanxin.setBackgroundResource(MainActivity.APP_THEME_COLOR);//短信咨询-主题色
    ll_weixin.setBackgroundResource(MainActivity.APP_THEME_COLOR);//微信咨询-主题色
    mIMChatBtn.setBackgroundResource(MainActivity.APP_THEME_COLOR);//IM咨询-主题色

    findViewById(R.id.qq_information).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDetailQQ == null || mDetailQQ.equals("")) {
          Toast.makeText(LifeContentActivity.this, "没有qq号", Toast.LENGTH_SHORT).show();
        } else {
          ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("复制", mDetailQQ);
          // The listener is registered before setPrimaryClip, so the toast fires for this copy.
          cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
              Toast.makeText(LifeContentActivity.this, "qq号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();

            }
          });

          cmb.setPrimaryClip(clip);
        }
      }
    });

    findViewById(R.id.email_information).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data = new Intent(Intent.ACTION_SENDTO);
      }
    });

    //举报
    findViewById(R.id.img_jubao).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (BaseUtils.isUserLogin(LifeContentActivity.this))
        {
          openJubao();
        } else
        {
          new UserLoginConfirmDialog(LifeContentActivity.this, R.style.MediaTodayDialog).show();
        }
      }
    });

    // The header views are only bound for tids other than 163, 167 and 172. For those three tids
    // the fields stay null, so any later use of them must make the same tid check.
    if (!((mTid == 163) || (mTid == 167) || (mTid == 172)))
    {
      m_iv_head = (ImageView) findViewById(R.id.iv_head);
      m_iv_v = (ImageView) findViewById(R.id.iv_v);
      m_iv_v1 = (ImageView) findViewById(R.id.iv_v1);
      m_tv_name = (TextView) findViewById(R.id.tv_name);
      m_tv_market_price = (TextView) findViewById(R.id.tv_market_price);
      m_tv_update_date = (TextView) findViewById(R.id.tv_update_date);
    }

    m_rl_head_ad = (RelativeLayout) findViewById(R.id.rl_head_ad);
    m_tv_jubao = (TextView) findViewById(R.id.tv_jubao);

    //房屋出租
    if (mTid == 163) {
      String str = "如遇 无法入住、拒绝看房、拒签合同、与事实不符、定金不退 及其他问题，请立即举报";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      int index = str.indexOf("及其他问题");
      // "如遇 " is three characters, so the red span runs from the first listed problem up to, but
      // not including, "及其他问题". If that phrase is removed from the text, indexOf returns -1 and
      // setSpan throws because the end falls before the start.
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);

    }
    //招聘
    else if (mTid == 167) {
      String str = "如遇 工作内容可疑、工作信息不符、要求预先交钱及其他问题，请立即举报。警惕在线面试等方式";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      int index = str.indexOf("及其他问题");
      // The same rule applies here. The span starts after "如遇 " at index 3 and ends just before
      // "及其他问题", so both pieces must stay in the text.
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);
    } else {
      //其他分类
      String str = "如遇 无效、虚假、诈骗信息，请立即举报！切勿提前支付任何费用，先汇款或不见面交易均属诈骗！";
      SpannableStringBuilder style = new SpannableStringBuilder(str);
      //设置文字的前景色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EC5A50"));
      int index = str.indexOf("请立即举报");
      // Here the red part ends just before "请立即举报", which covers the listed kinds of bad posts.
      // That phrase must stay in the text, or setSpan gets an end of -1 and throws.
      style.setSpan(redSpan, 3, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      m_tv_jubao.setText(style);
    }

  }


  private void initItem() {
    mMainContentView = findViewById(R.id.lifeContentView);

    // Section 2 is only bound for the general categories. For rentals, cars and jobs the field
    // stays null.
    if (!(isHouseRental || isCarSales || isRecruitInfo)) {
      mSection2ContentView = (LinearLayout) findViewById(R.id.section2_content_view);
    }

    if(!isRecruitInfo) {
      mPriceSource = findViewById(R.id.price_source);
    }

    // The content group is bound only for the three special categories, the reverse of the section
    // 2 check above.
    if (isRecruitInfo || isHouseRental || isCarSales) {
      content = (ViewGroup) findViewById(R.id.content);
    }

    mBottomFunContent = findViewById(R.id.bottom_fun);
    // This starts hidden and is hidden again on reload, so it is not shown with empty fields.
    // INVISIBLE keeps its layout space.
    mBottomFunContent.setVisibility(View.INVISIBLE);

    mLifeContentScrollview = findViewById(R.id.life_content_scrollview);
    mLifeContentScrollview.setVisibility(View.INVISIBLE);

    mOwnerContactPersonTv = (TextView) findViewById(R.id.owner_contact_person);
    mOwnerTelephoneTv = (TextView) findViewById(R.id.owner_phone_num);
    mSliderImage = (SliderLayout) findViewById(R.id.slider_image);
    // Each slide is shown for 3000 ms, which is 3 seconds.
    mSliderImage.setDuration(3000);

    mShareFavoriteMenu = findViewById(R.id.menu_share_favorite);
    mShareFavoriteMenu.setVisibility(View.INVISIBLE);

    mDeleteModifyMenu = findViewById(R.id.menu_delete_modify);

    mNopeopleComment = (TextView) mMainContentView.findViewById(R.id.tv_nopeople);
    mNewCommentBtn = (TextView) mMainContentView.findViewById(R.id.tv_lifecomment);
    mNewCommentBtn.setOnClickListener(this);

    mNewCommentBtn.setBackgroundResource(MainActivity.BUTTON_NO_SOLID_BG);
    mNewCommentBtn.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

    commListView = (MyListView) mMainContentView.findViewById(R.id.comment_list_view);

    mBeingTopContent = findViewById(R.id.being_top_content);
    mBeingTopContent.setOnClickListener(this);

    mShareBtn = (ImageView) findViewById(R.id.menu_share);

    mShareBtn.setOnClickListener(this);
    mFavoriteBtn = (ImageView) findViewById(R.id.menu_favorite);

    mFavoriteBtn.setOnClickListener(this);
    mDeleteBtn = (TextView) findViewById(R.id.menu_delete);

    mDeleteBtn.setOnClickListener(this);

    findViewById(R.id.menu_modify).setOnClickListener(this);

    findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // An empty uid or the no-login uid counts as anonymous, so no profile page is opened.
          if (!BaseUtils.isEmptyStr(lifeInfoUid) && !lifeInfoUid.equals(ChatUtils.NO_LOGIN_UID))
          {
            Intent intent = new Intent(LifeContentActivity.this, UserCenterActivity.class);
            intent.putExtra("uid", lifeInfoUid);
            intent.putExtra("position", "2");
            LogUtils.logi("LifeContentActivity", "点击头像 uid", lifeInfoUid);
            BaseUtils.startActivity(LifeContentActivity.this, intent);
          } else {
            Toast.makeText(LifeContentActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          LogUtils.logi("LifeContentActivity", "getUid e", e.getMessage());
        }
      }
    });

    mRecommLayout = findViewById(R.id.life_recommend_layout);
    mRecommListView = (MyListView) findViewById(R.id.recommend_list_view);
    lifeAdsView = (LinearLayout) findViewById(R.id.life_ad);

    // 招聘职业
    if (isRecruitInfo) {
      mApplyJobBtn = (TextView) findViewById(R.id.apply_job);
      mApplyJobBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
      mApplyJobBtn.setOnClickListener(this);

      List<ApplyBean> applyBeansList = LifeUtils.getApplyList(this);
      // If any stored application has this post's nid, the button shows as already applied and is
      // disabled, and the loop stops at the first match. With an empty list the button stays
      // active.
      for(int i=0; i<applyBeansList.size(); i++) {
        if(m_nid == applyBeansList.get(i).getNid()) {
          mApplyJobBtn.setText("已申请");
          mApplyJobBtn.setEnabled(false);
          mApplyJobBtn.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
          break;
        }
      }
    }

    showLocalAd(); //公共部分显示广告
  }

  private void setReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("au.com.valtevio.today.publish.success.ACTION");
    // The receiver is kept in a field so the same instance can be unregistered later. The action
    // string must match the one used by the sender.
    pubSuccReceiver = new PublishSucceededReceiver();
    registerReceiver(pubSuccReceiver, intentFilter);
  }

  private void init() {
    // This assumes the starting Intent carries extras. getExtras() returns null when there are
    // none, and this line would then throw.
    _id = getIntent().getExtras().getString("_id");
    lifetype = getIntent().getExtras().getString("life_type");
    // When no life_type is passed, the type is derived from mTid, which is still the default 163
    // unless it was set earlier.
    if (isEmptyStr(lifetype)) {
      lifetype = TidUtils.getTypeByTid(mTid);
    }

    lifePositionFlag = getIntent().getExtras().getString("life_position_flag");
    fromYellowPage = getIntent().getExtras().getBoolean("from_yellow_page");
    // A yellowpage type forces the yellow page flag even when the extra was false.
    if (lifetype.equals("yellowpage"))
    {
      fromYellowPage = true;
    }
    LogUtils.log3i("LifeContentActivity", "init mTid", "" + mTid, "_id", "" + _id, "lifetype", lifetype);
    fromPublish = getIntent().getExtras().getBoolean("fromPublish");
    fromHistory = getIntent().getExtras().getBoolean("fromHistory");

    if(fromAvosPush) {
      try {
        JSONObject parameters = new JSONObject();
        parameters.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
        parameters.put("类型", "帖子详情");
        parameters.put("标题", mTitle);
        parameters.put("板块", fromYellowPage ? "黄页" : "生活");
        parameters.put("分类", mTname);
        UserUtils.recordEvent(this, "打开帖子推送", parameters);
      } catch (Exception e) {
        LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
      }
    }

    initDataBase();
  }

  private void initDataBase() {
    try {
      // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
      // so data stored through this DAO does not survive an upgrade.
      DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "today-db.db", null);
      db = helper.getWritableDatabase();
      daoMaster = new DaoMaster(db);
      daoSession = daoMaster.newSession();
      lifeDetailDao = daoSession.getLifeDetailDao();
      lifePublishHistoryDao = daoSession.getLifePublishHistoryDao();

      /*
      **判断是否是自己发布的帖子
       */
      isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
    } catch (Exception e) {

    }
  }

  private void googleAnalytics() {
    try {
      MediaTodayApp application = (MediaTodayApp) getApplication();
      Tracker mTracker = application.getDefaultTracker();

      String currentCityName = TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID);
      String columnType = fromYellowPage ? "_黄页_" : "_生活_";
      // The screen name is set before send so the hit carries it. The format is city + "_生活_" or
      // "_黄页_" + type name + "_" + title, for example "<city>_生活_房屋出租_<title>".
      mTracker.set("&cd", currentCityName + columnType + mTname + "_" + mTitle);

      mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public class PublishSucceededReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The filter already limits the actions, so this check only guards against a direct call.
      // Any publish success closes this screen.
      if (intent.getAction().equals("au.com.valtevio.today.publish.success.ACTION")) {
        LogUtils.logi("LifeContentActivity", "PublishSucceededReceiver LifeContentActivity finish");
        LifeContentActivity.this.finish();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed already finishes the activity, so the finish below changes nothing
    // further.
    super.onBackPressed();

    if(fromPublish) {
      finish();

      Intent intent = new Intent(this, LifeListActivity.class);
      intent.putExtra("tid", mTid);
      intent.putExtra("tname", mTname);
    }
  }
}
