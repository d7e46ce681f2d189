/*
 * Shows the About screen: a header, a back button that closes the activity, and six text rows that
 * each open something when tapped. onCreate inflates the layout, sets the header text and wires
 * every row to this activity's onClick, which chooses by view id. Three rows pass a page URL and a
 * title to aboutCompany, which either hands the URL to NewsUtils.openKanTV or starts WebActivity
 * with the title, the URL and a source marker. The other three rows start their own activities
 * directly.
 */
package au.com.valtevio.today.activity.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.BaseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;

public class MyAboutIndexActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_us;
    private TextView tv_brand;
    private TextView tv_business;
    private TextView tv_call;
    private TextView tv_join;
    private TextView tv_disclaimer;
    /**
     * Holds the label of the last tapped row; only the three web rows pass it on, through
     * aboutCompany.
     */
    private String title;
    public static final String TAG = "MyAboutIndexActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_index);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        final TextView title_head = (TextView) findViewById(R.id.head_title);
        title_head.setText("关于");
        initComponent();
    }

    @Override
    public void setupColorful() {

    }

    /**
     * Each of these ids must exist in fragment_index: if findViewById returns null, the
     * setOnClickListener call that follows throws.
     */
    private void initComponent() {

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_us = (TextView) findViewById(R.id.tv_us);
        tv_us.setOnClickListener(this);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_brand.setOnClickListener(this);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_business.setOnClickListener(this);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_join.setOnClickListener(this);
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        tv_disclaimer.setOnClickListener(this);

    }


    /**
     * Reads versionName from this app's own PackageInfo; if the lookup throws for any reason, the
     * stack trace is printed and "1.0" is returned instead.
     */
    private String getVersionName() {
        String versionName;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    @Override
    public void updateTheme() {

    }


    @Override
    public void onClick(View v) {
        // Chooses by the tapped view's id; ids not listed fall to default and do nothing.
        switch (v.getId()) {

            case R.id.tv_us:
                title = "关于我们";
                aboutCompany("http://www.company-site.example", title);
                break;
            case R.id.tv_brand:
                title = "合作品牌";
                aboutCompany("http://www.company-site.example/ourclients.html", title);
                break;
            case R.id.tv_business:
                title = "商务合作";
                aboutCompany("http://www.company-site.example/business.html", title);
                break;
            case R.id.tv_call:
                title = "联系我们";
                BaseUtils.startActivity(MyAboutIndexActivity.this, new Intent(this, ContactUsActivity.class));
                break;
            case R.id.tv_join:
                title = "加入我们";
                BaseUtils.startActivity(MyAboutIndexActivity.this, new Intent(this, JoinUsActivity.class));
                break;
            case R.id.tv_disclaimer:
                // SINGLE_TOP makes a DisclaimerActivity already at the top of the task receive
                // this intent instead of a second copy being created.
                Intent intent = new Intent(this, DisclaimerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivity(MyAboutIndexActivity.this, intent);
                break;
            default:
                break;

        }
    }

    public void aboutCompany(final String url, final String title) {
        // A URL containing the checked host goes to NewsUtils.openKanTV; any other URL opens in
        // WebActivity.
        if (url.contains("kantv.im")) {
            NewsUtils.openKanTV(MyAboutIndexActivity.this, url);
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            intent.putExtra("from_activity", "MyAboutIndexActivity");//传来自哪个页的标识
            intent.putExtras(bundle);
            // With CLEAR_TOP and SINGLE_TOP together, if a WebActivity is already in the task, the
            // activities above it are closed and it receives the new title and url instead of a
            // new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivity(MyAboutIndexActivity.this, intent);
        }
    }
}
