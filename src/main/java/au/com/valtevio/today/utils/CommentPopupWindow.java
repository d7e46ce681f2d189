/*
 * Bottom comment popup with a text box and send and cancel buttons. Send checks login first: when
 * logged in, it hides the keyboard and hands the text to the OnSendListener; otherwise it shows a
 * login dialog and leaves the popup open. Cancel, or a press on the transparent area above the
 * panel, dismisses the popup and hides the keyboard. The text is not cleared on send, so the
 * caller clears it with setEditText.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;

public class CommentPopupWindow extends PopupWindow {

    private static final String TAG = "CommentPopupWindow";
    private View mMenuView;
    /**
     * Kept as an Activity because the login dialog and the keyboard helpers both need it.
     */
    private Activity mContext;
    private TextView sendButton;
    private TextView cancelButton;
    private EditText contentEditText;
    private RelativeLayout pop_layout;
    private OnSendListener mSendListener;

    /**
     * Widgets are inflated here, so the getters work right after construction.
     */
    public CommentPopupWindow(Activity context, OnSendListener onSendListener) {
        super(context);
        mContext = context;
        mSendListener = onSendListener;
        initWidgets();
    }

    public String getEditText() {
        return contentEditText.getText().toString();
    }

    /**
     * Clears the input box; it takes no text.
     */
    public void setEditText() {
        contentEditText.setText("");
    }

    public EditText getEditView(){
        return contentEditText;
    }
    private void initWidgets() {
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.comment_popwindow, null);
        sendButton = (TextView) mMenuView.findViewById(R.id.send_button);
        cancelButton = (TextView) mMenuView.findViewById(R.id.cancel_button);
        contentEditText = (EditText) mMenuView.findViewById(R.id.content_edittext);
        pop_layout = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);

        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can take the keyboard; ADJUST_RESIZE lets the window resize
        // when the keyboard shows.
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to mMenuView, the same frame as event.getY. With the panel
                // top at 300, a press at y=120 dismisses and a press at y=400 does not. Returning
                // true consumes every touch on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        Log.i("jianggm", "CommentPopupWindow onTouch y < height dismiss = " + y);
                        dismiss();
                        hideBoard(mContext);
                    }
                }
                return true;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When not logged in, the popup stays open and the typed text is kept.
                if (BaseUtils.isUserLogin(mContext)){
                    String content = contentEditText.getText().toString();
                    // The keyboard is hidden before the callback, but the popup is not dismissed
                    // here; the listener must do that if needed.
                    closeBoard(mContext);
                    if (mSendListener != null) {
                        mSendListener.onSend(content);
                        Log.i("jianggm", "CommentPopupWindow sendButton onSend");
                    }
                }else{
                    new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();

                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("jianggm", "CommentPopupWindow cancelButton dismiss");
                dismiss();
                hideBoard(mContext);
            }
        });


    }




    /**
     * Hides only while the input method reports active. HIDE_NOT_ALWAYS leaves the keyboard up if
     * it was shown with SHOW_FORCED.
     */
    public void closeBoard(Context mcontext) {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * A null activity does nothing. Flag 0 hides the keyboard regardless of how it was shown.
     */
    private void hideBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0); //强制隐藏软键盘
            Log.i("jianggm", "CommentPopupWindow hideBoard");
        }
    }

    public interface OnSendListener {
        void onSend(String content);
    }

    /**
     * Posts to the UI thread and shows the keyboard for whichever view has focus then; nothing
     * happens when no view is focused.
     */
    public static void showSoftInputFromWindow(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }

            }
        });
    }
}
