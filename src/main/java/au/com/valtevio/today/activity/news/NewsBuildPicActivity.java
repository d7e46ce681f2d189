/*
 * Shows one comment as a shareable card (the comment between quote images, the author, device and
 * time, a photo and a title) built from the NewsBuildPicBean passed in the "buildpic" extra. Share
 * renders the whole scroll view into a bitmap, stores it in the static CAPTURE_VIEW and finishes
 * with RESULT_OK, so the caller reads the image from that field rather than from the result
 * intent. Cancel finishes without setting a result, and the back key does nothing.
 */
package au.com.valtevio.today.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;

import com.bumptech.glide.Glide;

public class NewsBuildPicActivity extends Activity implements View.OnClickListener {

	private ScrollView m_scrollview;
	private TextView m_tv_content;
	private ImageView m_iv_thumbnail;
	private TextView m_tv_share;
	private TextView m_tv_cancel;
	private NewsBuildPicBean mBean;
	/**
	 * Bitmap handed to the caller through this static field; each share overwrites it and this
	 * class never clears it.
	 */
	public static Bitmap CAPTURE_VIEW;
	private TextView m_tv_nickname;
	private TextView m_tv_phone;
	private TextView m_tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_pic_share);

		// The extra must be present, because initComponent reads the bean straight away.
		mBean=(NewsBuildPicBean)getIntent().getSerializableExtra("buildpic");

		initComponent();
	}

	private void initComponent() {
		m_scrollview=(ScrollView)findViewById(R.id.scrollview);
		m_tv_content=(TextView)findViewById(R.id.tv_content);
		m_tv_content.setText(mBean.getComment());

		m_tv_nickname=(TextView)findViewById(R.id.tv_nickname);
		m_tv_nickname.setText("- - "+mBean.getNickname());

		m_tv_phone=(TextView)findViewById(R.id.tv_phone);
		m_tv_phone.setText(mBean.getDevice()+" "+mBean.getCreated());

		m_iv_thumbnail=(ImageView)findViewById(R.id.iv_thumbnail);
		// Glide shows the default image while loading and on error, and crops the photo to fill
		// the view.
		Glide.with(this).load(mBean.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(m_iv_thumbnail);
		m_tv_title=(TextView)findViewById(R.id.tv_title);
		m_tv_title.setText(mBean.getTitle());
		m_tv_share=(TextView)findViewById(R.id.tv_share);
		m_tv_share.setOnClickListener(this);
		//处理为span的文本
		SpannableString sp = new SpannableString(m_tv_content.getText().toString());

		// Comments longer than 20 characters use 23sp, shorter ones 30sp; a 25-character comment
		// gets 23sp.
		if (m_tv_content.getText().toString().length()>20) {
			m_tv_content.setTextSize(23);
		} else {
			m_tv_content.setTextSize(30);
		}

		//把左引号图片设置到ImageSpan中
		Drawable ld=ContextCompat.getDrawable(this, R.drawable.icon_left_double_quotation);
		// Bounds must be set for ImageSpan to draw the drawable; a drawable with no bounds set has
		// zero size.
		ld.setBounds(0, 0, ld.getIntrinsicWidth(), ld.getIntrinsicHeight());

		// ImageSpan replaces the characters it covers, so the first and last characters of the
		// comment are drawn as the quote images instead of as text; the length checks keep an
		// empty comment from getting spans.
		ImageSpan lspan=new ImageSpan(ld, ImageSpan.ALIGN_BASELINE);
		//设置起始位置的引号
		if (sp.length() > 0) sp.setSpan(lspan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		Drawable rd=ContextCompat.getDrawable(this, R.drawable.icon_right_double_quotation);
		rd.setBounds(0, 0, rd.getIntrinsicWidth(), rd.getIntrinsicHeight());
		ImageSpan rspan=new ImageSpan(rd, ImageSpan.ALIGN_BASELINE);
		//设置终止位置的引号
		if (sp.length() > 0) sp.setSpan(rspan,  m_tv_content.getText().toString().length()-1,  m_tv_content.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		m_tv_content.setText(sp);
		m_tv_content.setMovementMethod(LinkMovementMethod.getInstance());

		m_tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		m_tv_cancel.setOnClickListener(this);
	}

	/**
	 * 通过view生成Bitmap
	 *
	 * @param v 需要生成图片的View
	 * @return bitmap
	 */
	public Bitmap getBitmapByView(ScrollView v) {
		// Screen width with an unspecified height gives the full wrapped content height, not just
		// the part that fits on screen.
		v.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

		// A white background keeps the captured bitmap from being transparent behind the text.
		v.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));

		// The scroll view is measured to exactly the child's full height so layout and drawing
		// cover all the content rather than one screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getChildAt(0).getMeasuredHeight(), View.MeasureSpec.EXACTLY));

		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		v.layout(0, 0, width, height);
		// ARGB_8888 takes 4 bytes per pixel, so a 1080 by 2400 capture needs about 10.4 MB.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			//取消
			case R.id.tv_cancel :
				finish();
				break;
			//分享
			case R.id.tv_share :
				// The capture is taken before finish, while the views are still laid out.
				CAPTURE_VIEW = getBitmapByView(m_scrollview);
				setResult(Activity.RESULT_OK, new Intent());
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

}
