/*
 * Shows the contact email and website as tappable text and routes each tap from one click
 * listener. Back finishes the screen. The email row opens a chooser for a mailto send intent. The
 * website row opens WebActivity with a title and url in the extras.
 */
package au.com.valtevio.today.activity.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 联系我们：公司邮箱(点击发邮件)和网站(点击在 WebActivity 打开)
 */
public class ContactUsActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Each value is shown on screen and also reused as the tap target: the email as the mailto
     * address, the website as the url extra.
     */
    private static final String CONTACT_EMAIL = "contact@company-site.example";
    private static final String CONTACT_WEBSITE = "http://www.company-site.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("联系我们");
        findViewById(R.id.backBtn).setOnClickListener(this);

        TextView email = (TextView) findViewById(R.id.tv_contact_email);
        email.setText(CONTACT_EMAIL);
        email.setOnClickListener(this);
        TextView website = (TextView) findViewById(R.id.tv_contact_website);
        website.setText(CONTACT_WEBSITE);
        website.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same listener is registered on the back button and both text rows, so the view id
        // decides the action.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_contact_email:
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that can send email
                // and fills in the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
                try {
                    // When no app can take the intent, startActivity throws
                    // ActivityNotFoundException, which is caught below and turned into a short
                    // toast.
                    startActivity(Intent.createChooser(emailIntent, "请选择发送邮件客户端..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "没有安装email客户端。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_contact_website:
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // WebActivity gets the title and url through the bundle and the calling screen's
                // name through a separate from_activity extra.
                bundle.putString("title", "联系我们");
                bundle.putString("url", CONTACT_WEBSITE);
                intent.putExtra("from_activity", "ContactUsActivity");
                intent.putExtras(bundle);
                BaseUtils.startActivity(this, intent);
                break;
            default:
                break;
        }
    }
}
