/*
 * Shows a takeaway store's address, delivery areas, contact name, phone, weixin and description as
 * page 1 of the host activity's pager, and opens a chat with the store owner from the talk icon.
 * Store data arrives through setStoreInfo, which may run before or after onCreateView; mBean keeps
 * it so onCreateView can fill the views once they exist. Delivery area ids are turned into names
 * using the current city's entry in MainActivity.lifeCityJson.
 */
package au.com.valtevio.today.fragment.life;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.ScrollViewPager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 外卖店铺的二级 Fragment
 * A simple {@link Fragment} subclass.
 */
public class TakeawayStoreDetailFragment extends Fragment{
    private ScrollViewPager mViewPager;

    private TextView m_tv_place;
    private TextView m_tv_send_area;
    private TextView m_tv_boss_name;
    private TextView m_tv_phone;
    private TextView m_tv_weixin;
    private TextView m_tv_more;

    private ImageView m_iv_talk;
    /**
     * The last bean passed to setStoreInfo, kept so that a bean set before the views exist is
     * shown in onCreateView.
     */
    private TakeawayStoreDetailBean mBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_takeaway_store_detail, null);
        initComponent(view);
        // Views are bound first, then a bean received earlier is applied, and the view is
        // registered as page 1 of the activity's pager.
        if (mBean != null) {
            setStoreInfo(mBean);
        }
        ((TakeawayStoreDetailActivity)getActivity()).m_viewpager.setObjectForPosition(view, 1);
        return view;
    }

    private void initComponent(View view) {
        m_tv_place = (TextView) view.findViewById(R.id.tv_place);
        m_tv_send_area = (TextView) view.findViewById(R.id.tv_send_area);
        m_tv_boss_name = (TextView) view.findViewById(R.id.tv_boss_name);
        m_tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        m_tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        m_tv_more = (TextView) view.findViewById(R.id.tv_more);
        m_iv_talk = (ImageView) view.findViewById(R.id.iv_talk);
        m_iv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatShopKeeper();
            }
        });
    }

    /**
     * Info that comes before onCreateView is kept and shown there. Any exception stops the
     * remaining setText calls and is only logged.
     */
    public void setStoreInfo(TakeawayStoreDetailBean bean){
        mBean = bean;
        // A null view means initComponent has not run yet, and onCreateView applies mBean later.
        if (m_tv_send_area == null) {
            return;
        }
        try {
            // bean.getService() supplies the delivery area ids, which are looked up under the
            // current city id.
            m_tv_send_area.setText(getFiledValue(MainActivity.lifeCityJson,
                    CityEnum.CURRENT_CITY_TID + "", bean.getService()));
            m_tv_boss_name.setText(bean.getContact());
            m_tv_phone.setText(bean.getMobile());
            m_tv_weixin.setText(bean.getWeixin());
            m_tv_more.setText(bean.getAboutme());
            m_tv_place.setText(bean.getAddress());
        }catch (Exception e){
            LogUtils.logi(TAG, "setStoreInfo e", e.getMessage());
        }

    }

    /**
     * Splits a comma-separated string into items, e.g. "3,5" gives ["3","5"]. Null or empty input
     * gives an empty list; String.split keeps inner empty items but drops trailing ones.
     */
    public ArrayList<String> getListByValue(String args){
        ArrayList<String> list = new ArrayList<>();
        if(args != null && args.length() > 0){
            String[] values = args.split(",");
            for(int i = 0; i < values.length; i++){
                list.add(values[i]);
            }
        }
        return list;
    }

    /**
     * @param lifeJson   城市区域的json串
     * @param key        当前城市的id
     * @param list       店铺的配送区域id
     * @return 返回区域id对应的文字信息
     */
    public String getFiledValue(JSONObject lifeJson, String key, ArrayList<String> list) {
        ArrayList<String> listKey = new ArrayList<String>();
        String textValue = "";
        try {
            // A missing city key or a null list throws and is caught below, which returns the text
            // built so far.
            JSONObject jsonObject = lifeJson.getJSONObject(key);
            Iterator iterator = jsonObject.keys();
            // Keys come in the order DataUtil.sortedIterator returns; listKey is used only to test
            // which ids exist.
            iterator = DataUtil.sortedIterator(iterator);
            while (iterator.hasNext()) {
                listKey.add((String) iterator.next());
            }

            // The ids are joined with commas and split again, so an id containing a comma becomes
            // several ids and trailing empty ids are dropped.
            String value = "";
            for (int i = 0; i < list.size(); i++) {
                value += list.get(i) + ",";
            }

            String[] args = value.split(",");
            // Names follow the order of the ids, not of the keys, and a duplicate id adds its name
            // twice. An id of "0" returns "全部区域" at once, but only when the city has at least one
            // key, since the check sits inside the key loop.
            for (int i = 0; i < args.length; i++) {
                for (int j = 0; j < listKey.size(); j++) {
                    if (args[i].equals("0")) {
                        return "全部区域";
                    }
                    if (listKey.get(j).equals(args[i])) {
                        textValue += jsonObject.getString(args[i].replaceAll(" ", "")) + ",";
                    }
                }
            }
            // Strips the trailing comma, e.g. names A and B give "A,B".
            if (textValue.length() > 0) {
                textValue = textValue.substring(0, textValue.length() - 1);
            }

        } catch (Exception e) {
            LogUtils.logi(TAG, "errorMsg" + e.getMessage());
        }
        return textValue;
    }

    /**
     * Instance tag used in this fragment's log lines and passed to openSingleChat.
     */
    private String TAG = "TakeawayStoreDetailFragment";

    /**
     * 店铺商家私聊
     */
    private void chatShopKeeper() {
        TakeawayStoreDetailActivity activity = (TakeawayStoreDetailActivity) getActivity();
        // The owner comes from the activity's static store bean, not mBean. An empty uid makes the
        // icon do nothing, and a logged-out user gets the login dialog instead of the chat.
        if (!BaseUtils.isEmptyStr(TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getUid())) {
            if (BaseUtils.isUserLogin(getActivity())) {
                activity = (TakeawayStoreDetailActivity) getActivity();
                ChatUtils.openSingleChat(getActivity(), TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getUid(),
                        TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getContact(), TakeawayStoreDetailActivity.mTakeawayStoreDetailBean.getPut_avatar(), TAG);
            } else {
                new UserLoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
            }
        }
    }

}
