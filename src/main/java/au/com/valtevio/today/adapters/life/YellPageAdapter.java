/*
 * Builds one list row per YellowListBean, choosing the layout from the bean's showtype inside
 * getView. Listing rows fill in a thumbnail, company, call button, a grey title for entries found
 * in the life history table and pinned styling for the first topTopic positions. A tap on the call
 * button copies that bean's mobile and telephone into dia_phone and dia_landphone. Once CALL_PHONE
 * is granted, showPhoneDialog reads those fields to dial. Google ad rows are built once per
 * position and kept in googleAdMap for later calls.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.datastore.HistoryDataSource;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the yellow-page list. The bean's showtype picks the row: "0" is a listing, "5097" a
 * big-thumbnail ad, "5096" a small-thumbnail ad and "5098" a Google ad view. Any other showtype
 * gets an empty view.
 */
public class YellPageAdapter extends BaseAdapter {

    private Context mContext;
    private List<YellowListBean> yellowBeanList = new ArrayList<>();
    private static final String TAG = "YellPageAdapter";
    /**
     * Held per adapter instance. Keyed by list position, so a position
     * keeps the ad view first built for it.
     */
    private HashMap<Integer, Object> googleAdMap = new HashMap<Integer, Object>();

    /**
     * Number of rows at the top of the list that get pinned title styling in getView; 0 turns that
     * styling off for every row.
     */
    private int topTopic = 0 ;

    public YellPageAdapter(Context context, List<YellowListBean> yellowbean , int topTopic) {
        mContext = context;
        this.topTopic = topTopic ;
        // Replaces the field's initial empty ArrayList with the caller's list itself, so later
        // changes the caller makes to that list are what getCount and getView read.
        yellowBeanList = yellowbean;
        LogUtils.log2i(TAG,"黄页列表 size",""+yellowBeanList.size() , "topTopic" , ""+this.topTopic );
    }

    @Override
    public int getCount() {
        return yellowBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return yellowBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshList(List<YellowListBean> yellowbean  ) {
        // Swaps in a new list and asks the view to rebind. googleAdMap is not cleared, so a "5098"
        // row reuses the ad view built earlier for the same position.
        yellowBeanList = yellowbean;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while building a row is logged and swallowed. The method then returns
        // whatever convertView holds at that point: the recycled view passed in, or a partly
        // filled new row.
        try {
            final YellowListBean listBean = yellowBeanList.get(position);
            String showtype = listBean.getShowtype();
            // An empty showtype is written back into the bean as "0", so this call and later ones
            // render the bean as a listing.
            if (BaseUtils.isEmptyStr(showtype)) {
                listBean.setShowtype("0") ;
                showtype = "0";
            }

            if (showtype.equals("0")) {
                // Each listing row inflates a fresh layout and never stores the holder as a tag,
                // so the incoming convertView is not reused on this path.
                ViewHolder holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_yellow_new,
                        parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.created_date);
                holder.date.setVisibility(View.GONE);
                holder.company = (TextView) convertView.findViewById(R.id.jieshao);
                holder.yecall = (ImageView) convertView.findViewById(R.id.ye_call);
                holder.on_betop = (TextView) convertView.findViewById(R.id.on_be_top);
                holder.img_v = (ImageView)convertView.findViewById(R.id.img_v);
                holder.tv_tixing = (TextView)convertView.findViewById(R.id.tv_tixing);

                String title = listBean.getTitle();
                // Only the first photo is loaded, centre-cropped; with no photos the image keeps
                // what the freshly inflated layout shows.
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }

                // The date view was set GONE above, so this text and the grey colour applied later
                // don't appear in the row.
                holder.date.setText(BaseUtils.formatMillisTimeUpdate(listBean.getChanged()));
                // The literal string "null" counts as no company name and leaves the label empty.
                if (listBean.getCompanyname().equals("null")) {
                    holder.company.setText("");
                } else {
                    holder.company.setText(listBean.getCompanyname());
                }

                String sticky = listBean.getSticky();
                LogUtils.log3i(TAG, "position", ""+position,"sticky", sticky , "title" , listBean.getTitle() );
                // An empty or "0" sticky shows tv_tixing, and any other value hides it. The
                // topTopic block below sets tv_tixing again for every listing row, so this choice
                // does not last.
                if ( BaseUtils.isEmptyStr(sticky) || sticky.equals("0") ) {
                    holder.tv_tixing.setVisibility(View.VISIBLE);
                } else {
                    if (sticky.equals("1")) {
                        holder.tv_tixing.setVisibility(View.GONE);
                    }else {
                        holder.tv_tixing.setVisibility(View.GONE);
                    }
                }
                holder.img_v.setVisibility(View.GONE);

                // The icon gets the yellow_callhui background only when both mobile and telephone
                // are empty. The button stays clickable either way, and the dialog reports the
                // missing contact.
                if(BaseUtils.isEmptyStr(listBean.getMobile()) && BaseUtils.isEmptyStr(listBean.getTelephone())){
                    holder.yecall.setBackgroundResource(R.drawable.yellow_callhui);
                }else{
                    holder.yecall.setBackgroundResource(R.drawable.yellow_call);
                }
                // The position kept as the tag is read back at click time, so the bean comes from
                // whatever list the adapter holds at that moment.
                holder.yecall.setTag(position);
                holder.yecall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        YellowListBean listBean = yellowBeanList.get((int) v.getTag());
                        dia_phone = listBean.getMobile();
                        dia_landphone = listBean.getTelephone();

                        // CALL_PHONE is checked on each tap. Without it, a request with code 64
                        // goes through mContext cast to Activity, so the context must be an
                        // Activity. No dialog opens from that tap, but the numbers stay in the
                        // fields for a later showPhoneDialog call.
                        int permission = ActivityCompat.checkSelfPermission(
                                mContext,
                                "android.permission.CALL_PHONE");
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            //没有权限
                            ActivityCompat.requestPermissions(
                                    (Activity) mContext,
                                    new String[]{"android.permission.CALL_PHONE"},
                                    64);
                        } else {
                            showPhoneDialog();
                        }

                    }
                });

                //for history
                if ( HistoryDataSource.getInstance(mContext).isInHistory(Long.parseLong(listBean.get_id()), HistoryDataSource.LIFE_TABLE) ) {
                    // Rows whose _id, parsed as a long, is found in LIFE_TABLE turn grey. A
                    // non-numeric _id throws and ends the row in the catch at the end of getView.
                    holder.title.setTextColor(Color.GRAY);
                    holder.date.setTextColor(Color.GRAY);
                }

                // With topTopic 3, positions 0 to 2 hide tv_tixing and pass true to
                // BaseUtils.setText, while position 3 onward shows tv_tixing and passes false.
                // topTopic 0 treats every row like the latter, and on_betop is hidden in all three
                // cases.
                if ( topTopic == 0 ) {
                    holder.tv_tixing.setVisibility(View.VISIBLE);
                    holder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, holder.title, title, false);
                }  else if ( position < topTopic ) {
                    holder.tv_tixing.setVisibility(View.GONE);
                    holder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, holder.title, title, true);
                } else {
                    holder.tv_tixing.setVisibility(View.VISIBLE);
                    holder.on_betop.setVisibility(View.GONE);
                    BaseUtils.setText(mContext, holder.title, title, false);
                }

                // Runs last, so an abn of "2" hides tv_tixing whatever the sticky and topTopic
                // checks chose.
                if ( listBean.getAbn().equals("2") ) {
                    holder.tv_tixing.setVisibility(View.GONE);
                }

            } else if ( showtype.equals("5097") ) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_big_thumbnail,
                        parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);

                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(holder.image);
                }

                holder.title.setText(listBean.getTitle());
            } else if ( showtype.equals("5096") ) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ads_small_thumbnail,
                        parent, false);
                holder.date = (TextView) convertView.findViewById(R.id.ads_date);
                // The date shown is the device's current date as yyyy-MM-dd, not a value from the
                // bean.
                java.util.Date NowDateTime = new java.util.Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                holder.date.setText(ft.format(NowDateTime).toString());
                holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
                holder.title = (TextView) convertView.findViewById(R.id.ads_title);
                if (listBean.getPhoto() != null && listBean.getPhoto().size() > 0) {
                    Glide.with(mContext)
                            .load(listBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(holder.image);
                }

                holder.title.setText(listBean.getTitle());
            } else if ( showtype.equals("5098") ) {
                // The first call for a position builds the ad view through GoogleAdUtils and
                // caches it. Later calls return that same View and ignore convertView, so each
                // position's ad view lives as long as the adapter.
                if ( googleAdMap.get(position) == null ) {
                    convertView = GoogleAdUtils.getGoogleAdView(mContext, parent);
                    googleAdMap.put( position , convertView);
                } else {
                    convertView = (View) googleAdMap.get(position);
                }
            } else {
                // Unknown showtypes get a blank View, so this branch returns a new empty row
                // rather than the recycled one.
                convertView = new View(mContext);
            }
        } catch ( Exception e ) {
            LogUtils.logi(TAG , "异常 getView e" , e.getMessage());
        }
        return convertView;
    }

    /**
     * Written by the call button's listener and read by showPhoneDialog's confirm button, so the
     * dialog dials the numbers of the most recently tapped row. Both start empty.
     */
    private String dia_phone = "";
    private String dia_landphone = "";

    /**
     * Chooses the number when the user confirms. If both are empty, a toast appears. If only the
     * landline is set, the landline is dialled. Otherwise the mobile is dialled, so the mobile
     * wins when both are present. The call intent is started on mContext directly.
     */
    public void showPhoneDialog() {
        new AlertDialog.Builder(mContext).setTitle("系统提示")
                .setMessage("请问是否要拨打号码？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // 通过黄页列表直接打电话
                    public void onClick(DialogInterface dialog, int whichw) {
                        if( BaseUtils.isEmptyStr( dia_phone ) && BaseUtils.isEmptyStr( dia_landphone )) {
                            Toast.makeText( mContext , "没有联系方式" , Toast.LENGTH_LONG).show();
                        } else if ( BaseUtils.isEmptyStr( dia_phone ) && !BaseUtils.isEmptyStr( dia_landphone ) ) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + dia_landphone));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + dia_phone ));
                            mContext.startActivity(intent);
                        }
                    }

                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView company;
        public ImageView yecall;
        public TextView on_betop ;
        public ImageView img_v;
        public TextView tv_tixing;
    }
}
