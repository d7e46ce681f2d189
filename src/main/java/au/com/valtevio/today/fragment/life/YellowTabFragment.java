/*
 * Shows a directory screen of service categories and opens a filtered listing for whichever
 * category the user taps. onCreateView inflates the layout and calls initview, which binds the
 * search box and every category view and registers this fragment as their click listener. The
 * search box has its own listener and opens SearchActivity instead of a listing. A category tap
 * goes through one switch in onClick, which picks a numeric tid, a display name and a type string
 * and passes them to otherparams; that method starts YellowPgeListActivity with the three values
 * as extras.
 */
package au.com.valtevio.today.fragment.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.views.SearchEditText;

/**
 * 生活-》黄页
 */
public class YellowTabFragment extends Fragment implements View.OnClickListener {
    /**
     * Used in two ways: as the log tag in otherparams, and as the "from_tag" extra sent to
     * SearchActivity so the search screen can tell where it was opened from.
     */
    public static final String TAG = "YellowTabFragment";
    /**
     * A search field that is only clicked, never typed into, on this screen; its listener in
     * initview starts the search screen.
     */
    private SearchEditText edit;
    //顶部四个大分类LinearLayout
    private LinearLayout ll_qingjie, ll_banjia, ll_jieji, ll_zhuangxiu;
    //热门
    /**
     * 搬家物流-"_house_moving"
     */
    private TextView tv_banyun;
    /**
     * 接机服务-"_airport_pick_up"
     */
    private TextView tv_jieji;
    //汽车/驾校/教练
    /**
     * 汽车维修-"_car_service"
     */
    private TextView tv_weixiu;
    /**
     * 驾校教练-"_car_service"
     */
    private TextView tv_jiaolian;
    /**
     * 汽车买卖-"_car_service"
     */
    private TextView tv_maimai;
    /**
     * 其他-"_car_service"
     */
    private TextView tv_qita;

    //财务移民
    /**
     * 移民留学-"_study_and_immigration"
     */
    private TextView tv_yimin;
    /**
     * 电工维修-"professional"
     */
    private TextView tv_diangong;
    /**
     * 房产经纪-"professional"
     */
    private TextView tv_fangchan;
    /**
     * 贷款经纪-"professional"
     */
    private TextView tv_huodai;
    /**
     * 理财保险-"professional"
     */
    private TextView tv_baoxian;
    /**
     * 金融外汇-"professional"
     */
    private TextView tv_waihui;
    /**
     * 水管工-"professional"
     */
    private TextView tv_shuiguan;
    /**
     * 律师-"_lawyer"
     */
    private TextView tv_lvshi;
    /**
     * 翻译-"professional"
     */
    private TextView tv_fanyi;
    /**
     * 医生-"professional"
     */
    private TextView tv_yisheng;
    /**
     * 会计-"_accountant"
     */
    private TextView tv_kuaiji;

    //电脑/手机/网页
    /**
     * 电脑维修-"_repair"
     */
    private TextView tv_diannao;
    /**
     * 手机维修-"_mobile_phone_service"
     */
    private TextView tv_shouji;
    /**
     * 网页设计-"_mobile_phone_service"
     */
    private TextView tv_wangye;
    /**
     * 收银机-"_mobile_phone_service"
     */
    private TextView tv_shouyinji;
    //地板/门窗/窗帘
    /**
     * 地板地毯-"_mobile_phone_service"
     */
    private TextView tv_diban;
    /**
     * 门窗玻璃-"_mobile_phone_service"
     */
    private TextView tv_menchuang;
    /**
     * 窗帘-"_mobile_phone_service"
     */
    private TextView tv_chuanglian;
    /**
     * 栏杆-"_mobile_phone_service"
     */
    private TextView tv_langan;
    /**
     * 油漆-"_mobile_phone_service"
     */
    private TextView tv_youqi;
    /**
     * 灯具-"_mobile_phone_service"
     */
    private TextView tv_dengju;
    //室内/石膏板间隔/修理安装/家俱
    /**
     * 室内设计-"_mobile_phone_service"
     */
    private TextView tv_shinei;
    /**
     * 石膏板间隔-"_mobile_phone_service"
     */
    private TextView tv_Gyprock;
    /**
     * 装修建筑-"_mobile_phone_service"
     */
    private TextView tv_jianzhu;
    /**
     * 修理安装-"_mobile_phone_service"
     */
    private TextView tv_anzhuang;
    /**
     * 家具-"_mobile_phone_service"
     */
    private TextView tv_jiaju;
    //上门服务****************
    /**
     * 凉棚车库-"outside_server"
     */
    private TextView tv_cheku;
    /**
     * 空调冷气-"outside_server"
     */
    private TextView tv_lengqi;
    /**
     * 花园除草-"outside_server"
     */
    private TextView tv_chucao;
    /**
     * 屋顶补漏-"outside_server"
     */
    private TextView tv_bulou;
    /**
     * 除草清洁-"outside_server"
     */
    private TextView tv_qingjie;
    /**
     * 泳池维护-"outside_server"
     */
    private TextView tv_weihu;
    /**
     * 砍树-"outside_server"
     */
    private TextView tv_kanshu;

    //教育补习****************
    /**
     * 语言-"_school_training"
     */
    private TextView tv_yuyan;
    /**
     * 证书-"_school_training"
     */
    private TextView tv_zhengshu;
    /**
     * 运动-"_school_training"
     */
    private TextView tv_yundong;
    /**
     * 音乐-"_school_training"
     */
    private TextView tv_yinyue;
    /**
     * 驾驶-"_school_training"
     */
    private TextView tv_jiashi;

    //宠物服务****************
    /**
     * 宠物交易-"pet_server"
     */
    private TextView tv_jiaoyi;
    /**
     * 宠物寄养-"pet_server"
     */
    private TextView tv_jiyang;
    /**
     * 宠物美容-"pet_server"
     */
    private TextView tv_meirong;

    /**
     * 宠物医院-"pet_server"
     */
    private TextView tv_yiyuan;
    /**
     * 宠物保险-"pet_server"
     */
    private TextView tv_chongwubaoxian;


    //生活便利
    /**
     * 清洁-"_cleaning_service"
     */
    private TextView tv_clean;
    /**
     * 除虫-"outside_server"
     */
    private TextView tv_chucong;
    /**
     * 美食-"_restaurant"
     */
    private TextView tv_meishi;
    /**
     * 机票-"_travelagency"
     */
    private TextView tv_jipiao;
    /**
     * 广告印刷-"_printing"
     */
    private TextView tv_yinshua;
    /**
     * 美容美发-"_beauty_care_hairdressing"
     */
    private TextView tv_meirongmeifa;
    /**
     * 母婴-"_childcare"
     */
    private TextView tv_muying;
    /**
     * 婚纱摄影-"lifeContextualFilters"
     */
    private TextView tv_hunsha;
    /**
     * 医疗保健-"medical_care"
     */
    private TextView tv_baojian;


    /**
     * Retaining the instance keeps this fragment object across re-creation of the host activity,
     * so onCreate is not run again then. The view is still destroyed and rebuilt through
     * onCreateView, which runs initview again and rebinds every view field to the new views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_huangye, container, false);
        // Must run before the view is returned: the click handlers are registered here, and
        // onClick depends on the ids bound in this call.
        initview(view);
        return view;
    }

    /**
     * Expects the view inflated from fragment_huangye. Each lookup result is used at once to set a
     * listener, so every id named here must exist in that layout; a missing id returns null and
     * the next call throws NullPointerException.
     */
    public void initview(View view) {
        edit = (SearchEditText) view.findViewById(R.id.edit);
        // Puts the search icon in the middle of the field, using the custom view's IconPosition
        // setting.
        edit.setIconPosition(SearchEditText.IconPosition.Center);
        // This listener is separate from the fragment's own onClick, so the edit id never reaches
        // the switch there and needs no case in it.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // SEARCH_TYPE_YELLOW tells the search screen which kind of life search to run; the
                // constant's value is defined in SearchUtils.
                intent.putExtra("lifeType", SearchUtils.SEARCH_TYPE_YELLOW);
                // getActivity() is used as the Context, so this click only works while the
                // fragment is attached to its activity.
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("from_tag", YellowTabFragment.TAG);
                // Uses the three-argument BaseUtils.startActivity overload with false; otherparams
                // uses the two-argument form for its listing screen.
                BaseUtils.startActivity(getActivity(), intent, false);
            }
        });
        // The four large blocks at the top are LinearLayouts, not TextViews, but they share this
        // fragment as listener and are handled by the same switch as the text items.
        ll_qingjie = (LinearLayout) view.findViewById(R.id.ll_qingjie);
        ll_qingjie.setOnClickListener(this);
        // ll_banjia and tv_banyun below it lead to one switch case, so the large block and the
        // smaller text item open the same listing.
        ll_banjia = (LinearLayout) view.findViewById(R.id.ll_banjia);
        ll_banjia.setOnClickListener(this);
        tv_banyun = (TextView) view.findViewById(R.id.tv_banyun);
        tv_banyun.setOnClickListener(this);
        // ll_jieji and tv_jieji also share a case, like the moving-service pair above.
        ll_jieji = (LinearLayout) view.findViewById(R.id.ll_jieji);
        ll_jieji.setOnClickListener(this);
        tv_jieji = (TextView) view.findViewById(R.id.tv_jieji);
        tv_jieji.setOnClickListener(this);
        ll_zhuangxiu = (LinearLayout) view.findViewById(R.id.ll_zhuangxiu);
        ll_zhuangxiu.setOnClickListener(this);
        // The car group: repair, driving coach, car trading and others. Each is bound here and
        // routed by id in onClick.
        tv_weixiu = (TextView) view.findViewById(R.id.tv_weixiu);
        tv_weixiu.setOnClickListener(this);
        tv_jiaolian = (TextView) view.findViewById(R.id.tv_jiaolian);
        tv_jiaolian.setOnClickListener(this);
        tv_maimai = (TextView) view.findViewById(R.id.tv_maimai);
        tv_maimai.setOnClickListener(this);
        tv_qita = (TextView) view.findViewById(R.id.tv_qita);
        tv_qita.setOnClickListener(this);

        // The professional-services group starts here; most of its items send type "professional",
        // while the lawyer and accountant items send their own type strings.
        tv_yimin = (TextView) view.findViewById(R.id.tv_yimin);
        tv_yimin.setOnClickListener(this);
        tv_diangong = (TextView) view.findViewById(R.id.tv_diangong);
        tv_diangong.setOnClickListener(this);
        tv_fangchan = (TextView) view.findViewById(R.id.tv_fangchan);
        tv_fangchan.setOnClickListener(this);

        tv_huodai = (TextView) view.findViewById(R.id.tv_huodai);
        tv_huodai.setOnClickListener(this);
        tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
        tv_baoxian.setOnClickListener(this);
        tv_waihui = (TextView) view.findViewById(R.id.tv_waihui);
        tv_waihui.setOnClickListener(this);
        tv_shuiguan = (TextView) view.findViewById(R.id.tv_shuiguan);
        tv_shuiguan.setOnClickListener(this);

        tv_lvshi = (TextView) view.findViewById(R.id.tv_lvshi);
        tv_lvshi.setOnClickListener(this);
        tv_fanyi = (TextView) view.findViewById(R.id.tv_fanyi);
        tv_fanyi.setOnClickListener(this);
        tv_yisheng = (TextView) view.findViewById(R.id.tv_yisheng);
        tv_yisheng.setOnClickListener(this);
        tv_kuaiji = (TextView) view.findViewById(R.id.tv_kuaiji);
        tv_kuaiji.setOnClickListener(this);

        // The computer, phone and web group.
        tv_diannao = (TextView) view.findViewById(R.id.tv_diannao);
        tv_diannao.setOnClickListener(this);
        tv_shouji = (TextView) view.findViewById(R.id.tv_shouji);
        tv_shouji.setOnClickListener(this);
        tv_wangye = (TextView) view.findViewById(R.id.tv_wangye);
        tv_wangye.setOnClickListener(this);
        tv_shouyinji = (TextView) view.findViewById(R.id.tv_shouyinji);
        tv_shouyinji.setOnClickListener(this);

        tv_diannao = (TextView) view.findViewById(R.id.tv_diannao);
        tv_diannao.setOnClickListener(this);
        tv_shouji = (TextView) view.findViewById(R.id.tv_shouji);
        tv_shouji.setOnClickListener(this);
        tv_wangye = (TextView) view.findViewById(R.id.tv_wangye);
        tv_wangye.setOnClickListener(this);
        tv_shouyinji = (TextView) view.findViewById(R.id.tv_shouyinji);
        tv_shouyinji.setOnClickListener(this);


        // The flooring, doors and curtains group; like the renovation items that follow, these
        // send type "_mobile_phone_service" together with their own tid.
        tv_diban = (TextView) view.findViewById(R.id.tv_diban);
        tv_diban.setOnClickListener(this);
        tv_menchuang = (TextView) view.findViewById(R.id.tv_menchuang);
        tv_menchuang.setOnClickListener(this);
        tv_chuanglian = (TextView) view.findViewById(R.id.tv_chuanglian);
        tv_chuanglian.setOnClickListener(this);
        tv_langan = (TextView) view.findViewById(R.id.tv_langan);
        tv_langan.setOnClickListener(this);

        tv_youqi = (TextView) view.findViewById(R.id.tv_youqi);
        tv_youqi.setOnClickListener(this);
        tv_dengju = (TextView) view.findViewById(R.id.tv_dengju);
        tv_dengju.setOnClickListener(this);
        tv_shinei = (TextView) view.findViewById(R.id.tv_shinei);
        tv_shinei.setOnClickListener(this);
        tv_Gyprock = (TextView) view.findViewById(R.id.tv_Gyprock);
        tv_Gyprock.setOnClickListener(this);

        tv_jianzhu = (TextView) view.findViewById(R.id.tv_jianzhu);
        tv_jianzhu.setOnClickListener(this);
        tv_anzhuang = (TextView) view.findViewById(R.id.tv_anzhuang);
        tv_anzhuang.setOnClickListener(this);
        tv_jiaju = (TextView) view.findViewById(R.id.tv_jiaju);
        tv_jiaju.setOnClickListener(this);

        // The home-visit group; all of these cases in onClick send type "outside_server".
        tv_cheku = (TextView) view.findViewById(R.id.tv_cheku);
        tv_cheku.setOnClickListener(this);
        tv_lengqi = (TextView) view.findViewById(R.id.tv_lengqi);
        tv_lengqi.setOnClickListener(this);
        tv_qingjie = (TextView) view.findViewById(R.id.tv_qingjie);
        tv_qingjie.setOnClickListener(this);
        tv_chucao = (TextView) view.findViewById(R.id.tv_chucao);
        tv_chucao.setOnClickListener(this);

        tv_bulou = (TextView) view.findViewById(R.id.tv_bulou);
        tv_bulou.setOnClickListener(this);
        tv_weihu = (TextView) view.findViewById(R.id.tv_weihu);
        tv_weihu.setOnClickListener(this);
        tv_kanshu = (TextView) view.findViewById(R.id.tv_kanshu);
        tv_kanshu.setOnClickListener(this);

        // The education and tutoring group; all of these cases send type "_school_training".
        tv_yuyan = (TextView) view.findViewById(R.id.tv_yuyan);
        tv_yuyan.setOnClickListener(this);
        tv_zhengshu = (TextView) view.findViewById(R.id.tv_zhengshu);
        tv_zhengshu.setOnClickListener(this);
        tv_yundong = (TextView) view.findViewById(R.id.tv_yundong);
        tv_yundong.setOnClickListener(this);
        tv_yinyue = (TextView) view.findViewById(R.id.tv_yinyue);
        tv_yinyue.setOnClickListener(this);
        tv_jiashi = (TextView) view.findViewById(R.id.tv_jiashi);
        tv_jiashi.setOnClickListener(this);


        // The pet-services group; all of these cases send type "pet_server".
        tv_jiaoyi = (TextView) view.findViewById(R.id.tv_jiaoyi);
        tv_jiaoyi.setOnClickListener(this);
        tv_jiyang = (TextView) view.findViewById(R.id.tv_jiyang);
        tv_jiyang.setOnClickListener(this);
        tv_meirong = (TextView) view.findViewById(R.id.tv_meirong);
        tv_meirong.setOnClickListener(this);
        tv_yiyuan = (TextView) view.findViewById(R.id.tv_yiyuan);
        tv_yiyuan.setOnClickListener(this);
        tv_chongwubaoxian = (TextView) view.findViewById(R.id.tv_chongwubaoxian);
        tv_chongwubaoxian.setOnClickListener(this);

        // The daily-life group. Its cases send type strings of different forms, from
        // "_cleaning_service" to "lifeContextualFilters".
        tv_clean = (TextView) view.findViewById(R.id.tv_clean);
        tv_clean.setOnClickListener(this);
        tv_chucong = (TextView) view.findViewById(R.id.tv_chucong);
        tv_chucong.setOnClickListener(this);

        tv_meishi = (TextView) view.findViewById(R.id.tv_meishi);
        tv_meishi.setOnClickListener(this);
        tv_jipiao = (TextView) view.findViewById(R.id.tv_jipiao);
        tv_jipiao.setOnClickListener(this);
        tv_yinshua = (TextView) view.findViewById(R.id.tv_yinshua);
        tv_yinshua.setOnClickListener(this);
        tv_meirongmeifa = (TextView) view.findViewById(R.id.tv_meirongmeifa);
        tv_meirongmeifa.setOnClickListener(this);
        tv_muying = (TextView) view.findViewById(R.id.tv_muying);
        tv_muying.setOnClickListener(this);
        tv_baojian = (TextView) view.findViewById(R.id.tv_baojian);
        tv_baojian.setOnClickListener(this);
        tv_hunsha = (TextView) view.findViewById(R.id.tv_hunsha);
        tv_hunsha.setOnClickListener(this);
    }

    /**
     * Only delegates to the superclass; the views are bound in onCreateView, so there is nothing
     * more to do at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only delegates; the screen does not reload any data when it is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only delegates; visibility inside a pager or tab host changes nothing here, because the
     * content is static.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only delegates; no field is written to the bundle. setRetainInstance keeps the object's
     * fields, but the view fields are rebound anyway when the view is rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the id of the tapped view to a (tid, tname, type) triple and passes it to otherparams.
     * The three locals are assigned only inside a case, and each listed case assigns all three
     * before its call. Ids not listed, including edit, go to default and do nothing. Example: a
     * tap on tv_lvshi sets tid 188, tname "律师" and type "_lawyer", so the listing screen receives
     * exactly those three extras.
     */
    @Override
    public void onClick(View v) {
        int tid;
        String tname;
        String type;
        switch (v.getId()) {
            // tid does not decide the type by itself: 185 is sent here with "_cleaning_service",
            // and tv_clean later sends the same tid and type under a different tname.
            case R.id.ll_qingjie:
                tid = 185;
                tname = "清洁服务";
                type = "_cleaning_service";
                otherparams(tid, tname, type);
                break;
            // Two case labels with no statements between them fall through into one body, so both
            // ids produce tid 184.
            case R.id.ll_banjia:
            case R.id.tv_banyun:
                tid = 184;
                tname = "搬家物流";
                type = "_house_moving";
                otherparams(tid, tname, type);
                break;
            case R.id.ll_jieji:
            case R.id.tv_jieji:
                tid = 180;
                tname = "接机服务";
                type = "_airport_pick_up";
                otherparams(tid, tname, type);
                break;
            // tid 182 is sent here with type "_decoration"; tv_jianzhu sends the same 182 with
            // "_mobile_phone_service", so the listing screen sees different type values for one
            // tid.
            case R.id.ll_zhuangxiu:
                tid = 182;
                tname = "家庭装修";
                type = "_decoration";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_weixiu:
                tid = 197;
                tname = "汽车维修";
                type = "_car_service";
                otherparams(tid, tname, type);
                break;
            // tid 6398 is sent here with "_car_service", and tv_jiashi sends the same number with
            // "_school_training"; the receiver gets the tid together with its type.
            case R.id.tv_jiaolian:
                tid = 6398;
                tname = "驾校教练";
                type = "_car_service";
                otherparams(tid, tname, type);
                break;
            // The tid comes from the TidUtils.CARS constant, not a literal, so changing that
            // constant changes what this item requests.
            case R.id.tv_maimai:
                tid = TidUtils.CARS;
                tname = "汽车买卖";
                type = "_car_service";
                otherparams(tid, tname, type);
                break;
            // Sends the same tid, tname and type as tv_maimai, so the listing screen cannot tell
            // which of the two items was tapped.
            case R.id.tv_qita:
                tid = TidUtils.CARS;
                tname = "汽车买卖";
                type = "_car_service";
                otherparams(tid, tname, type);
                break;
            // Uses its own type, "_study_and_immigration", not "professional", even though it is
            // in the professional group.
            case R.id.tv_yimin:
                tid = 198;
                tname = "移民留学";
                type = "_study_and_immigration";
                otherparams(tid, tname, type);
                break;
            // tid 6375 through 6380 in this group all use type "professional"; only tname and tid
            // tell them apart.
            case R.id.tv_diangong:
                tid = 6375;
                tname = "电工维修";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_fangchan:
                tid = 6376;
                tname = "房产经纪";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_huodai:
                tid = 191;
                tname = "贷款经纪";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_baoxian:
                tid = 6377;
                tname = "理财保险";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_waihui:
                tid = 187;
                tname = "金融外汇";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_shuiguan:
                tid = 6378;
                tname = "水管工";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            // The lawyer and accountant items (188 and 189) have their own type strings, unlike
            // the other professional items.
            case R.id.tv_lvshi:
                tid = 188;
                tname = "律师";
                type = "_lawyer";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_fanyi:
                tid = 6379;
                tname = "翻译";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_yisheng:
                tid = 6380;
                tname = "医生";
                type = "professional";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_kuaiji:
                tid = 189;
                tname = "会计";
                type = "_accountant";
                otherparams(tid, tname, type);
                break;
            // Computer repair uses "_repair", while the phone, web and cashier items that follow
            // use "_mobile_phone_service".
            case R.id.tv_diannao:
                tid = 181;
                tname = "电脑维修";
                type = "_repair";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_shouji:
                tid = 179;
                tname = "手机维修";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_wangye:
                tid = 6381;
                tname = "网页设计";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_shouyinji:
                tid = 6382;
                tname = "收银机";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            // The ids 6388 to 6393 go in order through the flooring, doors, curtains, railings,
            // paint and lighting cases.
            case R.id.tv_diban:
                tid = 6388;
                tname = "地板地毯";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_menchuang:
                tid = 6389;
                tname = "门窗玻璃";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_chuanglian:
                tid = 6390;
                tname = "窗帘";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_langan:
                tid = 6391;
                tname = "栏杆";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_youqi:
                tid = 6392;
                tname = "油漆";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_dengju:
                tid = 6393;
                tname = "灯具";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_shinei:
                tid = 6384;
                tname = "室内设计";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            // The tname sent here is "Gyprock间隔", which is not the same text as the field's
            // description; the listing screen gets the value written in this case.
            case R.id.tv_Gyprock:
                tid = 6386;
                tname = "Gyprock间隔";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            // Reuses tid 182 from the top renovation block, but with type "_mobile_phone_service".
            case R.id.tv_jianzhu:
                tid = 182;
                tname = "装修建筑";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_anzhuang:
                tid = 183;
                tname = "修理安装";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_jiaju:
                tid = 6385;
                tname = "家具";
                type = "_mobile_phone_service";
                otherparams(tid, tname, type);
                break;
            // The home-visit ids run from 6358 to 6364 in the order the cases are listed.
            case R.id.tv_cheku:
                tid = 6358;
                tname = "凉棚车库";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_lengqi:
                tid = 6359;
                tname = "空调冷气";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            // tid 6360 with type "outside_server" is sent here and also by tv_chucong, but the
            // tname differs, so only tname tells the two apart.
            case R.id.tv_qingjie:
                tid = 6360;
                tname = "除草清洁";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_chucao:
                tid = 6361;
                tname = "花园除草";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_bulou:
                tid = 6362;
                tname = "屋顶补漏";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_weihu:
                tid = 6363;
                tname = "泳池维护";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_kanshu:
                tid = 6364;
                tname = "砍树";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            // The education ids run from 6394 to 6398; the last one, for tv_jiashi, matches the
            // driving-coach tid.
            case R.id.tv_yuyan:
                tid = 6394;
                tname = "语言";
                type = "_school_training";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_zhengshu:
                tid = 6395;
                tname = "证书";
                type = "_school_training";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_yundong:
                tid = 6396;
                tname = "运动";
                type = "_school_training";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_yinyue:
                tid = 6397;
                tname = "音乐";
                type = "_school_training";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_jiashi:
                tid = 6398;
                tname = "驾驶";
                type = "_school_training";
                otherparams(tid, tname, type);
                break;
            // Like the car-trading case, the tid comes from a TidUtils constant, PET_MARKET, while
            // the other pet cases use the literals 6354 to 6357.
            case R.id.tv_jiaoyi:
                tid = TidUtils.PET_MARKET;
                tname = "宠物交易";
                type = "pet_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_jiyang:
                tid = 6354;
                tname = "宠物寄养";
                type = "pet_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_meirong:
                tid = 6355;
                tname = "宠物美容";
                type = "pet_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_yiyuan:
                tid = 6356;
                tname = "宠物医院";
                type = "pet_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_chongwubaoxian:
                tid = 6357;
                tname = "宠物保险";
                type = "pet_server";
                otherparams(tid, tname, type);
                break;
            // Same tid and type as the ll_qingjie block, but with the shorter tname "清洁".
            case R.id.tv_clean:
                tid = 185;
                tname = "清洁";
                type = "_cleaning_service";
                otherparams(tid, tname, type);
                break;
            // Shares tid 6360 and type "outside_server" with tv_qingjie; only tname differs.
            case R.id.tv_chucong:
                tid = 6360;
                tname = "除虫";
                type = "outside_server";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_meishi:
                tid = 178;
                tname = "美食";
                type = "_restaurant";
                otherparams(tid, tname, type);
                break;
            // Sends the tname "旅行机票", which is longer than the field's description; the listing
            // screen uses what this case passes.
            case R.id.tv_jipiao:
                tid = 186;
                tname = "旅行机票";
                type = "_travelagency";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_yinshua:
                tid = 193;
                tname = "广告印刷";
                type = "_printing";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_meirongmeifa:
                tid = 195;
                tname = "美容美发";
                type = "_beauty_care_hairdressing";
                otherparams(tid, tname, type);
                break;
            case R.id.tv_muying:
                tid = 200;
                tname = "母婴";
                type = "_childcare";
                otherparams(tid, tname, type);
                break;
            // tid 6138 with type "medical_care"; neither value appears in any other case.
            case R.id.tv_baojian:
                tid = 6138;
                tname = "医疗保健";
                type = "medical_care";
                otherparams(tid, tname, type);
                break;
            // Its type string, "lifeContextualFilters", has no leading underscore, unlike most
            // types here; it is passed to the listing screen unchanged like the others.
            case R.id.tv_hunsha:
                tid = 196;
                tname = "婚纱摄影";
                type = "lifeContextualFilters";
                otherparams(tid, tname, type);
                break;
            // Reached for any id that has no case, including views whose ids are in the layout but
            // were never given this listener.
            default:
                break;
        }
    }

    /**
     * Opens the listing screen for one category. It is called only from onClick, and it needs the
     * fragment to be attached, since getActivity() supplies the Context.
     */
    public void otherparams(int tid, String tname, String type) {
        // tid + "" turns the int into a String for the logger; the extra below keeps it as an int.
        LogUtils.log3i(TAG, "otherparams tid", tid + "", "tname", tname, "type", type);
        // The target class is set in the constructor, so no setClass call is needed, unlike in the
        // search listener.
        Intent intent = new Intent(getActivity(), YellowPgeListActivity.class);
        intent.putExtra("type", type);
        // tid is stored as an int extra, so the receiver has to read it as an int; type and tname
        // are Strings.
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        // Uses the two-argument BaseUtils.startActivity, unlike the search box, which passes an
        // extra false.
        BaseUtils.startActivity(getActivity(), intent);
    }
}
