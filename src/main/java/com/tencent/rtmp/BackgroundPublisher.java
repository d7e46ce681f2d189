/*
 * Keeps a live push going in the background by sending a still image as video and silent PCM as
 * audio. setConfig supplies the config and the audio frame length. start then works out the frame
 * rate, the end time and a bitmap sized to the video, and runs a HandlerThread whose
 * PublishHandler drives two loops that reschedule themselves. The video loop hands the bitmap's
 * pixels to the FrameListener, and once the end time passes it runs the finish action. The audio
 * loop sends silent frames to TXRtmpApi. pauseBitmap, endTimeMillis and the other fields are
 * written by start and stop on the caller's thread and read on the handler thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 后台推流器
 * <p>
 * 在进入后台后，使用静态图片模拟视频输入
 */
public final class BackgroundPublisher {
  /**
   * The tag comes from PublishHandler, so log lines show "PublishHandler" rather than this class's
   * name.
   */
  private static final String TAG = PublishHandler.class.getSimpleName();

  /**
   * Called on the background handler thread, once per video tick, with a fresh copy of the
   * bitmap's pixels at 4 bytes per pixel.
   */
  public interface FrameListener {
    /**
     * @param data 數據
     * @param w 寬
     * @param h 高
     */
    void onFrame(byte[] data, int w, int h);
  }

  private Context context;
  private HandlerThread handlerThread;
  private PublishHandler handler;
  private final int MSG_VIDEO_FRAME = 1001;
  private final int MSG_AUDIO_FRAME = 1002;
  /**
   * Used when mPauseTime is not positive, giving a 300 s background push.
   */
  private final int DEFAULT_PAUSE_SECONDS = 300;
  private final int DEFAULT_FRAME_INTERVAL_MS = 100;
  /**
   * The audio loop polls this often and sends however many whole frames have fallen due.
   */
  private final int AUDIO_RETRY_DELAY_MS = 3;
  /**
   * start always overwrites this before any loop reads it.
   */
  private int frameIntervalMs = 300;
  private long endTimeMillis = 0;
  /**
   * Created on first use as 2048 zero bytes and reused for every silent frame.
   */
  private byte[] pcmBuffer = null;

  /**
   * Run once the pause time is over.
   */
  protected Runnable finishAction;
  private FrameListener frameListener;
  private Bitmap pauseBitmap = null;
  private TXLivePushConfig pushConfig;
  /**
   * Only stop clears this; reaching the end time does not, so stop must run before a later start
   * can take effect.
   */
  private boolean running = false;
  private long lastAudioTimeMillis = 0;
  /**
   * Stays 0 until setConfig runs; the audio loop is scheduled only when pushConfig is set, so it
   * never divides by 0.
   */
  private int audioIntervalMs = 0;

  public BackgroundPublisher(Context context) {
    this.context = context;
  }

  public final void setFrameListener(FrameListener listener) {
    frameListener = listener;
  }

  /**
   * The config must be non-null, since its sample rate is read straight away.
   */
  public final void setConfig(TXLivePushConfig config) {
    pushConfig = config;
    // With 48000 Hz the interval becomes 1024000 / 48000 = 21 ms under integer division.
    if (pushConfig.mAudioSample == 0) {
      pushConfig.mAudioSample = 48000;
    }
    // duration in ms of one 1024-sample PCM frame
    audioIntervalMs = 1024 * 1000 / pushConfig.mAudioSample;
  }

  public final void start(Runnable action) {
    // A second start while running keeps the first run's thread, timing and finish action.
    if (running) {
      TXLog.w(TAG, "start background publish return when started");
      return;
    }
    finishAction = action;
    running = true;
    lastAudioTimeMillis = System.currentTimeMillis();

    //frame rate
    if (pushConfig != null && pushConfig.mPauseFps > 0) {
      int fps = pushConfig.mPauseFps;
      // The rate is clamped to 5..20 fps: 30 becomes 20 (50 ms), 3 becomes 5 (200 ms), and 12
      // stays 12 (83 ms).
      int realFps = fps < 20 ? ((fps <= 5 ? 5 : fps)) : 20;
      frameIntervalMs = 1000 / realFps;
    } else {
      frameIntervalMs = DEFAULT_FRAME_INTERVAL_MS;
    }

    //end time
    if (pushConfig != null && pushConfig.mPauseTime > 0) {
      // For example, an mPauseTime of 60 ends the loops 60000 ms after this call.
      endTimeMillis = System.currentTimeMillis() + pushConfig.mPauseTime * 1000;
    } else {
      endTimeMillis = System.currentTimeMillis() + DEFAULT_PAUSE_SECONDS * 1000;
    }

    // A pure-audio push skips the image entirely, so pauseBitmap stays null and no video loop is
    // scheduled.
    if (pushConfig != null && !pushConfig.mEnablePureAudioPush) {
      try {
        int videoWidth = 640;
        int videoHeight = 360;

        // video size
        int[] videoSize = TXRtmpApi.getVideoSize();
        // Falls back to 640x360 when the size is null or has fewer than two entries.
        if ((videoSize != null) && (videoSize.length >= 2)) {
          videoWidth = videoSize[0];
          videoHeight = videoSize[1];
        }

        if ((pushConfig != null) && (pushConfig.mPauseImg != null)) {
          Bitmap bitMap = pushConfig.mPauseImg;
          int toWidth = bitMap.getWidth();
          int toHeight = bitMap.getHeight();
          // An image wider or taller than 1920 is dropped, so the black default below is used
          // instead.
          if (toHeight > 1920 || toWidth > 1920) {
            TXLog.w(TAG, "img size is not supported (" + toWidth + "," + toHeight + ")");
            bitMap = null;
          } else {
            // 解决图片拉伸问题
            int startWidth = toWidth;
            int startHeight = toHeight;
            // The ratios are compared by cross-multiplying. Take a 360x640 portrait image on a
            // 640x360 video: 360*360 < 640*640, so the height becomes 640*640/360 = 1137, rounded
            // up to 1138. The image is scaled to 640x1138 and then cropped to its centre.
            if (videoHeight * toWidth < toHeight * videoWidth) {
              toHeight = videoWidth * toHeight / toWidth;
              toWidth = videoWidth;
              // An odd result is rounded up to the next even number.
              if ((toHeight % 2) != 0) {
                toHeight = toHeight + 1;
              }
              // Guards against rounding leaving the image shorter than the video, which the crop
              // below could not cut from.
              if (toHeight < videoHeight) {
                toHeight = videoHeight;
                toWidth = videoWidth;
              }
            } else {
              // Here the image is wider than the video: 1280x360 on 640x360 gives 1280x360, and
              // the crop then cuts 320 columns from each side.
              toWidth = videoHeight * toWidth / toHeight;
              toHeight = videoHeight;
              if ((toWidth % 2) != 0) {
                toWidth = toWidth + 1;
              }
              if (toWidth < videoWidth) {
                toHeight = videoHeight;
                toWidth = videoWidth;
              }
            }
            // When the size already matches, the config's bitmap is used as it is, without scaling
            // or cropping.
            if ((startWidth != toWidth) || (startHeight != toHeight)) {
              float scaleWidth = ((float) toWidth) / startWidth;
              float scaleHeight = ((float) toHeight) / startHeight;
              Matrix matrix = new Matrix();
              matrix.postScale(scaleWidth, scaleHeight);
              bitMap = Bitmap.createBitmap(bitMap, 0, 0, startWidth, startHeight, matrix, false);

              // The cut is split evenly, so the centre of the scaled image is kept.
              if (((toWidth != videoWidth) || (toHeight != videoHeight)) && bitMap != null) {
                int cutWidth = toWidth - videoWidth;
                int cutheight = toHeight - videoHeight;
                bitMap = Bitmap.createBitmap(bitMap, cutWidth / 2, cutheight / 2, videoWidth, videoHeight, null, false);
              }
            }
          }
          pauseBitmap = bitMap;
          if (pauseBitmap != null) TXLog.w(TAG, "background publish prepare image in config sucess");
        }

        // Also covers the case where no pause image was configured: the fallback is a black
        // ARGB_8888 frame at the video size.
        if (pauseBitmap == null) {
          TXLog.w(TAG, "background publish img is empty, add default img");
          ColorDrawable drawable = new ColorDrawable(Color.BLACK);
          pauseBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(pauseBitmap);
          drawable.draw(canvas);
        }
      } catch (Exception e) {
        e.printStackTrace();
        TXLog.e(TAG, "init publish img error");
      }
    }

    // Tears down any thread left from an earlier run before a new one is made, so only one set of
    // loops is ever alive.
    releaseResources();
    handlerThread = new HandlerThread("TXBackgroundPublish");
    handlerThread.start();
    handler = new PublishHandler(handlerThread.getLooper());
    // Bit 0x01 of mPauseFlag enables the video loop and bit 0x02 the audio loop; each one starts
    // after its first delay.
    if (pushConfig != null && !pushConfig.mEnablePureAudioPush && (pushConfig.mPauseFlag & 0x01) == 0x01) {
      handler.sendEmptyMessageDelayed(MSG_VIDEO_FRAME, frameIntervalMs);
    }
    if (pushConfig != null && (pushConfig.mPauseFlag & 0x02) == 0x02) {
      handler.sendEmptyMessageDelayed(MSG_AUDIO_FRAME, AUDIO_RETRY_DELAY_MS);
    }

    long duration = (endTimeMillis - System.currentTimeMillis()) / 1000;
    TXLog.e(TAG, "start background publish with time:" + duration + ", fps:" + frameIntervalMs);
  }

  /**
   * Drops any pending messages and quits the thread; pauseBitmap is cleared so the next start
   * rebuilds it.
   */
  public final void stop() {
    running = false;
    TXLog.e(TAG, "stop background publish");
    releaseResources();
    pauseBitmap = null;
  }

  private void releaseResources() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (handlerThread != null) {
      handlerThread.quit();
      handlerThread = null;
    }
  }

  /**
   * Runs on handlerThread; both message kinds reschedule themselves until endTimeMillis.
   */
  private class PublishHandler extends Handler {
    public PublishHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_VIDEO_FRAME) {
        try {
          // A missing or recycled bitmap skips the frame but keeps the timer going.
          if (pauseBitmap != null && !pauseBitmap.isRecycled()) {
            int toWidth = pauseBitmap.getWidth();
            int toHeight = pauseBitmap.getHeight();
            // Sized at 4 bytes per pixel to hold the copied pixels.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(toWidth * toHeight * 4);
            pauseBitmap.copyPixelsToBuffer(byteBuffer);
            byteBuffer.rewind();
            byte[] data = new byte[byteBuffer.remaining()];
            byteBuffer.get(data);
            if (frameListener != null) {
              frameListener.onFrame(data, toWidth, toHeight);
            }
          }

          // An exception thrown earlier in this block skips this reschedule, which ends the video
          // loop.
          if (System.currentTimeMillis() < endTimeMillis) {
            sendEmptyMessageDelayed(MSG_VIDEO_FRAME, frameIntervalMs);
          } else {
            // The action runs at most once per start, because it is cleared afterwards.
            if (finishAction != null) {
              finishAction.run();
            }
            finishAction = null;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (msg.what == MSG_AUDIO_FRAME) {
        long currentTimeMillis = System.currentTimeMillis();
        // Sends one silent frame per whole interval elapsed: with 21 ms and 50 ms elapsed, count
        // is 2.
        if ((currentTimeMillis - lastAudioTimeMillis) >= audioIntervalMs) {
          int count = (int) ((currentTimeMillis - lastAudioTimeMillis) / audioIntervalMs);
          for (int i = 0; i < count; i++) {
            if (pcmBuffer == null) {
              pcmBuffer = new byte[2048];
              Arrays.fill(pcmBuffer, (byte) 0);
            }
            TXRtmpApi.sendAudioWithPCM(pcmBuffer, true, true);
          }
          // Keeps the leftover part of an interval: 50 % 21 = 8, so the next count starts 8 ms in
          // and the timing does not drift.
          lastAudioTimeMillis = currentTimeMillis - ((currentTimeMillis - lastAudioTimeMillis) % audioIntervalMs);
        }

        // The audio loop just stops at the end time; only the video loop runs the finish action.
        if (System.currentTimeMillis() < endTimeMillis) {
          sendEmptyMessageDelayed(MSG_AUDIO_FRAME, AUDIO_RETRY_DELAY_MS);
        }
      }
    }
  }
}
