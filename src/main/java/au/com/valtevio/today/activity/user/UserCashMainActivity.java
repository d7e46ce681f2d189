/*
 * Shows the user's invitation reward screen: it fetches invite and balance data from the server,
 * then fills in the balance, the invite progress and the rules dialog. onCreate sets up a
 * transparent, edge-to-edge window and calls initView, which binds the views, fixes sizes after
 * layout and starts the request. The OkHttp callback runs off the UI thread, so it stores the
 * parsed bean in the static wealth field and posts a message to mHandler, which updates the views
 * on the main thread. The rules dialog opens automatically only while the "isfirst_regu"
 * preference is still "0", and opening it sets that preference to "1".
 */
package au.com.valtevio.today.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserCashMainActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView m_iv_back;
	private ImageView m_iv_logo;
	private TextView m_tv_regu;
	private TextView m_tv_invite_title;
	private TextView m_tv_invite_count;
	private TextView m_tv_invite_tips;
	private TextView m_tv_invite_friend;
	private TextView m_tv_curr_amount;

	private RelativeLayout m_rl_invite;
	private RelativeLayout m_rl_invite_record;
	private RelativeLayout m_rl_root;
	private RelativeLayout m_rl_my_reward;
	private RelativeLayout m_rl_cash;
	private RelativeLayout m_rl_info;

	private View m_view_shadow;
	private View m_view_navi;

	private Dialog mReguDialog;

	private String TAG = "UserCashMainActivity";
	/**
	 * Static, so the last parsed result outlives this activity; it is written by the network
	 * callback and read by the handler and showReguDialog.
	 */
	public static InviteWealthBean wealth = null;
	public static int MSG_GET_INFO = 0x0100;
	public static int MSG_GET_INFO_FAILED = 0x0200;

	/**
	 * Created on the main thread while the activity is built, so this no-argument Handler runs
	 * handleMessage there. Both messages first hide the progress bar; MSG_GET_INFO_FAILED does
	 * nothing more.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseUtils.showProgressBar(UserCashMainActivity.this, false, false, "");
			// The answer may arrive after the user left the screen: no dialog on a gone activity.
			if (isFinishing() || isDestroyed()) {
				return;
			}
			super.handleMessage(msg);
			if (msg.what == MSG_GET_INFO) {
				SharedPreferences settings = getSharedPreferences("user_login_info", MODE_PRIVATE);
				String isFirstRegu = settings.getString("isfirst_regu", "0");
				// The default "0" means the key was never written, so the rules dialog appears on
				// first load only; showReguDialog writes "1".
				if (isFirstRegu.equals("0")) {
					showReguDialog();
				}

				try {
					m_tv_curr_amount.setText(wealth.getInfo().getCurr_amount());
					// A remaining count of "0" means no more invites are needed, so the total
					// invited is shown. Otherwise the remaining number is shown, e.g. "2" gives
					// "再邀请 2人 …", and the invite-friend link is made visible.
					if (wealth.getRule().getLast_nums().equals("0")) {
						m_tv_invite_title.setText("你已邀请 ");
						m_tv_invite_count.setText(wealth.getInfo().getInvite_nums() + "位");
						m_tv_invite_tips.setText(" 好友成功注册今日澳洲!");
					} else {
						m_tv_invite_title.setText("再邀请 ");
						m_tv_invite_count.setText(wealth.getRule().getLast_nums() + "人");
						m_tv_invite_tips.setText(" 就可以提现了, 现在就去");
						m_tv_invite_friend.setText("邀请好友");
						m_tv_invite_friend.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					m_tv_invite_count.setText("3人");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getDeviceName or the reflection may throw; any failure is ignored and the status bar
		// keeps its normal mode.
		try {
			if (BaseUtils.getDeviceName().toLowerCase().contains("xiaomi")) {
				setStatusBarDarkMode(true, this);
			}
		} catch (Exception ex) {

		}

		// From API 21 the layout is drawn behind the status and navigation bars, and the status
		// bar itself is made transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_user_cash_main);
		initView();
	}

	/**
	 * Looks up a vendor-specific LayoutParams class and flag through reflection and calls
	 * setExtraFlags(value, mask) on the window. Passing the flag as both value and mask sets it,
	 * while passing 0 with the same mask clears it. If the class, field or method is missing, the
	 * exception is printed and the window is left unchanged.
	 */
	private void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		int darkModeFlag = 0;
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		m_iv_logo = (ImageView) findViewById(R.id.iv_logo);
		m_rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		m_rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		m_rl_my_reward = (RelativeLayout) findViewById(R.id.rl_my_reward);
		m_view_shadow = findViewById(R.id.view_shadow);
		m_iv_back = (ImageView) findViewById(R.id.iv_back);
		m_tv_regu = (TextView) findViewById(R.id.tv_regu);
		m_tv_invite_title = (TextView) findViewById(R.id.tv_invite_title);
		m_tv_invite_count = (TextView) findViewById(R.id.tv_invite_count);
		m_tv_invite_tips = (TextView) findViewById(R.id.tv_invite_tips);
		m_tv_invite_friend = (TextView) findViewById(R.id.tv_invite_friend);
		m_tv_curr_amount = (TextView) findViewById(R.id.tv_curr_amount);
		m_rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
		m_rl_invite_record = (RelativeLayout) findViewById(R.id.rl_invite_record);
		m_rl_cash = (RelativeLayout) findViewById(R.id.rl_cash);
		m_view_navi = findViewById(R.id.view_navi);

		// Posted to run after the first layout pass, so the measured sizes below are no longer
		// zero.
		m_rl_root.post(new Runnable() {
			@Override
			public void run() {
				int height = m_iv_logo.getMeasuredHeight();
				// The info panel's top margin is the logo height plus 42dp minus the panel's own
				// height. For example, a 300px logo, 84px for 42dp at density 2 and a 120px panel
				// give a margin of 264px.
				height += BaseUtils.dip2px(UserCashMainActivity.this, 42f);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_rl_info.getLayoutParams();
				if (lp != null){
					lp.topMargin = height - m_rl_info.getMeasuredHeight();
					m_rl_info.setLayoutParams(lp);
				}

				// The shadow view takes the reward panel's measured width so the two line up.
				int width = m_rl_my_reward.getMeasuredWidth();
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)m_view_shadow.getLayoutParams();
				if (lp1 != null){
					lp1.width = width;
					m_view_shadow.setLayoutParams(lp1);
				}

				// The navigation bar spacer is shown only when a navigation bar is present, since
				// the window flags let the content extend beneath it.
				m_view_navi.setVisibility(BaseUtils.isNavigationBarShow(UserCashMainActivity.this) ? View.VISIBLE : View.GONE);
			}
		});

		m_rl_invite.setOnClickListener(this);
		m_iv_back.setOnClickListener(this);
		m_tv_regu.setOnClickListener(this);
		m_rl_invite_record.setOnClickListener(this);
		m_rl_cash.setOnClickListener(this);
		m_tv_invite_tips.setOnClickListener(this);
		m_tv_invite_friend.setOnClickListener(this);

		// Runs only after every view field is assigned, because the response handler writes to
		// those views.
		okHttpInvateWealth();
	}

	private void okHttpInvateWealth() {
		BaseUtils.showProgressBar(UserCashMainActivity.this, false, true, "");

		// The query carries the device ID, a fixed version value and the current LoginUser.TOKEN,
		// which is read at the moment the request is built.
		String url = "https://api.example//invite/wealth/?sbID=" + BaseUtils.getImei(UserCashMainActivity.this) + "&version=490"
				+ "&token=" + LoginUser.TOKEN;

		Request request = new Request.Builder()
				.url(url)
				.build();

		Call call = OkHttpUtils.getInstance().newCall(request);
		// enqueue runs asynchronously. Neither callback may touch views directly, so each one
		// reports back only by sending a message to mHandler.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
				LogUtils.logi(TAG, "网络问题 邀请好友请求失败！", "");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						String resultStr = response.body().string();

						// Only the "data" member is mapped into InviteWealthBean. Invalid JSON, a
						// missing "data" key or a Gson error is caught below and reported as
						// MSG_GET_INFO_FAILED.
						JSONObject object = new JSONObject(resultStr);

						// 通过GSON将json生成InviteWealthBean对象
						Type type = new TypeToken<InviteWealthBean>() {
						}.getType();

						LogUtils.logi(TAG, "获取邀请信息成功" + object.getString("data").toString());
						// wealth is assigned before the message is sent, so the handler always
						// sees the new value.
						wealth = new Gson().fromJson(object.getString("data").toString(), type);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_INFO));
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
						LogUtils.logi(TAG, "专栏列表请求失败 e", e.getMessage());
					}
				} else {
					// The body is never read on this path, so the response is closed here to
					// release it.
					response.close();
					mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
					LogUtils.logi(TAG, "专栏列表请求失败");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_regu:
				showReguDialog();
				break;
			// This is the only entry that starts for a result, with request code 273 and a
			// slide-in animation. The tips and invite-friend entries open the same screen through
			// BaseUtils.startActivity.
			case R.id.rl_invite:
				Intent intent = new Intent(this, InviteFriendActivity.class);
				startActivityForResult(intent, 273);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
				break;
			case R.id.rl_invite_record:
				intent = new Intent(this, InviteFriendRecordListActivity.class);
				BaseUtils.startActivity(this, intent);
				break;
			case R.id.rl_cash:
				intent = new Intent(this, MyCashDetailActivity.class);
				BaseUtils.startActivity(this, intent);
				break;
			case R.id.tv_invite_tips:
			case R.id.tv_invite_friend:
				intent = new Intent(this, InviteFriendActivity.class);
				BaseUtils.startActivity(this, intent);
				break;
		}
	}

	/**
	 * Creates a new dialog on each call. If wealth or its rule is null, or the rule content is
	 * empty, the dialog keeps the text from its layout.
	 */
	private void showReguDialog() {
		mReguDialog = new Dialog(this, R.style.publish_close_dialog);
		getLayoutInflater();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_regu, m_rl_root, false);

		TextView tv_requ = (TextView) view.findViewById(R.id.tv_regu);

		if (wealth != null &&
				wealth.getRule() != null &&
				!BaseUtils.isEmptyStr(wealth.getRule().getContent())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tv_requ.setText(wealth.getRule().getContent());
			} else {
				tv_requ.setText(wealth.getRule().getContent());
			}
		}

		mReguDialog.setContentView(view);

		mReguDialog.show();

		// The dialog window's width is set to the screen's full pixel width once the dialog is
		// showing.
		WindowManager.LayoutParams lp = mReguDialog.getWindow().getAttributes();
		lp.width = getResources().getDisplayMetrics().widthPixels;

		mReguDialog.getWindow().setAttributes(lp);

		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReguDialog.cancel();
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReguDialog.cancel();
			}
		});

		SharedPreferences sharedPreferences = getSharedPreferences("user_login_info", MODE_PRIVATE);
		// commit writes to disk synchronously, so even a manual open from the rules link stops the
		// dialog from appearing automatically again.
		sharedPreferences.edit().putString("isfirst_regu", "1").commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Removes any queued result messages so none is handled after the activity is
			// destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
