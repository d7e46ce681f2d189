/*
 * Shows the about-the-developers screen. onCreate inflates the layout and removes underlines from
 * two optional link views. It then wires the back button and header, renders fixed HTML into
 * developerText and paints the root layout with the app theme colour. perform_mail needs
 * emailSendToDeveloper, which onCreate assigns first, and opens an email chooser addressed to its
 * text.
 */
package au.com.valtevio.today.activity.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.BaseActivity;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.URLSpanNoUnderline;

public class AboutDeveloperActivity extends BaseActivity {
    public static final String TAG = "AboutDeveloperFragment";
    private TextView headTitle;
    private ImageView backBtn;


    private TextView developerText;
    private TextView emailSendToDeveloper;
    /**
     * setContentView must come before every findViewById, and refresh runs last so the background
     * is set once all views are in place.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_developer);


        TextView txtUrlChinese = (TextView) findViewById(R.id.linkToChinese);
        TextView txtUrlEnglish = (TextView) findViewById(R.id.linkToEnglish);


        // Either link view may be absent from the layout, hence the null checks; the cast also
        // requires the view's text to already be a Spannable, or it throws ClassCastException.
        if(txtUrlChinese != null) {
            removeUnderlines((Spannable)txtUrlChinese.getText()) ;
        }
        if(txtUrlEnglish != null) {
            removeUnderlines((Spannable)txtUrlEnglish.getText()) ;
        }

        // Kept in a field because perform_mail reads its text later, on a tap.
        emailSendToDeveloper = (TextView)findViewById(R.id.contactEmailContent);

        initComponent();

        developerText = (TextView)findViewById(R.id.developerText);
        String developerHtml =  "<pre>Example Studio是澳大利亚领先的品牌设计和互联网开发公司， " +
                "致力于以用户体验创新提升产品商业价值</pre><br><br>" +

                "<pre>我们专注于品牌设计策略、设计咨询、网站开发、媒体投放、IT、 APP开发与网络推广。" +
                "我们拥有包含世界五百强在内的数十家客户，百余个知名成功案例，在澳大利亚当地拥有较高美誉。" +
                "凭借高效的设计流程和专业的设计研究平台与研发团队，为你的企业提供品牌全流程解决方案。</pre><br><br>" +

                "<pre>用户直接或通过各类方式（如站外API引用等）间接使用今日澳洲（澳大利亚）服务和数据的行为，" +
                "都将被视作已无条件接受本声明所涉全部内容；若用户对本声明的任何条款有异议，" +
                "请停止使用今日澳洲（澳大利亚）所提供的全部服务。</pre><br><br>" +

                "<pre>开发团队：</pre><br><br>" +

                "<pre>Project Manager: Alex Carter</pre><br><br>" +

                "<pre>Android Senior Developer: Ben Miller</pre><br><br>" +

                "<pre>Android Developer: Chris Porter, David Hayes</pre><br><br>" +

                "<pre>Backend Developer: Alex Carter, Ben Miller, Eric Foster</pre><br><br>" +

                "<pre>UI/UE Designer: Frank Lowe</pre><br><br>";

        // Html.fromHtml turns the markup into a styled Spanned, so each <br><br> pair becomes a
        // blank line between paragraphs.
        developerText.setText(Html.fromHtml(developerHtml));

        refresh();
    }

    /**
     * Edits the text in place: each URLSpan is replaced by a URLSpanNoUnderline with the same URL
     * on the same range, so a link over characters 5 to 20 stays clickable there but loses its
     * underline. Text without links gives an empty array and stays unchanged.
     */
    public static void removeUnderlines(Spannable p_Text)
    {
        URLSpan[]   spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans)
        {
            // The range is read before removeSpan because a removed span no longer has a position
            // in the text.
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }
    }
    public void refresh() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_id);
        // Throws NullPointerException if the layout has no layout_id view.
        layout.setBackgroundResource(MainActivity.APP_THEME_COLOR);
    }

    @Override
    public void setupColorful() {

    }
    public void updateTheme(){

    }
    private void initComponent() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headTitle = (TextView) findViewById(R.id.headTV);
        headTitle.setText("开发团队");
    }
    /**
     * Only a tap on contactEmailContent adds a recipient; any other view opens the chooser with no
     * address. If no app can handle the message/rfc822 type, the exception is caught and a toast
     * is shown instead.
     */
    public void perform_mail(View v){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        switch(v.getId()){
            case R.id.contactEmailContent:
                String developer = emailSendToDeveloper.getText().toString();
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{developer});
                break;
            default:
                break;
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        try{
            startActivity(Intent.createChooser(emailIntent, "请选择发送邮件客户端..."));

        }catch(ActivityNotFoundException ex){
            Toast.makeText(this,"没有安装email客户端。", Toast.LENGTH_SHORT).show();
        }
    }
}
