/*
 * Dialog that builds, in onCreate, a rounded white card with three lines: the year, the rest of
 * the date in large themed text, and a close link. The year and the rest come from splitting the
 * bean's yangli string at its first "年".
 */
package au.com.valtevio.today.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.CalendarBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

/**
 * 早报日历卡片：显示当天的公历日期（年份一行，月日大字一行），点“关闭”或卡片外关闭
 */
public class MorningPaperDialog extends Dialog {

	private static final String TAG = "MorningPaperDialog";
	/**
	 * Read only in onCreate. If the bean or its yangli is null, the exception is caught and logged
	 * and both date lines stay empty.
	 */
	private CalendarBean mCalendarBean;

	public MorningPaperDialog(Context context, CalendarBean calendarBean) {
		super(context);
		mCalendarBean = calendarBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before content is set, so it comes ahead of
		// setContentView below.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int padding = BaseUtils.dip2px(context, 20);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		card.setPadding(padding, padding, padding, padding);
		// The GradientDrawable supplies the white fill with 8dp rounded corners.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(BaseUtils.dip2px(context, 8));
		card.setBackgroundDrawable(bg);

		// yangli 形如 “2017年6月12日 星期一”：年份和其余部分分两行
		String year = "";
		String day = "";
		try {
			String yangli = mCalendarBean.getYangli();
			int index = yangli.indexOf("年");
			// The split keeps "年" on the year line: "A年B" gives year "A年" and day "B". Without
			// "年", the whole string goes to the day line and the year line is empty.
			if (index >= 0) {
				year = yangli.substring(0, index + 1);
				day = yangli.substring(index + 1);
			} else {
				day = yangli;
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "yangli e", e.getMessage());
		}

		TextView tvYear = new TextView(context);
		tvYear.setText(year);
		tvYear.setTextSize(16);
		tvYear.setTextColor(context.getResources().getColor(R.color.text_second_color));
		card.addView(tvYear);

		TextView tvDay = new TextView(context);
		tvDay.setText(day);
		tvDay.setTextSize(28);
		tvDay.setGravity(Gravity.CENTER);
		// The day line's colour is the theme colour resource held in MainActivity.
		tvDay.setTextColor(context.getResources().getColor(MainActivity.APP_THEME_COLOR));
		tvDay.setPadding(0, padding / 2, 0, padding / 2);
		card.addView(tvDay);

		TextView tvClose = new TextView(context);
		tvClose.setText("关闭");
		tvClose.setTextSize(15);
		tvClose.setTextColor(context.getResources().getColor(R.color.text_main_color));
		tvClose.setPadding(padding, padding / 2, padding, 0);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		card.addView(tvClose);

		// The card is a fixed 280dp wide and as tall as its content; tapping outside it cancels
		// the dialog.
		setContentView(card, new ViewGroup.LayoutParams(BaseUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}
}
