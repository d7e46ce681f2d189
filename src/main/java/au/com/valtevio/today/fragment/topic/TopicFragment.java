/*
 * Shows a list of related news items in a RecyclerView, or a no-data text when that list is empty.
 * The list arrives through setList and is read in onCreateView, so setList must run before the
 * view is built for any items to appear; a null list is replaced by an empty one. The same list
 * instance backs both the adapter and the click handler. A click records an event carrying the
 * item's title and then opens the news item by its id.
 */
package au.com.valtevio.today.fragment.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.news.TopicCommentRecyclerAdapter;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicFragment extends Fragment{
    /**
     * Key under which getInstance stores the title in the fragment's arguments Bundle.
     */
    private static final String ARG_TITLE = "title";
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter and the click handler; null until setList is called or
     * onCreateView substitutes an empty list.
     */
    private List<RelatedNewsBean> xgNewsBeanList;
    private TextView noDataTv;
    private String TAG = "TopicFragment";

    /**
     * Factory that puts the title into the arguments Bundle, which the framework restores when it
     * recreates the fragment; the list from setList is a plain field and is not kept that way.
     */
    public static TopicFragment getInstance(String title) {
        TopicFragment fra = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Only affects the next onCreateView; an adapter built earlier still holds the previous list
     * reference.
     */
    public void setList(List<RelatedNewsBean> xgNewsBeanList) {
        this.xgNewsBeanList = xgNewsBeanList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.topicfragment, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        noDataTv = (TextView) v.findViewById(R.id.nodata);
        if (xgNewsBeanList == null) {
            xgNewsBeanList = new ArrayList<RelatedNewsBean>();
        }
        // The no-data text's visibility is decided once here, from the list size at the moment the
        // view is created.
        if (xgNewsBeanList.size() > 0){
            noDataTv.setVisibility(View.GONE);
        }else{
            noDataTv.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        TopicCommentRecyclerAdapter adapter = new TopicCommentRecyclerAdapter(
                mRecyclerView.getContext(), xgNewsBeanList);
        mRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new TopicCommentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                LogUtils.logi(TAG, "onClick");
                try {

                    JSONObject eventObject = new JSONObject();
                    // Looks up the clicked item by adapter position and stores its title under a
                    // fixed key in the event payload.
                    eventObject.put("新闻标题", xgNewsBeanList.get(position).getTitle());
                    UserUtils.recordEvent(getActivity(), "打开相关新闻", eventObject);
                } catch (Exception e) {
                    // Any failure while building or recording the event is only logged, so the
                    // news item below still opens.
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
                NewsUtils.openNews(getActivity(), xgNewsBeanList.get(position).get_id(), "1", "话题");
            }
        });

        return v;
    }
}
