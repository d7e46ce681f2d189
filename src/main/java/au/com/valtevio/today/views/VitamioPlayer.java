/*
 * Embeds a single video item with its own MediaPlayer, which renders onto a SurfaceView underneath
 * a thumbnail and a control overlay. A tap calls preparePlay, which loads the bean's URL and
 * prepares it asynchronously. The prepared listener then starts playback and begins a one-second
 * progress loop driven by a Handler. On completion the player is stopped and reset, so the flags
 * isPrepared and isEnded decide whether the next tap prepares the video again or shows the replay
 * overlay. Share and like actions send OkHttp requests off the main thread and return their
 * results to the UI through View.post and mHandler.
 */
package au.com.valtevio.today.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.interfaces.PlayerInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class VitamioPlayer extends LinearLayout implements View.OnClickListener, PlayerInterface {

    private static final String TAG = "VitamioPlayer";

    /**
     * Endpoints for the share reward request and the like request; NEWS_COMMLIKE only appears in
     * the like request's log line.
     */
    private static final String USER_SHARE_AWARD = "https://api.newsapp.example/share/topic/";
    private static final String NEWS_UPON = "https://api.newsapp.example/news/upon/";
    private static final String NEWS_COMMLIKE = "https://api.newsapp.example/comment/commlike/";

    /**
     * Message code sent to mHandler when a like request fails; handleMessage acts only on
     * COMM_LIKE_SUCCESS, so this code triggers nothing there.
     */
    private static final int RESPONSE_FALSE = 387;

    /**
     * Only the two VideoBean constructors assign this, and setVideoSize reads it in its
     * full-screen branch to get the display height.
     */
    private Context context;
    /**
     * One MediaPlayer is reused for every play of this item; stop and reset return it to the idle
     * state, so each new play must call setDataSource and prepareAsync again.
     */
    private MediaPlayer player;
    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView prepareBtn;//准备播放

    private ImageView playOrPause;
    private LinearLayout videoLLlayout;
    private RelativeLayout videoLayout;
    private ImageView zoomBtn;
    private TextView positionTxt;
    private TextView durationTxt;
    private SeekBar seekBar;
    private View replayLay;
    private ProgressBar loadingPro;
    private TextView titleTxt;
    private VideoBean videoBean;
    private FullScreenCallback fullScreenCallback;
    private ImageView surfaceThumbnail;
    private ImageView thumbnailMask;
    private TextView videoSourceTxt;
    private TextView videoLike;
    private ImageView likeBtn;
    private TextView videoComment;
    private ImageView sourceImg;
    private View vBottom;
    private View vDivider;

    /**
     * Control bar holding the play/pause button, the times and the seek bar; it is visible only
     * while the video is prepared and the user has not toggled it off.
     */
    private View playStatus;

    /**
     * Optional; when set, preparePlay reports this item's position to it as the one currently
     * playing.
     */
    private ShortVideoAdapter adapter;

    /**
     * Length in milliseconds, read in onPrepared; the seek bar uses the same unit, and the
     * completion check compares the end position against it.
     */
    private int duration;

    /**
     * Holds whichever size was reported last, the surface's from surfaceChanged or the video's
     * from onVideoSizeChanged; startVideoPlayback uses it as the surface buffer size and
     * setVideoSize uses it for scaling.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVideoSizeKnown = false;
    /**
     * True from onPrepared until completion resets the player; while true, a tap on the video
     * toggles the overlay instead of preparing the video again.
     */
    private boolean isPrepared = false;
    private View topShare;
    /**
     * Set when playback reaches the completion listener; it makes replay and resumePlayerState
     * prepare the video from scratch rather than call start.
     */
    private boolean isEnded = false;


    /**
     * The like response is sent to mHandler under this code so the toast and the analytics event
     * run on the handler's thread.
     */
    private static final int COMM_LIKE_SUCCESS  = 121; //点赞请求返回
    /**
     * The item's index in the list, passed to the adapter and written into log lines.
     */
    private int position;


    public VitamioPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideo();
    }

    public VitamioPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideo();
    }

    @TargetApi(21)
    public VitamioPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideo();
    }


    /**
     * The player and the bean must be assigned before initVideo, because initComponent reads the
     * bean and playVideo registers listeners on the player.
     */
    public VitamioPlayer(Context context, VideoBean videoBean, FullScreenCallback fullScreenCallback) {
        super(context);
        this.context = context;
        player = new MediaPlayer();
        this.videoBean = videoBean;
        this.fullScreenCallback = fullScreenCallback;
        initVideo();
    }

    /**
     * Same order as the constructor above, and it also keeps the adapter and list position so that
     * preparePlay can mark this item as the one playing.
     */
    public VitamioPlayer(Context context, FullScreenCallback fullScreenCallback, ShortVideoAdapter adapter, VideoBean videoBean, int position) {
        super(context);
        this.context = context;
        player = new MediaPlayer();
        this.adapter = adapter;
        this.videoBean = videoBean;
        this.position = position;
        this.fullScreenCallback = fullScreenCallback;
        initVideo();
    }

    public ImageView getZoomBtn() {
        return zoomBtn;
    }

    /**
     * Binds the inflated children and fills them from videoBean, so it needs the layout inflated
     * and videoBean set before it runs.
     */
    private void initComponent() {

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setClickable(true);
        surfaceHolder = mSurfaceView.getHolder();
        mSurfaceView.setOnClickListener(this);

        prepareBtn = (ImageView) findViewById(R.id.prepare_play);
        prepareBtn.setOnClickListener(this);

        playOrPause = (ImageView) findViewById(R.id.play_or_pause);
        findViewById(R.id.play_pause_lay).setOnClickListener(this);


        videoLLlayout = (LinearLayout) findViewById(R.id.video_item_lay);

        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(this);



        findViewById(R.id.zoom_in_out_lay).setOnClickListener(this);
        zoomBtn = (ImageView) findViewById(R.id.zoom_in_or_out);

        replayLay = findViewById(R.id.replay_lay);
        replayLay.setVisibility(View.GONE);

        loadingPro = (ProgressBar) findViewById(R.id.loading_video);
        loadingPro.setVisibility(View.GONE);

        findViewById(R.id.replay_video).setOnClickListener(this);

        topShare = findViewById(R.id.share_video);
        topShare.setOnClickListener(this);



        positionTxt = (TextView) findViewById(R.id.current_position);
        durationTxt = (TextView) findViewById(R.id.total_duration);

        seekBar = (SeekBar) findViewById(R.id.playing_progress);

        titleTxt = (TextView) findViewById(R.id.video_title);
        titleTxt.setText(videoBean.getTitle());

        surfaceThumbnail = (ImageView) findViewById(R.id.surface_thumbnail);
        thumbnailMask = (ImageView) findViewById(R.id.thumbnail_mask);

        // A missing or empty photo list makes get(0) throw; the catch logs the error and leaves
        // the thumbnail without this image.
        try {
            Glide.with(getContext())
                    .load(videoBean.getPhoto().get(0))
                    .placeholder(R.drawable.video_load_default_big_img)
                    .error(R.drawable.video_load_default_big_img)
                    .centerCrop()
                    .into(surfaceThumbnail);
        } catch (Exception e) {
            LogUtils.logi(TAG, "surfaceThumbnail e", e.getMessage());
        }

        videoSourceTxt = (TextView) findViewById(R.id.video_source);
        videoSourceTxt.setText(videoBean.getAuthorName());



        findViewById(R.id.video_like).setOnClickListener(this);
        likeBtn = (ImageView) findViewById(R.id.likeimg_btn);

        videoLike = (TextView) findViewById(R.id.video_biglike);
        // A count that is null or not numeric falls back to 0. For example, "12" shows 12 and
        // "abc" shows 0.
        int likeN = 0;
        try {
            likeN = Integer.parseInt(videoBean.getBiglike());
        } catch (Exception e) {
        }
        videoLike.setText("" + likeN);
        // A count of zero hides the label with INVISIBLE, which keeps its space in the layout so
        // neighbouring views do not shift.
        videoLike.setVisibility(likeN > 0 ? View.VISIBLE : View.INVISIBLE);

        findViewById(R.id.video_detail).setOnClickListener(this);
        findViewById(R.id.video_share).setOnClickListener(this);
        videoComment = (TextView) findViewById(R.id.video_comment);
        int commN = 0;
        try {
            commN = Integer.parseInt(videoBean.getComm_nums());
        } catch (Exception e) {
        }
        videoComment.setText("" + commN);
        videoComment.setVisibility(commN > 0 ? View.VISIBLE : View.INVISIBLE);

        sourceImg = (ImageView) findViewById(R.id.source_img);


        Glide.with(getContext()).load(videoBean.getAuthorImage())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(getContext()))
                .into(sourceImg);

        playStatus = findViewById(R.id.play_status);
        playStatus.setVisibility(View.GONE);


        vBottom = findViewById(R.id.video_bottom);
        vDivider = findViewById(R.id.video_divider);
    }

    /**
     * Inflation must come first because initComponent looks up the children; playVideo only
     * registers the player listeners, and loading starts later in preparePlay.
     */
    private void initVideo() {

        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_video_item, this);

        initComponent();

        playVideo();

        //设置SurfaceHolder.Callback回调接口
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Each time the surface is created, the thumbnail covers it again until
                // startVideoPlayback hides it.
                surfaceThumbnail.setVisibility(View.VISIBLE);
                thumbnailMask.setVisibility(View.VISIBLE);
                LogUtils.logi(TAG, "surface 创建 position = " + position);
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtils.logi(TAG, "surface Changed position = " + position + ", width = " + width + ", height = " + height);
                // These fields are overwritten with the surface size here, and with the video size
                // later when onVideoSizeChanged fires.
                mVideoWidth = width;
                mVideoHeight = height;
                //当屏幕大小改变的时候进行调用
                player.setDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.logi(TAG, "surface Destroyed position = " + position);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because onPrepared sets the seek bar's maximum to
                // the duration, so it can be passed straight to seekTo. Programmatic progress
                // updates are ignored.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Every finished seek calls start, so dragging the seek bar while paused also
                // resumes playback.
                startVideoPlayback();
            }
        });

    }



    /**
     * Registers the prepare, size, completion and buffering listeners on the shared player. All of
     * them run later, once preparePlay has called prepareAsync.
     */
    private void playVideo() {

        //当完成准备的时候进行调用的监听事件
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                isEnded = false;

                // Duration comes from the prepared player in milliseconds and sets both the
                // total-time label and the seek bar's range.
                duration = player.getDuration();

                LogUtils.logi(TAG, "开始播放 position = " + position + ", title = " + getTitle() +", 时长 duration = " + duration);

                durationTxt.setText(BaseUtils.formatTime(duration));

                seekBar.setMax(duration);


                // Playback starts before isPrepared becomes true; the flag then switches taps on
                // the video from preparing to toggling the overlay.
                startVideoPlayback();

                isPrepared = true;
                mSurfaceView.setClickable(true);
                loadingPro.setVisibility(View.GONE);
                titleTxt.setVisibility(View.VISIBLE);
                playStatus.setVisibility(View.VISIBLE);
                // Shows the first position and starts the self-repeating one-second progress
                // update.
                showVideoProgressInfo();

            }
        });


        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Size reports where either side is zero are skipped, so the stored size and
                // layout keep their previous values.
                if (width == 0 || height == 0) {
                    return;
                }
                mVideoWidth = width;

                mVideoHeight = height;

                LogUtils.logi(TAG, "onVideoSizeChanged position = " + position + ", width = " + width + ", height = " + height);

                // Always scales for the inline layout; only a portrait video (width below height)
                // changes the surface's layout params.
                setVideoSize(false);

                mIsVideoSizeKnown = true;

            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                // The position must be read before stop and reset, because once the player is
                // reset the position no longer reflects this play.
                int curPosi = player.getCurrentPosition();

                LogUtils.logi(TAG, "播放结束 player total duration = " + duration + ", 当前 current position = " + curPosi);


                if (curPosi == 0) {
                    prepareBtn.setVisibility(View.VISIBLE);
                    replayLay.setVisibility(View.GONE);
                } else {
                    // Playback counts as finished only when it ends within 800 ms of the duration.
                    // For example, with a duration of 30000 and an end at 29500, the gap is 500
                    // and the replay overlay shows; an end at 12000 leaves a gap of 18000 and
                    // brings back the prepare button.
                    if (isPrepared && (Math.abs(duration - curPosi) < 800)) {
                        prepareBtn.setVisibility(View.GONE);
                        replayLay.setVisibility(View.VISIBLE);
                    } else {
                        prepareBtn.setVisibility(View.VISIBLE);
                        replayLay.setVisibility(View.GONE);
                    }
                }


                loadingPro.setVisibility(View.GONE);
                surfaceThumbnail.setVisibility(View.VISIBLE);
                thumbnailMask.setVisibility(View.VISIBLE);
                titleTxt.setVisibility(View.VISIBLE);
                playStatus.setVisibility(View.GONE);
                playOrPause.setImageResource(R.drawable.pause);
                isEnded = true;
                mSurfaceView.setClickable(false);

                // stop and then reset return the player to idle so it can take a new data source;
                // the next play therefore goes through preparePlay.
                player.stop();

                //准备重置player
                player.reset();

                // After the reset the player is no longer prepared, so a tap prepares it again
                // instead of toggling the overlay.
                isPrepared = false;

                LogUtils.logi(TAG, "播放结束 position = " + position + ", isPlaying = " + player.isPlaying());

                // Removes the pending progress message, which ends the one-second update loop.
                stopUpdateTimer();

            }
        });

        ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Buffer progress arrives as a percentage and is converted to milliseconds for the seek
        // bar's secondary progress.
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                updateBufferingProgress(percent);
            }
        });
    }


    /**
     * One listener handles every control in the item, selected by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.video_layout:
            case R.id.surfaceView:
                LogUtils.logi(TAG, "onClick surfaceView isPrepared = " + isPrepared + ", isEnded = " + isEnded);
                // Before preparation, or after completion has reset the player, a tap on the video
                // starts loading; once prepared, it shows or hides the overlay.
                if (isPrepared) {
                    if (playStatus.getVisibility() != View.VISIBLE) {
                        titleTxt.setVisibility(View.VISIBLE);
                        playStatus.setVisibility(View.VISIBLE);
                    } else {
                        titleTxt.setVisibility(View.GONE);
                        prepareBtn.setVisibility(View.GONE);
                        playStatus.setVisibility(View.GONE);
                    }
                } else {
                    preparePlay();
                }
                break;

            case R.id.prepare_play:
                preparePlay();
                break;

            case R.id.replay_video:
                // Replay prepares the reset player from scratch and sets the progress display back
                // to zero.
                if (isEnded) {
                    preparePlay();
                    LogUtils.logi(TAG, "重新播放");
                    positionTxt.setText("00:00");
                    seekBar.setProgress(0);
                    isEnded = false;
                } else {
                    if (!player.isPlaying()) {
                    }
                }

                break;

            case R.id.share_video:
            case R.id.video_share:

                videoShare();

                break;

            case R.id.play_pause_lay:
                // Pausing shows the pause drawable, which setStateImg uses for the not-playing
                // state; resuming goes through startVideoPlayback so the thumbnail is hidden
                // again.
                if (player.isPlaying()) {
                    player.pause();
                    playOrPause.setImageResource(R.drawable.pause);
                    LogUtils.logi(TAG, "暂停");
                } else {
                    startVideoPlayback();
                    LogUtils.logi(TAG, "播放");
                }
                LogUtils.logi(TAG, "onClick play_or_pause isPlaying = " + player.isPlaying());
                break;

            case R.id.zoom_in_out_lay:
                LogUtils.logi(TAG, "onClick 全屏 或 缩小");
                if (fullScreenCallback != null) {
                    // The current orientation decides the direction: in portrait the host is asked
                    // to show the video layout full screen, otherwise to return it. Nothing
                    // happens without a callback.
                    if (BaseUtils.isPort(getContext())) {
                        fullScreenCallback.onShowFullScreenView(videoLayout);
                        zoomBtn.setImageResource(R.drawable.minimize_screen);
                    } else {
                        fullScreenCallback.onHideFullScreenView(videoLayout);
                        zoomBtn.setImageResource(R.drawable.full_screen);
                    }
                }
                break;
            case R.id.video_like:
                if (BaseUtils.isUserLogin(getContext())) {

                    // AnimatorSet.setDuration applies 200 ms to each child, so the fade out and
                    // the fade in together take 400 ms.
                    AnimatorSet animatorSet = new AnimatorSet();
                    //点赞图标先淡出再淡入
                    ObjectAnimator anm1 = ObjectAnimator.ofFloat(likeBtn, "alpha", 1f, 0f);
                    ObjectAnimator anm2 = ObjectAnimator.ofFloat(likeBtn, "alpha", 0f, 1f);
                    animatorSet.playSequentially(anm1, anm2);//让动画按照anm1,anm2的顺序来播放
                    animatorSet.setDuration(200);
                    animatorSet.start();

                    // Switching the icon after 200 ms happens at the moment the fade-out ends, so
                    // the change is hidden. The server response may set the icon back to the
                    // default.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeBtn.setImageResource(R.drawable.icon_like_selected);
                        }
                    }, 200);

                    // The request runs in the background; its result updates the count and the
                    // icon, and then goes to mHandler for the toast and the analytics event.
                    okHttpCommLike(mHandler, videoBean, videoLike, likeBtn);
                } else {
                    // Without a logged-in user no request is sent, and a login prompt is shown
                    // instead.
                    UserLoginConfirmDialog likeDialog = new UserLoginConfirmDialog(getContext(), R.style.MediaTodayDialog);
                    likeDialog.show();
                }

                break;

            case R.id.video_detail:
                NewsUtils.openVideoDetail(getContext(), videoBean.get_id(), "0", "视频");
                break;

        }
    }

    /**
     * The host context is cast to Activity; a missing photo or a failure inside the share call is
     * caught and only logged.
     */
    public void videoShare() {
        try {
            ShareUtils.umengShare((Activity) getContext(), umShareListener, videoBean.getTitle(), "", videoBean.getPhoto().get(0), videoBean.getPath());
        } catch (Exception e) {
            LogUtils.logi(TAG, "video share e", e.getMessage());
        }
    }

    /**
     * The player must be idle here, as it is after construction, completion or reset, because
     * setDataSource is only valid in that state; the result then arrives in the onPrepared
     * listener.
     */
    public void preparePlay() {
        try {
            loadingPro.setVisibility(View.VISIBLE);
            LogUtils.logi(TAG, "准备播放 position = " + position + ", videourl = " + videoBean.getVideourl() + ", title", videoBean.getTitle());
            if (adapter != null) {
                // The adapter is told which item is playing before loading starts.
                adapter.setCurPlayingPositon(position);
            }
            // Prepare and replay controls are hidden only after setDataSource succeeds; if it
            // throws, the catch logs the error and they keep their visibility.
            player.setDataSource(videoBean.getVideourl());
            prepareBtn.setVisibility(View.GONE);
            replayLay.setVisibility(View.GONE);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.logi(TAG, "onClick prepare_play e", e.getMessage());
        }
    }

    /**
     * The playing drawable marks active playback and the pause drawable marks every other state.
     */
    private void setStateImg() {
        if (player.isPlaying()) {
            playOrPause.setImageResource(R.drawable.playing);
        } else {
            playOrPause.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Shared by onPrepared, the play button and seek completion. It uncovers the surface and sizes
     * its buffer from the last reported width and height before calling start.
     */
    private void startVideoPlayback() {

        surfaceThumbnail.setVisibility(View.GONE);
        thumbnailMask.setVisibility(View.GONE);
        LogUtils.logi(TAG, "startVideoPlayback position = " + position + ", mVideoWidth = " + mVideoWidth + ", mVideoHeight = " + mVideoHeight);

        mSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        player.start();
        LogUtils.logi(TAG, "startVideoPlayback 播放中 = " + player.isPlaying());
        playOrPause.setImageResource(R.drawable.playing);

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            LogUtils.logi(TAG, "可见 = " + position);

        } else if (visibility == View.INVISIBLE) {
            LogUtils.logi(TAG, "不可见 = " + position);

            if (player.isPlaying()) {
                player.pause();
            }

        } else if (visibility == View.GONE) {
            LogUtils.logi(TAG, "隐藏 = " + position);
        }
    }

    /**
     * The local duration shadows the field and is read from the player on every call. For example,
     * with 60000 ms and 25 percent buffered, the secondary progress becomes 15000.
     */
    private void updateBufferingProgress(int percent) {
        int duration = player.getDuration();
        seekBar.setSecondaryProgress((int) (duration * percent * 1.0f / 100));
    }


    /**
     * The null checks allow this to run after the player is released, in which case the loop stops
     * rather than throwing.
     */
    private void showVideoProgressInfo() {

        if (player == null || positionTxt == null || seekBar == null) {
            return;
        }
        int curPosition = player.getCurrentPosition();
        positionTxt.setText(BaseUtils.formatTime(curPosition));
        seekBar.setProgress(curPosition);

        // Each pass schedules the next one, so the update repeats every second until
        // stopUpdateTimer removes the pending message.
        startUpdateTimer();
    }


    /**
     * Every message it receives triggers one progress update. It has no explicit Looper, so it
     * runs on the thread that constructs the view.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    private void startUpdateTimer() {
        // Removing before sending keeps at most one pending update message with code 777, so
        // repeated calls never stack up loops.
        progressUpdateTimer.removeMessages(777);
        progressUpdateTimer.sendEmptyMessageDelayed(777, 1000);
    }

    /**
     * Only the completion listener calls this.
     */
    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(777);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String get_iid() {
        return videoBean.get_id();
    }

    @Override
    public String getTitle() {
        return videoBean.getTitle();
    }

    @Override
    public String getShowtype() {
        return videoBean.getShowtype();
    }

    /**
     * An ended item is prepared again from its URL; a prepared item that is paused is started
     * directly, which leaves the thumbnail as it is.
     */
    @Override
    public void resumePlayerState() {
        if (isEnded) {
            preparePlay();
        } else {
            // Calling start on an unprepared player is avoided by checking isPrepared first.
            if (isPrepared && !player.isPlaying()) {
                player.start();
            }
        }
        setStateImg();

        LogUtils.logi(TAG, "恢复 resumePlayer isPlaying = " + player.isPlaying());
    }


    /**
     * Pauses only if playing, then syncs the icon with the actual player state.
     */
    @Override
    public void savePlayerState() {
        if (player.isPlaying()) {
            player.pause();
        }
        setStateImg();
        LogUtils.logi(TAG, "保存 savePlayer isPlaying = " + player.isPlaying());
    }

    /**
     * Returns the item to its initial look. Any exception from the player calls is logged, and the
     * view reset below still runs.
     */
    @Override
    public void resetPlayView() {

        try {
            int curPlayingPos = player.getCurrentPosition();
            LogUtils.logi(TAG, "resetPlayView curPlayingPos = " + curPlayingPos + ", position = " + position);
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }

            // reset returns the player to idle so that a later preparePlay can set its data source
            // again.
            player.reset();
        } catch (Exception e) {
            LogUtils.logi(TAG, "resetPlayView e", e.getMessage());
        }

        mSurfaceView.getHolder().setFixedSize(0, 0);

        playOrPause.setImageResource(R.drawable.pause);
        surfaceThumbnail.setVisibility(View.VISIBLE);
        thumbnailMask.setVisibility(View.VISIBLE);
        titleTxt.setVisibility(View.GONE);
        prepareBtn.setVisibility(View.VISIBLE);
        playStatus.setVisibility(View.GONE);
        // The surface is made non-clickable; the surrounding video layout still handles taps and
        // can start preparation.
        mSurfaceView.setClickable(false);

        loadingPro.setVisibility(View.GONE);
        replayLay.setVisibility(View.GONE);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Setting the reference to null makes a second call do nothing.
     */
    @Override
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    /**
     * Implemented by the host, which receives the video layout when the zoom control is tapped and
     * decides how to show it or take it back.
     */
    public interface FullScreenCallback {
        void onShowFullScreenView(View view);

        void onHideFullScreenView(View view);
    }

    /**
     * Hides the bottom row and its divider, for hosts that show the item without them.
     */
    public void hideBottom() {
        vBottom.setVisibility(GONE);
        vDivider.setVisibility(View.GONE);
    }

    public RelativeLayout getVideoLayout() {
        return videoLayout;
    }

    /**
     * Reports a completed share to the server with the login token. Both outcomes are only logged,
     * and nothing in the UI changes.
     */
    private void okHttpShareUpTopics() {

// 在form中添加请求参数
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url(USER_SHARE_AWARD)
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpShareUpTopic url", USER_SHARE_AWARD);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the body fully and closes it; the failure branch closes the
                // response explicitly instead.
                if (response.isSuccessful()) {

                    try {
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                }
            }
        });


    }


    /**
     * Receives the share SDK's callbacks, which record an analytics event, show the result to the
     * user and trigger the share reward request.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            try {
                JSONObject eve_obj = new JSONObject();
                // The event is keyed with Chinese labels: city, channel, title, screen, platform
                // and a note.
                eve_obj.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eve_obj.put("新闻频道", "视频");
                eve_obj.put("新闻标题", videoBean.getTitle());
                eve_obj.put("位置", "视频详情");
                eve_obj.put("分享平台", ShareUtils.getSharePlatform(share_media));
                eve_obj.put("备注", "短视频");
                UserUtils.recordEvent(getContext(), "新闻分享", eve_obj);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            // Only a successful share, or a cancellation on QQ or QZone below, sends the reward
            // request.
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                // A message containing both the "错误码" marker and 2008 is reported as the app not
                // being installed; any other error, or a null throwable, gets the generic failure
                // toast.
                String msg = t.getMessage();
                //判断是否安装应用
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(getContext(), "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancellation on QQ or QZone still counts toward the reward; cancellations on other
            // platforms do not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * Created with no explicit Looper, so it runs on the thread that constructs the view; this
     * lets the OkHttp callback hand the like result to it for Toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only like responses are handled here; the server's msg is shown in a toast, and the
            // analytics event is recorded only when status is the string "200".
            if (msg.what == COMM_LIKE_SUCCESS) {
                try {
                    JSONObject resultData = (JSONObject) msg.obj;
                    String msgStr = resultData.getString("msg");
                    Toast.makeText(getContext(), msgStr, Toast.LENGTH_SHORT).show();
                    if (resultData.getString("status").equals("200")) {
                        JSONObject eve_obj = new JSONObject();
                        eve_obj.put("新闻来源", videoBean.getSource_name());
                        eve_obj.put("新闻作者", videoBean.getAuthorName());
                        eve_obj.put("新闻标题", videoBean.getTitle());
                        eve_obj.put("新闻频道", "视频");
                        eve_obj.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        UserUtils.recordEvent(getContext(), "新闻评论点赞", eve_obj);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }
    };


    /**
     * The parameters shadow the fields of the same name; onClick passes the fields themselves. The
     * callback runs on an OkHttp worker thread, so every UI change is posted back.
     */
    private void okHttpCommLike(final Handler handler, final VideoBean videoBean, final TextView commlike, final ImageView likeBtn) {
        RequestBody requestBody = new FormBody.Builder()
                .add("sbID", BaseUtils.getImei(getContext()))
                .add("uid", LoginUser.LOGIN_USER_BEAN.getUid())
                .add("nid", videoBean.get_id())
                .add("like", "1")
                .add("type", "video")
                .build();
        Request request = new Request.Builder()
                .url(NEWS_UPON)
                .post(requestBody)
                .build();
        LogUtils.log2i(TAG, "okHttpCommLike url", NEWS_COMMLIKE, "id", videoBean.get_id());
        Call call = OkHttpUtils.getInstance().newCall(request);
        // If the response body is not valid JSON, the outer catch sends RESPONSE_FALSE instead of
        // the success message.
        call.enqueue(new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 点赞失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    try {
                        String resultStr = response.body().string();
                        JSONObject resultData = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "111 点赞成功 resultData", resultData.toString());

                        try {
                            final int status = resultData.getInt("status");
                            // Posting to the TextView moves the count and icon update onto the UI
                            // thread.
                            commlike.post(new Runnable() {
                                @Override
                                public void run() {


                                    // An empty count is replaced with "0" so parseInt below does
                                    // not throw.
                                    if (BaseUtils.isEmptyStr(videoBean.getBiglike())) {
                                        videoBean.setBiglike("0");
                                    }
                                    //实际点赞数量+1  status = 200    status = 201   取消
                                    if (status == 200) {
                                        // Status 200 shows the bean's count plus one, and status
                                        // 201 shows the stored count with the default icon. For
                                        // example, with "5" stored, 200 shows 6 and 201 shows 5;
                                        // the bean itself is left unchanged.
                                        commlike.setText(((Integer.parseInt(videoBean.getBiglike())) + 1) + "");
                                        likeBtn.setImageResource(R.drawable.icon_like_selected);
                                    } else if (status == 201) {
                                        commlike.setText(videoBean.getBiglike());
                                        likeBtn.setImageResource(R.drawable.icon_like_default);
                                    }


                                }
                            });
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "点赞 e", e.getMessage());
                        }


                        // This runs even when reading status failed, because the inner catch only
                        // logs; the handler then parses the same JSON again inside its own try.
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = COMM_LIKE_SUCCESS;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // A response that cannot be parsed, or an unsuccessful response, sends
                        // RESPONSE_FALSE.
                        handler.sendEmptyMessage(RESPONSE_FALSE);
                        LogUtils.logi(TAG, "点赞失败 e", e.getMessage());
                    }
                } else {
                    response.close();
                    handler.sendEmptyMessage(RESPONSE_FALSE);
                    LogUtils.logi(TAG, "点赞失败");

                }
            }

        });


    }


    /**
     * Only portrait videos (width below height) are resized, fitted to a target height while
     * keeping the aspect ratio; landscape videos keep their current layout params.
     */
    public void setVideoSize(boolean fullScreen) {

        LogUtils.logi(TAG, "横竖屏切换 setVideoSize position = " + position + ", mVideoWidth = " + mVideoWidth + ", mVideoHeight = " + mVideoHeight);

        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        if (fullScreen) {
            if (mVideoWidth < mVideoHeight) {
                // In full screen the target height is the display height in pixels, and the width
                // scales by the same factor.
                int destH = context.getResources().getDisplayMetrics().heightPixels;
                float scale = destH * 1.0f / mVideoHeight;

                LogUtils.logi(TAG, "setVideoSize h > w scale = " + scale);
                int destW = (int) (mVideoWidth * scale);
                layoutParams.width = destW;
                layoutParams.height = destH;
                mSurfaceView.setLayoutParams(layoutParams);
            }
        } else {
            if (mVideoWidth < mVideoHeight) {
                // The inline target is 202.5 dp in pixels. For example, if that is 405 px, a
                // 720x1280 video gives a scale of 405/1280 = 0.3164, so the width is (int) 227.8 =
                // 227.
                int destH = BaseUtils.dip2px(getContext(), 202.5f);
                float scale = destH * 1.0f / mVideoHeight;

                LogUtils.logi(TAG, "setVideoSize h > w scale = " + scale);

                int destW = (int) (mVideoWidth * scale);

                layoutParams.width = destW;
                layoutParams.height = destH;
                mSurfaceView.setLayoutParams(layoutParams);


            }
        }
    }
}
