/*
 * Draws a pill-shaped on/off switch that flips on each tap. Touch handling turns an ACTION_UP into
 * performClick, which toggles mSwitchOn, redraws and reports the new state to the
 * OnSwitchListener. updateSwitchState and setSwitchState change the state without calling the
 * listener. onDraw reads mSwitchOn to choose the track colour and which end the white thumb sits
 * at.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import au.com.valtevio.today.MainActivity;

/**
 * 滑动开关：点击切换开关状态并通知监听者；开启时轨道为当前主题色，关闭时为灰色
 */
public class SlipSwitchView extends View {

    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mSwitchOn = false;
    private OnSwitchListener mOnSwitchListener;

    public SlipSwitchView(Context context) {
        this(context, null);
    }

    public SlipSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is made clickable because the switch reacts to taps through performClick.
        setClickable(true);
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    /**
     * 设置开关状态，不通知监听者
     */
    public void updateSwitchState(boolean switchOn) {
        mSwitchOn = switchOn;
        // invalidate() redraws with the new state, and the listener is not called, so setting the
        // state from code never triggers onSwitched.
        invalidate();
    }

    /**
     * 设置开关状态，不通知监听者
     */
    public void setSwitchState(boolean switchOn) {
        updateSwitchState(switchOn);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so it neither consumes nor toggles on touch.
        if (!isEnabled()) {
            return false;
        }
        // Only the finger lift toggles, and down and move events are consumed but ignored, so a
        // drag that ends anywhere still gives exactly one toggle.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true keeps the gesture's later events, including ACTION_UP, coming to this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The state is flipped before notifying, so the listener receives the new value.
        mSwitchOn = !mSwitchOn;
        invalidate();
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onSwitched(mSwitchOn);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48x28 dp, so at density 2 the view asks for 96x56 px. resolveSize lets an
        // EXACTLY spec or a smaller AT_MOST spec from the parent override it.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using half the height as the corner radius makes both ends of the track semicircles.
        float radius = height / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop();

        mPaint.setStyle(Paint.Style.FILL);
        // When on, the track uses the app theme colour resource; when off, it uses a fixed grey.
        mPaint.setColor(mSwitchOn ? ContextCompat.getColor(getContext(), MainActivity.APP_THEME_COLOR) : Color.parseColor("#CCCCCC"));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The thumb radius is 2 dp smaller than the track end, which leaves a thin ring of track
        // colour around it.
        float thumbRadius = radius - 2 * getResources().getDisplayMetrics().density;
        // The thumb centre sits one radius in from the right end when on, and one radius in from
        // the left end when off.
        float cx = mSwitchOn ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
