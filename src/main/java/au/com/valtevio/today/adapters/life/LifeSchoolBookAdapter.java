/*
 * Shows hot schools two per row as logo images and opens a textbook list for the school tapped.
 * Each list element is an inner list of one or two LifeSchoolBean; getView decodes their logo
 * drawables into iv_school1 and iv_school2 and stores each school's tag string on its image view.
 * A tap reads that tag, parses it to an int, records an analytics event and starts
 * LifeListActivity with the book tid and the school tag as extras. Recycled rows are reused
 * through a ViewHolder kept in the row view's tag.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LifeSchoolBookAdapter extends BaseAdapter {
    private static final String TAG = "LifeJobAdapter";
    private List<List<LifeSchoolBean>> lifeSchoolList = new ArrayList<List<LifeSchoolBean>>();
    private Context mContext;

    /**
     * Adapter定义构造方法
     * @param c 上下文
     * @param hotSchoolList 热门学校列表,每项最多两个学校
     */
    public LifeSchoolBookAdapter(Context c,List<List<LifeSchoolBean>> hotSchoolList){
        mContext = c;
        lifeSchoolList = hotSchoolList;
        LogUtils.logi(TAG, "招聘信息列表 lifeBeanList size", "" + lifeSchoolList.size());
    }


    @Override
    public int getCount() {
        return lifeSchoolList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeSchoolList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override

    public View getView(int i, View view, ViewGroup parent) {
        try {



            final List<LifeSchoolBean> lifeSchoolBeans = lifeSchoolList.get(i);
            final ViewHolder viewHolder;


            // A recycled row already carries its ViewHolder in its tag, so inflation and
            // findViewById run only for new rows.
            if (view == null) {
                //每个列表项视图控件
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_school_book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_school1 = (ImageView) view.findViewById(R.id.iv_school1);
                viewHolder.iv_school2 = (ImageView) view.findViewById(R.id.iv_school2);
                view.setTag(viewHolder);
             } else {
                viewHolder = (ViewHolder) view.getTag();

            }


            // Any size other than 2 binds only the first school. iv_school2 is cleared on that
            // path. An empty inner list throws on get(0), and the catch returns the view.
            if(lifeSchoolBeans.size()==2) {

                viewHolder.iv_school1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), lifeSchoolBeans.get(0).getLogoDrawable()));
                viewHolder.iv_school1.setTag(lifeSchoolBeans.get(0).getTag());
                viewHolder.iv_school2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), lifeSchoolBeans.get(1).getLogoDrawable()));
                viewHolder.iv_school2.setTag(lifeSchoolBeans.get(1).getTag());
                // Fresh listeners are attached on each bind; they hold no data, since the school
                // comes from the tapped view's own tag.
                viewHolder.iv_school1.setOnClickListener(new MyOnClickListener());
                viewHolder.iv_school2.setOnClickListener(new MyOnClickListener());
            }else {

                viewHolder.iv_school1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), lifeSchoolBeans.get(0).getLogoDrawable()));
                viewHolder.iv_school1.setTag(lifeSchoolBeans.get(0).getTag());
                viewHolder.iv_school1.setOnClickListener(new MyOnClickListener());
                viewHolder.iv_school2.setImageBitmap(null);
                viewHolder.iv_school2.setTag(null);
                // Clearing iv_school2's bitmap, tag and listener matters for recycled rows, which
                // would otherwise keep showing and responding to the second logo of an earlier
                // two-school row.
                viewHolder.iv_school2.setOnClickListener(null);
            }

        } catch (Exception e) {
            LogUtils.logi(TAG,"异常 getView e",e.getMessage());
        }
        return view;
    }

    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(final View v) {
          // The image view's tag must be a decimal integer string; otherwise Integer.valueOf
          // throws NumberFormatException, which nothing here catches.
          openLifeSchoolBookList(TidUtils.BOOK, "教科书", Integer.valueOf((String) v.getTag()));
        }
    }


    /**
     * 打开教科书列表
     * @param tid tid
     * @param tname tname
     * @param tag_tid 所点击学校的tid
     */
    private void openLifeSchoolBookList(int tid, String tname,int tag_tid){

        // 记录访问
        try {
            // A failure while building or recording the event is only logged, so the navigation
            // below still happens.
            JSONObject eventObject = new JSONObject();
            eventObject.put("热门学校", TidUtils.getLabelByTid("" + tag_tid));
            UserUtils.recordEvent(mContext, "点击教科书热门学校", eventObject);

        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        Intent i = new Intent(mContext, LifeListActivity.class);
        Log.i("devtag","LifeJobAdapter, openLifeSchoolBookList tname = " + tname + ", tag_tid = " + tag_tid);
        // 设置flag
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("tid", tid);
        i.putExtra("from_school_book", true);
        i.putExtra("tname", tname);
        // The school tag is sent as a string extra, while tid is sent as an int.
        i.putExtra("school_book_args", tag_tid + "");
        // mContext must be an Activity: the cast for the slide transition runs after startActivity
        // and would throw otherwise.
        mContext.startActivity(i);
        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_no);
    }

    //返回布局的视图
    private class ViewHolder{
        public ImageView iv_school1,iv_school2;

    }
}
