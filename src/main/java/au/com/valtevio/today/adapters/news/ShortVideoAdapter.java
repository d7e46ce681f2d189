/*
 * Shows a list of short videos in which rows with showtype "4" and a video URL become
 * VitamioPlayer views, rows with showtype "5098" become ad views from GoogleAdUtils, and every
 * other row becomes an inflated layout set to GONE. Players are kept in playerList at their row
 * index and ad views in googleAdMap by row, so getView can hand back the same view for a row on
 * later calls. refreshData keeps both caches when rows are only appended and drops them when the
 * list is replaced. setCurPlayingPositon tracks the playing row and calls resetPlayView on the
 * previous one when it changes.
 */
package au.com.valtevio.today.adapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.interfaces.PlayerInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.VitamioPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends BaseAdapter {

    private static final String TAG = "ShortVideoAdapter";
    /**
     * Each adapter keeps its own map, so the cached ad views and their screen go with the adapter.
     * Keys are autoboxed row positions.
     */
    public HashMap<Object, Object> googleAdMap = new HashMap<>();
    /**
     * getPlayerList returns this list itself, so outside code sees each player getView creates.
     */
    private List<PlayerInterface> playerList = new ArrayList<>();

    private Activity mContext;
    private VitamioPlayer.FullScreenCallback fullScreenCallback;

    /**
     * A private copy of the rows, filled by the constructor and refreshData, so later changes to
     * the caller's list are not seen until refreshData is called again.
     */
    private List<VideoBean> videoBeanList = new ArrayList<>();

    /**
     * -1 means no row is playing, and refreshData sets it back to -1 when the list is replaced.
     */
    private int curPlayingPositon = -1;

    public ShortVideoAdapter(Activity context, List<VideoBean> videoBeanList, VitamioPlayer.FullScreenCallback fullScreenCallback) {
        this.mContext = context;
        this.fullScreenCallback = fullScreenCallback;

        this.videoBeanList.clear();
        this.videoBeanList.addAll(videoBeanList);

        LogUtils.logi(ShortVideoAdapter.TAG, "短视频列表 videoBeanList size", videoBeanList.size()+"");

    }


    public void refreshData(List<VideoBean> videoBeanList) {
        // 加载更多只在末尾追加，已有的播放器仍对应原来的行；列表被替换时才清空
        boolean appended = videoBeanList.size() >= this.videoBeanList.size()
                && videoBeanList.subList(0, this.videoBeanList.size()).equals(this.videoBeanList);
        // appended is computed before this clear because it compares against the old rows. For
        // example, 10 old rows and a new list of 20 whose first 10 match them by List.equals
        // counts as appended. An empty old list always counts as appended, since an empty sublist
        // equals an empty list.
        this.videoBeanList.clear();
        this.videoBeanList.addAll(videoBeanList);

        if (!appended) {
            // The playing player is reset before playerList is cleared, because after the clear it
            // can no longer be reached through the list.
            if (curPlayingPositon >= 0 && curPlayingPositon < playerList.size() && playerList.get(curPlayingPositon) != null) {
                playerList.get(curPlayingPositon).resetPlayView();
            }
            curPlayingPositon = -1;
            playerList.clear();
            googleAdMap.clear();
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return videoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewTemp = null;

        VideoBean videoBean = videoBeanList.get(position);

        String showtype = videoBean.getShowtype();
        if (showtype.equals("4")) {

            if (!BaseUtils.isEmptyStr(videoBean.getVideourl())) {
                VitamioPlayer vitamioPlayer = null;

                try {
                    // playerList.get throws IndexOutOfBoundsException when position is past the
                    // end, for example position 5 with 2 entries. The catch logs it and leaves
                    // vitamioPlayer null, so a new player is built below; a null slot leads to the
                    // same path.
                    vitamioPlayer = (VitamioPlayer) playerList.get(position);
                } catch (Exception e) {
                    LogUtils.logi(ShortVideoAdapter.TAG, "vitamioPlayer e", e.getMessage());
                }

                if (vitamioPlayer == null) {
                    vitamioPlayer = new VitamioPlayer(mContext, fullScreenCallback, this, videoBean, position);
                    // New players are stored at their row position; rows without a player hold null.
                    while (playerList.size() <= position) {
                        playerList.add(null);
                    }
                    // With 2 entries and position 5, the loop adds 4 nulls to reach size 6, so
                    // set(5) is in range and slots 2 to 4 stay null.
                    playerList.set(position, vitamioPlayer);
                }

                viewTemp = vitamioPlayer;

            } else {
                LogUtils.logi(ShortVideoAdapter.TAG, "视频无 url 无vid position = " + position + ", title = " + videoBean.getTitle());

                // convertView is not reused; each call for such a row inflates a fresh layout and
                // hides it, so the row takes no space.
                viewTemp = LayoutInflater.from(mContext).inflate(R.layout.vitamio_video_item, parent, false);
                viewTemp.setVisibility(View.GONE);
            }

        } else if (showtype.equals("5098")) {

            // The ad view for a position is created once and then returned from the map on later
            // calls, unless another list holds it.
            if (googleAdMap.get(position) == null || (((View) googleAdMap.get(position)).getParent() != null && ((View) googleAdMap.get(position)).getParent() != parent)) {

                viewTemp = GoogleAdUtils.getGoogleAdView(mContext, parent);
                googleAdMap.put(position, viewTemp);

            } else {
                viewTemp = (View) googleAdMap.get(position);
            }

        } else {

            LogUtils.logi(ShortVideoAdapter.TAG, "视频无 url 无vid position = " + position + ", title = " + videoBean.getTitle());

            viewTemp = LayoutInflater.from(mContext).inflate(R.layout.vitamio_video_item, parent, false);
            viewTemp.setVisibility(View.GONE);
        }

        return viewTemp;
    }


    public List<PlayerInterface> getPlayerList() {
        return playerList;
    }

    public int getCurPlayingPositon() {
        return curPlayingPositon;
    }

    /**
     * Negative values, including -1, are stored without resetting any player.
     */
    public void setCurPlayingPositon(int curPlayingPositon) {
        if (curPlayingPositon < 0) {
            this.curPlayingPositon = curPlayingPositon;
        } else {
            try {
                LogUtils.logi(ShortVideoAdapter.TAG, "播放列表大小 size = " + playerList.size() + ", 当前播放 item 位置 = " + curPlayingPositon);

                // When the playing row changes, the previously playing player is reset, but only
                // if its position is below getCount() and a player exists there.
                if (curPlayingPositon != this.curPlayingPositon) {
                    if (this.curPlayingPositon>=0 && this.curPlayingPositon<getCount()
                            && this.curPlayingPositon<playerList.size() && playerList.get(this.curPlayingPositon) != null) {
                        playerList.get(this.curPlayingPositon).resetPlayView();
                    }
                }

                // The position is assigned only after the reset, so if resetPlayView throws, the
                // catch logs it and the old position is kept.
                this.curPlayingPositon = curPlayingPositon;

            } catch (Exception e) {
                LogUtils.logi(ShortVideoAdapter.TAG, "setCurPlayingPositon e", e.getMessage());
            }
        }
    }

    private class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView source;
        public TextView headline;
        public TextView totalViews;
        public ImageView imageSecond;
        public ImageView imageThird;
    }

}
