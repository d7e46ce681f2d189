/*
 * Tracks screen state from system broadcasts. Screen-off starts a once-per-second log loop on a
 * handler, and screen-on or unlock stops it. One lazily created shared instance is handed out by
 * getInstance.
 */
package au.com.valtevio.today.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.valtevio.today.utils.LogUtils;

/**
 * @ClassName: ScreenReceiver
 * @Description: 屏幕开关广播
 */
public class ScreenReceiver extends BroadcastReceiver{

    private Context	 context ;
    private static volatile ScreenReceiver screenReceiver ;
    private static final String TAG = "ScreenReceiver";
    private static final int SCREEN_OFF = 0x330 ;

    /**
     * Bound to the looper of the thread that constructs the receiver. Each SCREEN_OFF message
     * reposts itself one second later, so the loop keeps running until removeMessages cancels it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == SCREEN_OFF){

                Log.i(TAG, "jianggm mHandler 锁屏中...");
                mHandler.sendEmptyMessageDelayed(SCREEN_OFF, 1000);
            }
        }
    };

	/**
	 * Description 获取ScreenReceiver单例
	 * @return ScreenReceiver
	 */
	public static ScreenReceiver getInstance() {
		// Double-checked locking. The volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads from both
		// creating one.
		if ( null == screenReceiver ) {
			synchronized ( ScreenReceiver.class ) {
				if ( null == screenReceiver ) {
					return screenReceiver = new ScreenReceiver();
				}
			}
		}
		return screenReceiver ;
	}

	/**
	 * Description 接收广播
	 */
	@Override
	public void onReceive( Context context, Intent intent ) {
		String screenAction = intent.getAction();
        LogUtils.logi(TAG, "ScreenReceiver screenAction", screenAction);

		if ( screenAction.equals( Intent.ACTION_SCREEN_OFF ) ) {//屏幕灭
			mHandler.sendEmptyMessageDelayed(SCREEN_OFF, 1000);
			LogUtils.logi(TAG, "ScreenReceiver 锁屏");
		}else if ( screenAction.equals( Intent.ACTION_SCREEN_ON ) ) {//屏幕亮
            // Removal only reaches messages queued on this instance's handler, so the off and on
            // broadcasts must reach the same receiver object for the loop to stop.
            mHandler.removeMessages(SCREEN_OFF);
            LogUtils.logi(TAG, "ScreenReceiver 亮屏");
		}else if ( screenAction.equals( Intent.ACTION_USER_PRESENT ) ) {//解屏幕锁
            mHandler.removeMessages(SCREEN_OFF);
            LogUtils.logi(TAG, "ScreenReceiver 解锁");
		}
	}
}
