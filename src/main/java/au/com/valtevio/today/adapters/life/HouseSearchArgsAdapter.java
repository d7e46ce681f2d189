/*
 * Shows search option strings, one text row per entry; the row count, the items and the row text
 * all come from the option list given to the constructor. A recycled row is reused as it is, and
 * only its text is replaced.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.util.ArrayList;
import java.util.List;

public class HouseSearchArgsAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mOptionString = new ArrayList<String>();
    private List<String> mItemsValue = new ArrayList<String>();
    private static final String TAG = "HouseSearchArgsAdapter";

    public HouseSearchArgsAdapter(Context mContext, List<String> optionList, List<String> itemValues) {
        this.mContext = mContext;
        mOptionString = optionList;
        mItemsValue = itemValues;
    }

    @Override
    public int getCount() {
        // An empty option list yields no rows.
        return mOptionString.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptionString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so the TextView is looked up again on every call, for new and
        // recycled rows alike.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.house_search_args_item_list,parent,false);
        }
        TextView option = (TextView)convertView.findViewById(R.id.house_args_option);
        option.setText(mOptionString.get(position));

        return convertView;
    }
}
