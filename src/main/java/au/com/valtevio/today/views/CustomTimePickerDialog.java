/*
 * A TimePickerDialog that passes all of its arguments straight to the platform dialog and only
 * replaces the title with a fixed "choose time" text.
 */
package au.com.valtevio.today.views;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 选择营业时间的时间选择对话框，标题显示“选择时间”
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
		setTitle("选择时间");
	}
}
