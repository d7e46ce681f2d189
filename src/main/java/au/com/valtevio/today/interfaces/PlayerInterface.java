package au.com.valtevio.today.interfaces;

/**
 * 短视频列表里的播放器：切换 tab 或滚动时保存、恢复、重置播放状态
 */
public interface PlayerInterface {

    String get_iid();

    String getTitle();

    String getShowtype();

    // 恢复保存的播放状态
    void resumePlayerState();

    // 保存播放状态（位置、是否在播放）
    void savePlayerState();

    // 停止播放并回到封面
    void resetPlayView();

    boolean isPlaying();

    void releasePlayer();
}
