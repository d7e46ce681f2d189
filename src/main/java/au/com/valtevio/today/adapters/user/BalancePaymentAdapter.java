/*
 * Lists balance payment records in an AdapterView, one row per BalancePaymentBean. The owner
 * passes the list in the constructor and replaces it later through refreshData, which also
 * triggers a rebind. Each row shows the title, the formatted creation time, the type info, and an
 * amount whose sign and colour depend on the record's io_type.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class BalancePaymentAdapter extends BaseAdapter {
    public static final String TAG = "BalancePaymentAdapter";
    private Context mContext;
    List<BalancePaymentBean> mPaymentList = new ArrayList<BalancePaymentBean>();
    public BalancePaymentAdapter(Context context, List<BalancePaymentBean> list){
        mContext = context;
        mPaymentList = list;
    }
    /**
     * Swaps in the new list by reference, then calls notifyDataSetChanged. The AdapterView then
     * requeries getCount and rebinds the visible rows.
     */
    public void refreshData(List<BalancePaymentBean> list) {//list更新时调用
        mPaymentList = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mPaymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The item is read before the view is prepared, so a position outside the list throws
        // before any inflation.
        BalancePaymentBean data = mPaymentList.get(position);
        if (converView == null) {
            // The layout is inflated without a parent, so layout parameters on its root element
            // are not applied.
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_list_balance_payment, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_detail = (TextView) converView.findViewById(R.id.tv_detail);
            viewHolder.tv_createtime = (TextView) converView.findViewById(R.id.tv_createtime);
            viewHolder.tv_money = (TextView) converView.findViewById(R.id.tv_money);
            viewHolder.tv_type_info = (TextView)converView.findViewById(R.id.tv_type_info);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        viewHolder.tv_detail.setText(data.getTitle());
        // On a format failure the time is left blank.
        try {
            viewHolder.tv_createtime.setText(BaseUtils.timeForFormat(data.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            viewHolder.tv_createtime.setText("");
        }
        viewHolder.tv_type_info.setText(data.getType_info());
        // io_type "1" marks a credit: an rmb of "12.50" shows as "+ 12.50" in the sydney_color_new
        // colour. Any other io_type takes the debit branch, where the same amount shows as "-
        // 12.50" in #58B957. A null io_type throws here.
        if(data.getIo_type().equals("1")){
            viewHolder.tv_money.setText("+ " + data.getRmb());
            viewHolder.tv_money.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));
        }else{
            // An empty amount clears the money view's text. "0" clears the text but still sets
            // the colour.
            if(!BaseUtils.isEmptyStr(data.getRmb())){
                if(!data.getRmb().equals("0")){
                    viewHolder.tv_money.setText("- " + data.getRmb());
                    viewHolder.tv_money.setTextColor(Color.parseColor("#58B957"));
                }else{
                    viewHolder.tv_money.setText("");
                    viewHolder.tv_money.setTextColor(Color.parseColor("#58B957"));
                }
            }else{
                viewHolder.tv_money.setText("");
            }
        }
        return converView;
    }
    class ViewHolder {
        TextView tv_type_info;
        TextView tv_detail, tv_createtime, tv_money;

    }

}
