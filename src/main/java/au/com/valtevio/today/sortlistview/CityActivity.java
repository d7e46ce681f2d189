/*
 * Presents a fixed set of city labels, highlights the label whose id matches the shared static
 * CityEnum.CURRENT_CITY_TID, and on a tap records the chosen city and returns it to the caller.
 * onCreate inflates the layout and sets up the toolbar. It then calls initviews, which binds every
 * label, makes this activity its click handler and finally calls inittextcolor. onClick first
 * stores the tapped label's text as the current city name, then maps the view id to a numeric city
 * id and writes it into CityEnum. It passes that id to changecity, which saves it, sets RESULT_OK
 * with the id under the extra "current" and finishes.
 */
package au.com.valtevio.today.sortlistview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

/**
 * 切换城市界面
 */
public class CityActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag passed to LogUtils when the chosen city name is logged in onClick.
     */
    private final static String TAG = "CityActivity";
    /**
     * Each label field is only assigned in initviews, so inittextcolor and onClick depend on
     * initviews having run first.
     */
    private TextView tv_sy;
    private TextView tv_nks;
    private TextView tv_wlg;
    private TextView tv_meb;
    private TextView tv_jl;
    private TextView tv_zyha;
    private TextView tv_hjha;
    private TextView tv_kes;
    private TextView tv_ygha;
    private TextView tv_hbt;
    private TextView tv_dew;
    private TextView tv_blsb;
    private TextView tv_adld;
    private TextView tv_kpl;
    private TextView tv_ps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById call here, otherwise the lookups find no views.
        setContentView(R.layout.activity_choose_city);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView head_title=(TextView)findViewById(R.id.head_title);
        head_title.setText("切换城市");
        initviews();
    }

    private void initviews() {
        // Finishing here never calls setResult, so the caller gets the default RESULT_CANCELED and
        // no "current" extra.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        // Every label bound here gets this activity as its listener, so each of these 15 ids needs
        // a matching case in onClick's switch, and the two lists currently match one to one.
        tv_sy = (TextView) findViewById(R.id.tv_sy);
        tv_sy.setOnClickListener(this);
        tv_wlg = (TextView) findViewById(R.id.tv_wlg);
        tv_wlg.setOnClickListener(this);
        tv_nks = (TextView) findViewById(R.id.tv_nks);
        tv_nks.setOnClickListener(this);
        tv_zyha = (TextView) findViewById(R.id.tv_zyha);
        tv_zyha.setOnClickListener(this);
        tv_meb = (TextView) findViewById(R.id.tv_meb);
        tv_meb.setOnClickListener(this);
        tv_jl = (TextView) findViewById(R.id.tv_jl);
        tv_jl.setOnClickListener(this);
        tv_blsb = (TextView) findViewById(R.id.tv_blsb);
        tv_blsb.setOnClickListener(this);
        tv_hjha = (TextView) findViewById(R.id.tv_hjha);
        tv_hjha.setOnClickListener(this);
        tv_kes = (TextView) findViewById(R.id.tv_kes);
        tv_kes.setOnClickListener(this);
        tv_ygha = (TextView) findViewById(R.id.tv_ygha);
        tv_ygha.setOnClickListener(this);
        tv_kpl = (TextView) findViewById(R.id.tv_kpl);
        tv_kpl.setOnClickListener(this);
        tv_adld = (TextView) findViewById(R.id.tv_adld);
        tv_adld.setOnClickListener(this);
        tv_ps = (TextView) findViewById(R.id.tv_ps);
        tv_ps.setOnClickListener(this);
        tv_hbt = (TextView) findViewById(R.id.tv_hbt);
        tv_hbt.setOnClickListener(this);
        tv_dew = (TextView) findViewById(R.id.tv_dew);
        tv_dew.setOnClickListener(this);
        // Runs last because it dereferences the label fields assigned just above; called earlier
        // it would hit null fields.
        inittextcolor();
    }

    /**
     * 将当前城市的字体变色
     */
    public  void inittextcolor(){
        // Only the first matching branch runs, and an id that matches none leaves every label in
        // its layout colour. The ids are the same constants that onClick assigns, e.g. id 5276
        // colours tv_ps with perth_color_new. The Sydney colour is reused for seven labels, the
        // Melbourne colour for two and the Queensland colour for four.
        if(CityEnum.CURRENT_CITY_TID == 2113){
            tv_sy.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 6421){
            tv_wlg.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5274){
            tv_nks.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 6422){
            tv_zyha.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 2114){
            tv_meb.setTextColor(getResources().getColor(R.color.melbourne_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 6423){
            tv_jl.setTextColor(getResources().getColor(R.color.melbourne_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 4833){
            tv_blsb.setTextColor(getResources().getColor(R.color.queensland_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 6419){
            tv_hjha.setTextColor(getResources().getColor(R.color.queensland_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5275){
            tv_kes.setTextColor(getResources().getColor(R.color.queensland_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 6424){
            tv_ygha.setTextColor(getResources().getColor(R.color.queensland_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5271){
            tv_kpl.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5277){
            tv_adld.setTextColor(getResources().getColor(R.color.adelaide_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5276){
            tv_ps.setTextColor(getResources().getColor(R.color.perth_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5272){
            tv_hbt.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }else if(CityEnum.CURRENT_CITY_TID == 5273){
            tv_dew.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }
    }


    /**
     * 切换当前城市，并把城市id返回给调用方
     */
    public  void changecity(int curCityId){
        // Saves the id through BaseUtils before building the result, so the value is stored even
        // though the activity finishes right after.
        BaseUtils.saveCurrentCityId(this,curCityId);
        // The Intent only carries result data back through setResult and is never started, so its
        // target class does not launch anything.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("current", curCityId);
        // setResult has to come before finish for the caller to receive RESULT_OK and the extra.
        // For example, tapping tv_meb returns current=2114.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        /** 保存当前城市名 */
        try {
            // The stored name is the label's visible text, not its id, so editing a label's text
            // in the layout changes the saved name. Any exception in this block, such as a failed
            // cast, is caught and ignored, so the id switch below still runs.
            String curCity = ((TextView)v).getText().toString();
            MainActivity.CURRENT_CITY_STR = curCity;
            BaseUtils.saveCurrentCityStr(this, curCity);
            LogUtils.logi(TAG, "CURRENT_CITY_STR", curCity);
        } catch (Exception e) {
        }

        // Each case writes the shared static id before calling changecity, so any code reading
        // CityEnum.CURRENT_CITY_TID sees the new city at once. An id not listed here keeps the
        // name saved above, leaves the numeric id unchanged and leaves the activity open.
        switch (v.getId()) {
            case R.id.tv_sy:
                CityEnum.CURRENT_CITY_TID = 2113;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_wlg:
                CityEnum.CURRENT_CITY_TID = 6421;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_nks:
                CityEnum.CURRENT_CITY_TID = 5274;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_zyha:
                CityEnum.CURRENT_CITY_TID = 6422;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_meb:
                CityEnum.CURRENT_CITY_TID = 2114;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_jl:
                CityEnum.CURRENT_CITY_TID = 6423;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_blsb:
                CityEnum.CURRENT_CITY_TID = 4833;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_hjha:
                CityEnum.CURRENT_CITY_TID = 6419;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_kes:
                CityEnum.CURRENT_CITY_TID = 5275;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_ygha:
                CityEnum.CURRENT_CITY_TID = 6424;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_ps:
                CityEnum.CURRENT_CITY_TID = 5276;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_adld:
                CityEnum.CURRENT_CITY_TID = 5277;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_kpl:
                CityEnum.CURRENT_CITY_TID = 5271;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_hbt:
                CityEnum.CURRENT_CITY_TID = 5272;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            case R.id.tv_dew:
                CityEnum.CURRENT_CITY_TID = 5273;
                changecity(CityEnum.CURRENT_CITY_TID);
                break;
            default:
                break;
        }
    }
}
