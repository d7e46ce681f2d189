/*
 * Shows a two-button prompt asking the user to log in. It reuses a confirm-dialog layout and
 * replaces the title, message and button texts. The login button starts UserLoginActivity through
 * BaseUtils when the dialog's context is an Activity, and with NEW_TASK otherwise.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 未登录时的提示框：点 "登录" 打开登录页，点 "取消" 关闭
 */
public class UserLoginConfirmDialog extends Dialog {

    private Context mContext;

    public UserLoginConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, because setContentView attaches it to the dialog window.
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.apply_job_confirm_dialog, null);
        setContentView(dialogview);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the screen width minus 96dp; if dip2px gives 288 px at density 3, a 1080 px
        // screen yields a 792 px dialog.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(mContext, 96f);
        getWindow().setAttributes(params);

        ((TextView) dialogview.findViewById(R.id.title)).setText("提示");
        ((TextView) dialogview.findViewById(R.id.message)).setText("您还没有登录，请先登录");

        TextView ok_go = (TextView) dialogview.findViewById(R.id.ok_go);
        // The color is read from MainActivity.APP_THEME_COLOR each time the dialog is created, so
        // it follows the current theme.
        ok_go.setTextColor(ContextCompat.getColor(mContext, MainActivity.APP_THEME_COLOR));
        ok_go.setText("登录");
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the login page is launched, so it does not stay
                // on top of the current page.
                dismiss();
                Intent intent = new Intent(mContext, UserLoginActivity.class);
                if (mContext instanceof Activity) {
                    BaseUtils.startActivity((Activity) mContext, intent);
                } else {
                    // Android requires NEW_TASK when starting an activity from a context that is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
