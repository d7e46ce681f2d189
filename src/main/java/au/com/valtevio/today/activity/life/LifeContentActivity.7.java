package au.com.valtevio.today.activity.life;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener, CommentAdapter.SoftKeyBoardListener {
    private TextView mDeleteBtn;
    private TextView m_tv_name;
    private TextView m_tv_update_date;
    private TextView m_tv_market_price;
    private JSONObject lifeInfoJson;
    private ImageView m_iv_head;
    private ImageView m_iv_v;

    private String mPrice = "";
    private String mContactPerson = "";
    private String mMobilePhoneNum = "";
    private String mTelephoneNum = "";
    private String mDetailEmail = "";
    private String mDetailQQ = "";
    private String mDetailWeixin = "";
    private String mTitle;

    private int mTid = 163;
    private String mTname = "房屋出租";

    private String status;

    private TextView mOwnerContactPersonTv;

    private boolean isCollect = false;
    private boolean isEmail = false;
    private TextView mOwnerTelephoneTv;
    private String mChanged = "0";

    private boolean fromYellowPage = false;

    private String mPutName = "";
    private String mPutAvatar = "";

    private ImageView mFavoriteBtn;

    private LifeInfoInterface lifeInfoItf;

    private long m_nid;
    private double mLat = 0;
    private double mLng = 0;
    private String mLifeChanged;
    private String lifeInfoUid;
    private int commentSize = 0;
    private boolean isMyPublish;
    private ViewGroup content;

    /**
     * Fills the detail screen from lifeInfoJson and lifeInfoItf. Both, along with the bound views
     * and mTid, must be set before this is called. The detail rows are cleared and rebuilt on each
     * call.
     */
    private void initLifeInfoField() {
        setSliderImage();

        String comm_nums = getFieldStr(lifeInfoJson, "comm_nums");
        if (!isEmptyStr(comm_nums)) {
            // parseInt accepts only an integer string. Anything else throws out of this method,
            // because this call sits outside every try block below.
            commentSize = Integer.parseInt(comm_nums);
        }

        mPutName = getFieldStr(lifeInfoJson, "put_name");
        mPutAvatar = getFieldStr(lifeInfoJson, "put_avatar");
        mContactPerson = getFieldStr(lifeInfoJson, "contact");
        mMobilePhoneNum = getFieldStr(lifeInfoJson, "mobile");
        mTelephoneNum = getFieldStr(lifeInfoJson, "telephone");
        mDetailEmail = getFieldStr(lifeInfoJson, "email");

        mDetailWeixin = getFieldStr(lifeInfoJson, "weixin");
        mDetailQQ = getFieldStr(lifeInfoJson, "qq");
        // Tids 163, 167 and 172 skip this header block (name, update date, price, avatar). Each of
        // them fills its own fields in the branches further down.
        if (mTid != 163 && mTid != 167 && mTid != 172) {
            if (!isEmptyStr(mPutName)) {
                m_tv_name.setText(mPutName);
            }

            if (!fromYellowPage) {
                m_tv_update_date.setVisibility(View.VISIBLE);
                m_tv_update_date.setText(BaseUtils.formatMillisTime(lifeInfoItf.getChanged()) + " 更新");
            } else {
                m_tv_update_date.setVisibility(View.INVISIBLE);
            }

            // The price shows 面议 when it is empty, contains 面议, or is "0" once every space is
            // removed. For example, " 0 " shows 面议, while "1 0" becomes "10" and is formatted with
            // car_price.
            try {
                String price = lifeInfoItf.getJiage();
                if (isEmptyStr(price)) {
                    m_tv_market_price.setText("面议");
                } else {
                    if (price.contains("面议")) {
                        m_tv_market_price.setText("面议");
                    } else {
                        if (price.trim().replace(" ", "").equals("0")) {
                            m_tv_market_price.setText("面议");
                        } else {
                            m_tv_market_price.setText(String.format(getResources().getString(R.string.car_price), price));
                        }

                    }
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "price error" + e.getMessage());
            }

            Glide.with(this)
                    .load(mPutAvatar)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(m_iv_head);
        }

        // The same vitem badge goes onto two image views. Each has its own try, so a missing
        // "vitem" key or a missing view leaves only that one without the badge.
        try {
            BaseUtils.addVItem(lifeInfoJson.getString("vitem"), this, m_iv_v);
        } catch (Exception e) {

        }

        try {
            BaseUtils.addVItem(lifeInfoJson.getString("vitem"), this, (ImageView) findViewById(R.id.iv_v1));
        } catch (Exception e) {

        }

        // All the steps in this block share one try. If any step throws, for example on a
        // non-numeric id or put_time, the remaining steps are skipped. isMyPublish, isCollect and
        // the delete button text then keep their earlier values.
        try {
            m_nid = Long.parseLong(lifeInfoItf.get_id());
            lifeInfoUid = lifeInfoItf.getUid();
            mTitle = BaseUtils.getHtmlLabelString(lifeInfoItf.getTitle());
            setText(R.id.content_item_title, mTitle);

            mChanged = lifeInfoItf.getChanged();
            // put_time must parse as a long. An empty value throws here and jumps straight to the
            // catch, so the date row, isMyPublish, collect state and status are never set.
            setText(R.id.join_days, "加入「今日澳洲App」" + UserUtils.getJoinDays(Long.parseLong(getFieldStr(lifeInfoJson, "put_time"))));
            mLifeChanged = BaseUtils.formatLifeChangedNoUpdate(mChanged);

            TextView contentDate = (TextView) findViewById(R.id.content_item_date);

            if (fromYellowPage) {
                contentDate.setVisibility(View.GONE);
            } else {
                contentDate.setVisibility(View.VISIBLE);

                // Tids 171 and 6353 show delivery instead of a date. Only the value "99" shows 可送.
                // Anything else, including an empty value, shows 不可送.
                if (mTid == 171 || mTid == 6353) {
                    String delivery = getFieldStr(lifeInfoJson, "delivery");
                    contentDate.setText(delivery.equals("99") ? "可送" : "不可送");
                } else {
                    if (mTid == 173) {
                        findViewById(R.id.market_delivery).setVisibility(View.GONE);
                        contentDate.setVisibility(View.GONE);
                    } else {
                        if (mTid == 167) {
                            contentDate.setText(mLifeChanged);
                        } else {
                            contentDate.setText(mLifeChanged + " 更新");
                        }
                    }
                }
            }

            isMyPublish = BaseUtils.isMyPublish(this, lifeInfoUid);
            mPrice = getFieldStr(lifeInfoJson, "jiage");

            // Any value other than "0" counts as collected. If getIskeep() returns null, the
            // NullPointerException lands in the catch below.
            isCollect = !lifeInfoItf.getIskeep().equals("0");
            mFavoriteBtn.setSelected(isCollect);

            status = lifeInfoItf.getStatus();
            LogUtils.log2i("LifeContentActivity", "isCollect", isCollect + "", "status", status);
            // Status "1" labels the button 删除. Every other status labels it 重新发布.
            mDeleteBtn.setText(status.equals("1") ? "删除" : "重新发布");

        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "666 e", e.getMessage());
        }

        // Analytics runs even when the block above failed partway.
        googleAnalytics();
        if (!isEmptyStr(mDetailEmail)) {
            isEmail = true;
        } else {
            isEmail = false;
        }
        LogUtils.logi("LifeContentActivity", "initLifeInfoField...");
        // Each setup step has its own try, so one failure does not stop the steps after it.
        try {
            setOwnerContactInforText();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "setOwnerContactInforText e", e.getMessage());
        }
        try {
            initDetail();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "initDetail e", e.getMessage());
        }
        try {
            initCompanyDetail();
        } catch (Exception e) {
            LogUtils.logi("LifeContentActivity", "initCompanyDetail e", e.getMessage());
        }

        // The rows are cleared before they are rebuilt, so calling this method again does not
        // duplicate them. The tid branches below add to content without checking it for null.
        if (content != null) {
            content.removeAllViews();
        }

        if (mTid == 163) {
            findViewById(R.id.contact_divider_line).setVisibility(View.GONE);
            setText(R.id.house_trade_source, TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "source")));

            List<String> labels = new ArrayList<String>();
            List<String> texts = new ArrayList<String>();

            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "fangshi")))) {
                labels.add("出租方式");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "fangshi")));
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "huxing")))) {
                labels.add("房屋类型");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "huxing")));
            }
            String indate = getFieldStr(lifeInfoJson, "indate");
            if (!isEmptyStr(indate)) {
                labels.add("入住时间");
                // Only the first 10 characters of indate are shown.
                if (indate.length() > 10) {
                    indate = indate.substring(0, 10);
                }
                texts.add(indate);
            }
            String minday = getFieldStr(lifeInfoJson, "minday");
            // A minimum of "0" is treated as absent. Any other value gets 周 appended, for example
            // "4" shows as "4周".
            if (!isEmptyStr(minday) && !minday.equals("0")) {
                labels.add("最短租期");
                texts.add(minday + "周");
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "bathroom")))) {
                labels.add("独立卫浴");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "bathroom")));
            }

            // Rows are built two entries at a time and read index i + 1. Padding to an even count
            // keeps that index in range. For example, 5 entries become 6 and give three rows, with
            // the last right-hand cell blank.
            if (labels.size() % 2 == 1) {
                labels.add("");
                texts.add("");
            }

            for (int i = 0; i < labels.size(); i += 2) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                content.addView(viewGroup);
                final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                first_label.setText(labels.get(i));
                second_label.setText(labels.get(i + 1));
                first_text.setText(texts.get(i));
                second_text.setText(texts.get(i + 1));
            }

            // The lists are reused for single-column rows. Each entry gets its own row here, so no
            // padding is needed.
            labels.clear();
            texts.clear();

            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "config")))) {
                labels.add("房屋设备");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "config")));
            }
            if (!isEmptyStr(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sheshi")))) {
                labels.add("附近设施");
                texts.add(TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sheshi")));
            }

            for (int i = 0; i < labels.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item_one, null);
                content.addView(viewGroup);
                final TextView label = (TextView) viewGroup.findViewById(R.id.label);
                TextView text = (TextView) viewGroup.findViewById(R.id.text);

                label.setText(labels.get(i));
                text.setText(texts.get(i));
            }

            final String address = getFieldStr(lifeInfoJson, "address");
            findViewById(R.id.detailed_address).setVisibility(isEmptyStr(address) ? View.GONE : View.VISIBLE);
            setText(R.id.house_detailed_address, address);

            final String trainStation = getFieldStr(lifeInfoJson, "train_station");
            TextView tv_train_station = (TextView) findViewById(R.id.tv_train_station);
            LinearLayout ll_train_station = (LinearLayout) findViewById(R.id.ll_train_station);
            if (!isEmptyStr(trainStation)) {
                String tip = "附近1km的火车站: ";
                // This local content hides the content field inside this block. Commas, both ASCII
                // and full-width, become 、 across the whole string. The tip has no commas, so
                // tip.length() still marks where the two colour spans meet.
                String content = tip + trainStation;
                content = content.replaceAll(",", "、").replaceAll("，", "、");
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan secondSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_second_color));
                ForegroundColorSpan firstSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_main_color));
                builder.setSpan(secondSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(firstSpan, tip.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_train_station.setText(builder);
                ll_train_station.setVisibility(View.VISIBLE);
            } else {
                ll_train_station.setVisibility(View.GONE);
            }

            // The geocode request is only sent for a non-empty address. Without it the address row
            // stays visible but does nothing when tapped.
            if (!isEmptyStr(address)) {
                okHttpGetLatLngByAddressUrl(address);
            }

            findViewById(R.id.detailed_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mLat and mLng stay 0 until the geocode request fills them, so taps before
                    // that are ignored. A real coordinate of exactly 0 is ignored in the same way.
                    if (mLat == 0 || mLng == 0) {
                        return;
                    }
                    // An analytics failure is only logged. The map still opens.
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("标题", mTitle);
                        eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                        eventObject.put("分类", mTname);
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        UserUtils.recordEvent(LifeContentActivity.this, "打开地图", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi("LifeContentActivity", e.getMessage());
                    }
                    Intent intent = new Intent(LifeContentActivity.this, HouseRentMapsActivity.class);
                    intent.putExtra("lat", mLat);
                    intent.putExtra("lng", mLng);
                    BaseUtils.startActivity(LifeContentActivity.this, intent);
                }
            });

        } else if (mTid == 167) {

            String salary = getFieldStr(lifeInfoJson, "salary");

            // The salary is shown with a "$" prefix. When it is empty or contains 面议, only
            // per_week is hidden, and wage_level keeps its layout text.
            if (!isEmptyStr(salary) && !salary.contains("面议")) {
                ((TextView) findViewById(R.id.wage_level)).setText("$" + salary);
            } else {
                findViewById(R.id.per_week).setVisibility(View.GONE);
            }

            List<String> labels = new ArrayList<String>();
            List<String> texts = new ArrayList<String>();

            String companyname = getFieldStr(lifeInfoJson, "companyname");
            if (!isEmptyStr(companyname)) {
                labels.add("公司名称");
                texts.add(companyname);
            }
            String position = getFieldStr(lifeInfoJson, "position");
            if (!isEmptyStr(position)) {
                labels.add("招聘职位");
                texts.add(position);
            }
            String nature = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "nature"));
            if (!isEmptyStr(nature)) {
                labels.add("工作性质");
                texts.add(nature);
            }
            String number = getFieldStr(lifeInfoJson, "number");
            if (!isEmptyStr(number)) {
                labels.add("招聘人数");
                texts.add(number);
            }
            String experience = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "experience"));
            if (!isEmptyStr(experience)) {
                labels.add("经验要求");
                texts.add(experience);
            }
            String wedu = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "wedu"));
            if (!isEmptyStr(wedu)) {
                labels.add("学历要求");
                texts.add(wedu);
            }
            String sex = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "sex"));
            if (!isEmptyStr(sex)) {
                labels.add("性别要求");
                texts.add(sex);
            }

            try {
                String address = getFieldStr(lifeInfoJson, "address");
                // The city lookup runs before the address check. If lifeCityJson has no entry for
                // the current city, the work-area row is left out even when the listing has its
                // own address.
                String global_placa = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString("global_placa");
                if (!isEmptyStr(address)) {
                    labels.add("工作区域");
                    texts.add(address);
                } else if (!isEmptyStr(global_placa)) {
                    labels.add("工作区域");
                    texts.add(global_placa);
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "address e", e.getMessage());
            }

            String industry = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "industry"));
            if (!isEmptyStr(industry)) {
                labels.add("所属行业");
                texts.add(industry);
            }
            String visa = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "visa"));
            if (!isEmptyStr(visa)) {
                labels.add("签证要求");
                texts.add(visa);
            }

            // Pads to an even count so the paired loop below can read i + 1.
            if (labels.size() % 2 == 1) {
                labels.add("");
                texts.add("");
            }

            for (int i = 0; i < labels.size(); i += 2) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                content.addView(viewGroup);
                final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                first_label.setText(labels.get(i));
                second_label.setText(labels.get(i + 1));
                first_text.setText(texts.get(i));
                second_text.setText(texts.get(i + 1));
            }

        } else if (mTid == 172) {

            try {
                // If lifeInfoItf is not a LifeCarInfoBean, the cast throws and the outer catch
                // skips every detail row for this tid.
                setText(R.id.car_trade_source, TidUtils.getLabelByTid(((LifeCarInfoBean) lifeInfoItf).getSource()));

                List<String> labels = new ArrayList<String>();
                List<String> texts = new ArrayList<String>();

                String nianfen = getFieldStr(lifeInfoJson, "nianfen");
                if (!isEmptyStr(nianfen)) {
                    labels.add("购车年份");
                    texts.add(nianfen);
                }

                try {
                    // The listing's own global_placa value is used as the key into the current
                    // city's object. A missing key throws, but the inner catch drops only this
                    // row.
                    String fieldValue = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString(getFieldStr(lifeInfoJson, "global_placa"));
                    if (!isEmptyStr(fieldValue)) {
                        labels.add("交易地区");
                        texts.add(fieldValue);
                    }
                } catch (Exception e) {
                    LogUtils.logi("LifeContentActivity", "global_placa e", e.getMessage());
                }

                String gearbox = TidUtils.getLabelByTid(getFieldStr(lifeInfoJson, "gearbox"));
                if (!isEmptyStr(gearbox)) {
                    labels.add("变速箱");
                    texts.add(gearbox);
                }
                String mileage = getFieldStr(lifeInfoJson, "mileage");
                if (!isEmptyStr(mileage)) {
                    labels.add("里程");
                    texts.add(mileage);
                }

                // Pads to an even count so the paired loop below can read i + 1.
                if (labels.size() % 2 == 1) {
                    labels.add("");
                    texts.add("");
                }

                for (int i = 0; i < labels.size(); i += 2) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.life_content_item, null);
                    content.addView(viewGroup);
                    final TextView first_label = (TextView) viewGroup.findViewById(R.id.first_label);
                    TextView first_text = (TextView) viewGroup.findViewById(R.id.first_text);
                    TextView second_label = (TextView) viewGroup.findViewById(R.id.second_label);
                    TextView second_text = (TextView) viewGroup.findViewById(R.id.second_text);

                    first_label.setText(labels.get(i));
                    second_label.setText(labels.get(i + 1));
                    first_text.setText(texts.get(i));
                    second_text.setText(texts.get(i + 1));
                }
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "TidUtils.CARS e", e.getMessage());
            }

        }

        // The avatar loads for every tid. For tids outside 163, 167 and 172, this is in addition
        // to m_iv_head above.
        ImageView userAvatar = (ImageView) findViewById(R.id.user_avatar);
        Glide.with(this)
                .load(mPutAvatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(this))
                .into(userAvatar);

        // The contact name is preferred over put_name. nick_name is set only from the contact
        // name, and the put_name fallback fills only the owner TextView.
        if (!isEmptyStr(mContactPerson)) {
            mOwnerContactPersonTv.setText(mContactPerson);
            setText(R.id.nick_name, mContactPerson);
        } else {
            if (!isEmptyStr(mPutName)) {
                mOwnerContactPersonTv.setText(mPutName);
            }
        }
        // The mobile number is preferred over the landline. The row is hidden only when both are
        // empty.
        if (!isEmptyStr(mMobilePhoneNum)) {
            mOwnerTelephoneTv.setText(mMobilePhoneNum);
        } else {
            if (!isEmptyStr(mTelephoneNum)) {
                mOwnerTelephoneTv.setText(mTelephoneNum);
            }
        }
        mOwnerTelephoneTv.setVisibility(isEmptyStr(mMobilePhoneNum) && isEmptyStr(mTelephoneNum) ? View.GONE : View.VISIBLE);
    }

}
