/*
 * Lists six fixed countries and regions and returns the one the user taps to the activity that
 * started this screen. Tapping a row reads that row's dialling-code text and region name, adds a
 * flag drawable id, and passes all three to chooseCity. chooseCity puts them into a result intent,
 * sets RESULT_OK and closes the screen. The "phonelogin" extra read in onCreate decides which
 * activity class is set on that intent.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 选择手机号所属国家和地区
 */

public class SubPhoneActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Parallel arrays in field form: tvSubN holds row N's dialling-code text and tvAeraN its
     * region name, and onClick pairs them by the same index.
     */
    private TextView tvSub,tvSub1,tvSub2,tvSub3,tvSub4,tvSub5,tvAera,tvAera1,tvAera2,tvAera3,tvAera4,tvAera5;
    /**
     * Overwritten in onCreate from the "phonelogin" extra; the default of true only matters before
     * that.
     */
    private boolean flg=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subphone);
        // The caller must start this activity with extras. getExtras() returns null when there are
        // none, and getBoolean gives false when the key is missing.
        flg=getIntent().getExtras().getBoolean("phonelogin");
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("选择国家和地区");
        initView();
    }

    /**
     * Must run after setContentView, otherwise findViewById has no layout to search.
     */
    public void initView(){
        findViewById(R.id.backBtn).setOnClickListener(this);

        findViewById(R.id.relativeLayout).setOnClickListener(this);
        findViewById(R.id.relativeLayout1).setOnClickListener(this);
        findViewById(R.id.relativeLayout2).setOnClickListener(this);
        findViewById(R.id.relativeLayout3).setOnClickListener(this);
        findViewById(R.id.relativeLayout4).setOnClickListener(this);
        findViewById(R.id.relativeLayout5).setOnClickListener(this);

        tvSub=(TextView)findViewById(R.id.textView);
        tvSub1=(TextView)findViewById(R.id.textView1);
        tvSub2=(TextView)findViewById(R.id.textView2);
        tvSub3=(TextView)findViewById(R.id.textView3);
        tvSub4=(TextView)findViewById(R.id.textView4);
        tvSub5=(TextView)findViewById(R.id.textView5);

        tvAera =(TextView)findViewById(R.id.tv_aus);
        tvAera1 =(TextView)findViewById(R.id.tv_china);
        tvAera2 =(TextView)findViewById(R.id.tv_taiwan);
        tvAera3 =(TextView)findViewById(R.id.tv_xianggang);
        tvAera4 =(TextView)findViewById(R.id.tv_aomen);
        tvAera5 =(TextView)findViewById(R.id.xinxilan);
    }
    /**
     * Callers read the result under the keys "subPhone", "choosearea" and "national_flag". The
     * last one is a drawable resource id, not a country code.
     */
    public void chooseCity(String subPhone,String subArea,int nationalFlag){
        Intent in=new Intent();
        if(flg){
            in.setClass(this, UserLoginActivity.class);
        }else{
            in.setClass(this, UserRegisterActivity.class);
        }
        in.putExtra("subPhone",subPhone);
        in.putExtra("choosearea",subArea);
        in.putExtra("national_flag",nationalFlag);
        setResult(RESULT_OK, in);
        this.finish();
    }
    @Override
    public void onClick(View v) {
        // Each row id maps to its own pair of TextViews and a flag. For example, relativeLayout2
        // sends tvSub2, tvAera2 and R.drawable.taiwan. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.backBtn:
                // Closing without setResult leaves the default RESULT_CANCELED, so the caller gets
                // no selection.
                this.finish();
                break;
            case R.id.relativeLayout:
                String subPhone=tvSub.getText().toString();
                String subArea=tvAera.getText().toString();
                chooseCity(subPhone,subArea,R.drawable.australia);
                break;
            case R.id.relativeLayout1:
                String subPhone1=tvSub1.getText().toString();
                String subArea1=tvAera1.getText().toString();
                chooseCity(subPhone1,subArea1,R.drawable.china);
                break;
            case R.id.relativeLayout2:
                String subPhone2=tvSub2.getText().toString();
                String subArea2=tvAera2.getText().toString();
                chooseCity(subPhone2,subArea2,R.drawable.taiwan);
                break;
            case R.id.relativeLayout3:
                String subPhone3=tvSub3.getText().toString();
                String subArea3=tvAera3.getText().toString();
                chooseCity(subPhone3,subArea3,R.drawable.hong_kong);
                break;
            case R.id.relativeLayout4:
                String subPhone4=tvSub4.getText().toString();
                String subArea4=tvAera4.getText().toString();
                chooseCity(subPhone4,subArea4,R.drawable.macao);
                break;
            case R.id.relativeLayout5:
                String subPhone5=tvSub5.getText().toString();
                String subArea5=tvAera5.getText().toString();
                chooseCity(subPhone5,subArea5,R.drawable.new_zealand);
                break;
        }
    }
}
