/*
 * Lists invite-reward records in an AdapterView, one row per InviteFriend. The owner can replace
 * the list through refreshData, which also triggers a rebind. Each row shows the log text, the
 * creation time formatted as "yyyy-MM-dd HH:mm:ss", and the reward amount with a plus sign in the
 * sydney_color_new colour.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendRecordListAdapter extends BaseAdapter {
    public static final String TAG = "InviteFriendListAdapter";
    private Context mContext;
    List<InviteFriend> mFriendList = new ArrayList<InviteFriend>();
    private final int TYPE_0 = 0;
    private final int TYPE_1 = 1;
    private final int TYPE_COUNT = 2;

    public InviteFriendRecordListAdapter(Context context, List<InviteFriend> list){
        mContext = context;
        mFriendList = list;
    }
    /**
     * Swaps in the new list by reference and calls notifyDataSetChanged, so visible rows are
     * rebound from it.
     */
    public void refreshData(List<InviteFriend> list) {//list更新时调用
        mFriendList = list;
        this.notifyDataSetChanged();
    }
    /**
     * Reports two view types, so the ListView keeps two recycle pools. getItemViewType is not
     * overridden, so BaseAdapter's default of 0 puts every row in the first pool.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public int getCount() {
        return mFriendList.size();
    }

    @Override
    public Object getItem(int position) {

        return mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder0 viewHolder0 = null;
        // The item is read before the view is prepared, so a position outside the list throws
        // before any inflation.
        InviteFriend data = mFriendList.get(position);
        if (converView == null) {
            // The layout is inflated without a parent, so layout parameters on its root element
            // are not applied.
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_list_invite_friend_record, null);
            viewHolder0 = new ViewHolder0();
            viewHolder0.tv_detail = (TextView) converView.findViewById(R.id.tv_detail);
            viewHolder0.tv_createtime = (TextView) converView.findViewById(R.id.tv_createtime);
            viewHolder0.tv_money = (TextView) converView.findViewById(R.id.tv_money);
            viewHolder0.tv_type_info = (TextView)converView.findViewById(R.id.tv_type_info);
            converView.setTag(viewHolder0);
        } else {
            viewHolder0 = (ViewHolder0) converView.getTag();
        }
        viewHolder0.tv_detail.setText(data.getLog());
        // On a format failure the time is left blank.
        try {
            viewHolder0.tv_createtime.setText(BaseUtils.timeForFormat(data.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            viewHolder0.tv_createtime.setText("");
        }
        // Every record is shown as a gain: an rmb of "3" reads "+ 3", and a null rmb reads "+
        // null".
        viewHolder0.tv_money.setText("+ " + data.getRmb());
        viewHolder0.tv_money.setTextColor(ContextCompat.getColor(mContext,R.color.sydney_color_new));

        return converView;
    }
    class ViewHolder0 {
        TextView tv_type_info;
        TextView tv_detail, tv_createtime, tv_money;

    }

}
