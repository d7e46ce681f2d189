/*
 * Shows a result screen whose title, two texts and center image are chosen in onResume from the
 * report_type extra, and offers a pop-up guide of five swipeable step pages. onCreate inflates the
 * five step views once and records the screen width. The add button then builds the dialog lazily,
 * wires its ViewPager to the inner adapter over those views, copies a text to the clipboard and
 * shows the dialog. Page changes and onResume both call setIndicatorView, which marks one of five
 * indicator images as pressed for the current page. A button inside the dialog launches an
 * external app by explicit component when its package is installed.
 */
package au.com.valtevio.today.activity.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;

import java.util.ArrayList;
import java.util.List;

public class ReportSuccessActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
private static final String TAG = "ReportSuccessActivity";
private TextView mTijiaoTextView;
private TextView mYouhuaTextView;
private ImageView mCenterImage;
private TextView   mReportTitle;
private Button mAddWeChat;

private ViewPager mViewPager;
private ImageView indicatorOne;
private ImageView indicatorTwo;
private ImageView indicatorThree;
private ImageView indicatorFour;
private ImageView indicatorFive;
private List<View> mStepViews;

private AlertDialog mAlertDialog;
private View mDialogContentView;
/**
 * Starts at 720 and is replaced in onCreate by the display's pixel width, which showStepDialog
 * later uses as the dialog height.
 */
private int mWindowWidth = 720;
private int mCurPage = 0;
/**
 * Read from the report_type extra; onResume handles 1 and 0, and any other value leaves the
 * layout's own title, texts and image in place.
 */
private int mType = 1;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// 隐藏标题
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.report_success_activity);
	
	// Falls back to the field's starting value 1 when the extra is absent.
	mType = getIntent().getExtras().getInt("report_type", mType);
	mTijiaoTextView = (TextView)findViewById(R.id.report_success_tijiao);
	mYouhuaTextView = (TextView)findViewById(R.id.report_success_youhua);
	mCenterImage = (ImageView)findViewById(R.id.completed_image);
	mReportTitle = (TextView)findViewById(R.id.report_title);
	findViewById(R.id.report_back).setOnClickListener(this);
	// The step views are built here, before any dialog exists, so the pager adapter already has
	// its five pages on the first showStepDialog.
	initStepView(this);
	
	mAddWeChat = (Button)findViewById(R.id.add_WeChat_public_number_btn);
	mAddWeChat.setOnClickListener(this);
    
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWindowWidth = metric.widthPixels; // 屏幕宽度（像素）
		Log.i("devtag", "ReportSuccessActivity, DisplayMetrics width = " + metric.widthPixels 
				+ ", height = " + metric.heightPixels);
}

/**
 * Inflates the five step layouts in display order, so list index 0 to 4 is the pager page and
 * matches the cases in setIndicatorView. The views get no parent here because the pager adapter
 * attaches them itself.
 */
private void initStepView(Context context) {
	if (mStepViews == null) {
		mStepViews = new ArrayList<View>();
	}

	LayoutInflater inflater = LayoutInflater.from(context);
	View step1 = inflater.inflate(R.layout.wechat_step_one,null);
	mStepViews.add(step1);

	View step2 = inflater.inflate(R.layout.wechat_step_two,null);
	mStepViews.add(step2);

	View step3 = inflater.inflate(R.layout.wechat_step_three,null);
	mStepViews.add(step3);

	View step4 = inflater.inflate(R.layout.wechat_step_four,null);
	mStepViews.add(step4);

	View step5 = inflater.inflate(R.layout.wechat_step_five,null);
	mStepViews.add(step5);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	// The close button lives in the dialog's content view, so this case is reached only after
	// showStepDialog has built mAlertDialog.
	case R.id.close_dialog:
		if (mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		break;
	case R.id.open_WeChat_btn:
		// The installed package list is checked first, because starting an explicit component
		// whose app is absent throws ActivityNotFoundException.
		if (isAppInstalled(this, "com.tencent.mm")) {
			openWeChatApp(this);
		} else {
			Toast.makeText(this, getResources().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
		}
		break;
	case R.id.report_back:
		finish();
		break;
	// After the dialog is shown and its adapter set, the indicators are re-synced with the pager's
	// current item.
	case R.id.add_WeChat_public_number_btn:
		showStepDialog(this);
		if(null != mViewPager) {
			setIndicatorView(mViewPager.getCurrentItem());
		}
		// Puts a fixed plain-text clip on the system clipboard on every press, replacing whatever
		// was there before.
		ClipboardManager clipboard = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("复制","示例资讯");
		clipboard.setPrimaryClip(clipData);
		break;
	default:
		break;
	}
}

@Override
protected void onResume() {
	super.onResume();
    // Runs on every resume, so coming back to this screen re-applies the texts chosen by mType.
    if(mType==1){
    	mReportTitle.setText(R.string.title_fankui);
    	mTijiaoTextView.setText(R.string.fankui_tijiao);
    	mYouhuaTextView.setText(R.string.fankui_youhua);
    	mCenterImage.setImageResource(R.drawable.liwu_icon_copy);
    }else if(mType==0){
    	mReportTitle.setText(R.string.title_jubao);
    	mTijiaoTextView.setText(R.string.jubao_tijiao);
    	mYouhuaTextView.setText(R.string.jubao_youhua);
    	mCenterImage.setImageResource(R.drawable.jubao);
    }
	// Null until the dialog has been opened once; from then on the indicators exist and can be
	// updated.
	if(null != mViewPager) {
		setIndicatorView(mViewPager.getCurrentItem());
	}
}

@Override
protected void onStop() {
	super.onStop();
}

private void showStepDialog(Context context) {
	// The content view, indicator lookups and button listeners are set up only once, guarded by
	// the null checks, so the dialog keeps the same views between openings.
	if(mDialogContentView == null) {
		mDialogContentView = LayoutInflater.from(context).inflate(R.layout.open_wechat_step_dialog,null);
	}

	if(mDialogContentView != null) {
		if(mDialogContentView != null && indicatorOne == null) {
			indicatorOne = (ImageView)mDialogContentView.findViewById(R.id.page_indicator_one);
			indicatorTwo = (ImageView)mDialogContentView.findViewById(R.id.page_indicator_two);
			indicatorThree = (ImageView)mDialogContentView.findViewById(R.id.page_indicator_three);
			indicatorFour = (ImageView)mDialogContentView.findViewById(R.id.page_indicator_four);
			indicatorFive = (ImageView)mDialogContentView.findViewById(R.id.page_indicator_five);
			// Page 0 starts pressed, matching the pager's first page.
			indicatorOne.setPressed(true);
			indicatorTwo.setPressed(false);
			indicatorThree.setPressed(false);
			indicatorFour.setPressed(false);
			indicatorFive.setPressed(false);

			View openWeChat = mDialogContentView.findViewById(R.id.open_WeChat_btn);
			openWeChat.setOnClickListener(this);

			View closeDialog = mDialogContentView.findViewById(R.id.close_dialog);
			closeDialog.setOnClickListener(this);

		}
		if(mViewPager == null && mDialogContentView != null) {
			mViewPager = (ViewPager)mDialogContentView.findViewById(R.id.open_wechat_viewpager);
		}
		mViewPager.addOnPageChangeListener(this);

		if(mAdapter == null) {
			mAdapter = new OpenWeChatStepPagerAdapter();
		}
		// Gives the pager the five prebuilt step views from mStepViews as its pages.
		mViewPager.setAdapter(mAdapter);
		
		
		// Built once around the shared content view; later clicks only show it again.
		if(mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(context)
			.setView(mDialogContentView)
			.create();
		}

		mAlertDialog.show();
		
		// set dialog height
		WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		// The height ends up equal to the screen width read in onCreate, so on a display 1080
		// pixels wide the dialog window is 1080 pixels tall.
		params.height = mWindowWidth;
		  
		mAlertDialog.getWindow().setAttributes(params);

	}
}

private OpenWeChatStepPagerAdapter mAdapter;
/**
 * Serves the prebuilt views in mStepViews rather than creating pages; each view is its own key
 * object, so isViewFromObject is an identity check.
 */
public class OpenWeChatStepPagerAdapter extends PagerAdapter{
    @Override
    public int getCount() {
        return mStepViews.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added each time its page is created; destroyItem removes it
        // first, because a view can have only one parent at a time.
        container.addView(mStepViews.get(position), 0);
        return mStepViews.get(position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mStepViews.get(position));
    }
}

@Override
public void onPageScrollStateChanged(int state) {
}

@Override
public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
}

@Override
public void onPageSelected(int page) {
	// Called by the pager when a page becomes current; it records the page and moves the indicator
	// highlight.
	mCurPage = page;
	setIndicatorView(page);
	Log.i("devtag", "ReportSuccessActivity, onPageSelected page = " + mCurPage);
}

/**
 * Builds an explicit main/launcher intent for the component named below; FLAG_ACTIVITY_NEW_TASK
 * starts it in its own task.
 */
private void openWeChatApp(Context context) {
	Intent intent = new Intent();   
	ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");  
	intent.setAction(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_LAUNCHER); 
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	intent.setComponent(cmp);   
	startActivityForResult(intent, 0);
}

/**
 * Gathers the names of all installed packages and tests whether the given name is among them; a
 * null list from getInstalledPackages yields false.
 */
public boolean isAppInstalled(Context context, String packageName) {
	final PackageManager packageManager = context.getPackageManager();
	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	List<String> pName = new ArrayList<String>();
	if (pinfo != null) {
		for (int i = 0; i < pinfo.size(); i++) {
			pName.add(pinfo.get(i).packageName);
		}
	}
	return pName.contains(packageName);
}

/**
 * For pages 0 to 4 exactly one indicator is pressed and the other four are cleared; any other
 * value changes nothing. Callers reach this only after showStepDialog has looked the indicators
 * up.
 */
private void setIndicatorView(int page) {
switch (page) {
case 0:
	indicatorOne.setPressed(true);
	indicatorTwo.setPressed(false);
	indicatorThree.setPressed(false);
	indicatorFour.setPressed(false);
	indicatorFive.setPressed(false);
	break;

case 1:
	indicatorOne.setPressed(false);
	indicatorTwo.setPressed(true);
	indicatorThree.setPressed(false);
	indicatorFour.setPressed(false);
	indicatorFive.setPressed(false);
	break;
case 2:
	indicatorOne.setPressed(false);
	indicatorTwo.setPressed(false);
	indicatorThree.setPressed(true);
	indicatorFour.setPressed(false);
	indicatorFive.setPressed(false);
	break;

case 3:
	indicatorOne.setPressed(false);
	indicatorTwo.setPressed(false);
	indicatorThree.setPressed(false);
	indicatorFour.setPressed(true);
	indicatorFive.setPressed(false);
	break;

case 4:
	indicatorOne.setPressed(false);
	indicatorTwo.setPressed(false);
	indicatorThree.setPressed(false);
	indicatorFour.setPressed(false);
	indicatorFive.setPressed(true);
	break;
}
}
}
