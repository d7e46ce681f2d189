/*
 * Builds one of several AlertDialogs, chosen by an integer type passed to the two-argument
 * constructor. The choices are password warnings for publishing and editing, a wrong-password
 * notice, a login prompt and a merging-in-progress message. Most buttons have empty handlers and
 * only close the dialog, since AlertDialog dismisses on a button click. The editing warning's
 * continue button calls back into LifeModifyActivity, and the login prompt opens
 * UserLoginActivity.
 */
package au.com.valtevio.today.activity.life;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.activity.UserLoginActivity;

public  class MutiFuncDialogFragment extends DialogFragment {

    /**
     * These constants match the literal cases in onCreateDialog. NO_PERMISSION (4) has no case and
     * reaches default, which returns a dialog with no message or buttons. Case 5 has no named
     * constant.
     */
    public  static int PUBLISH_ASK_PASSWORD=0;
    public  static int NEED_NEW_PSW=1;
    public  static int WRONG_PSW=2;
    public  static int ASK_LOGIN=3;
    public  static int NO_PERMISSION=4;
    private int mType=0;

    private Context mContext;
    /**
     * With this constructor mType stays 0 and mContext null, so a dialog created this way shows
     * the type-0 warning.
     */
    public MutiFuncDialogFragment() {

    }
    @SuppressLint("ValidFragment")
    public MutiFuncDialogFragment(Context context, int type) {
        mContext = context;
        mType = type;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (mType) {
            case 0 :
                builder.setMessage("警告:需要输入管理密码,如果不输入则以后无法对此贴进行管理")
                        .setPositiveButton("现在填写", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;

            case 1 :
                builder.setMessage("警告:需要输入管理密码,如果不输入则以后无法对此贴进行管理")
                        .setPositiveButton("现在填写", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                            // Continue goes on with the edit anyway; mContext must be a
                            // LifeModifyActivity for this cast to work, so type 1 only suits that
                            // screen.
                            public void onClick(DialogInterface dialog, int id) {
                                ((LifeModifyActivity)mContext).modifyPost();
                            }
                        });
                break;

            case 2 :
                builder.setMessage("警告:管理密码错误，请到表单最后一栏填写管理密码")
                        .setPositiveButton("现在填写", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;

            case 3 :
                builder.setMessage("需要登录编辑此贴")
                        .setPositiveButton("带朕去登录", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Starts login through the fragment, which launches the intent
                                // from its host activity.
                                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                                MutiFuncDialogFragment.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;
            case 5 :
                // No buttons are set, so this dialog offers nothing to tap and only shows the
                // message.
                builder.setMessage("正在合并用户信息，请稍后。。。");
                break;
            default:
                break;
        }
        return builder.create();
    }
}
