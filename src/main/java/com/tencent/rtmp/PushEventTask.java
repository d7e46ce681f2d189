/*
 * Handles one push event code for the publisher j and then passes the event on to the publisher's
 * listener h. Code 1005 (when o is true) stores the new resolution and bitrate, then reconfigures
 * the first present one of d, l or t. Code 1006 pushes the bitrate to every present target. Codes
 * -1310, 1103 and 1106 trigger recovery calls. Every event that gets past these handlers is
 * forwarded to h whenever h is set.
 */
package com.tencent.rtmp;

import android.os.Bundle;

import com.tencent.rtmp.video.ai;

final class PushEventTask implements Runnable {
    final j publisher;
    final int eventCode;
    final Bundle eventParams;
    PushEventTask(j publisher, int code, Bundle params) {
        this.publisher = publisher;
        this.eventCode = code;
        this.eventParams = params;
    }

    @Override
    public final void run() {
        int bitrate;
        /* 编码参数变化时，更新分辨率和码率 */
        if(this.eventCode == 1005 && this.publisher.o) {
            Bundle params = this.eventParams;
            // EVT_PARAM1 defaults to a bitrate of 0 when it is missing.
            bitrate = params.getInt("EVT_PARAM1", 0);
            int resolution = this.eventParams.getInt("EVT_PARAM2", -1);
            // A missing or negative EVT_PARAM2 returns here, so this event is also never forwarded
            // to h.
            if(resolution < 0) return;

            if(this.publisher.e_3 != null) this.publisher.e_3.mVideoResolution = resolution;
            if(this.publisher.e_3 != null) this.publisher.e_3.mVideoBitrate = bitrate;
            // Only one target is reconfigured, in the order d, then l (which also needs e_3), then
            // t.
            if(this.publisher.d != null) {
                ai.b videoParams = j.access$9800(this.publisher, false, false);
                videoParams.D = this.publisher.d.b();
                this.publisher.d.a(videoParams);
                TXLog.w("TXLivePublisher", "switch mScreenCapture resolution to " + resolution + ",bitrate to " + bitrate);
            } else if(this.publisher.l != null && this.publisher.e_3 != null) {
                this.publisher.n();
                // n() may leave l null; in that case it is fetched again from j before use.
                if(this.publisher.l == null) this.publisher.l = this.publisher.j.getBeautySurfaceView();

                this.publisher.j.setUseBeautyView(true);
                // An m of -1 leaves mirroring unchanged, 1 turns it on, and any other value turns
                // it off.
                if(this.publisher.m != -1) this.publisher.e_3.mVideoEncoderXMirror = (this.publisher.m == 1);

                this.publisher.i.post(new BeautyRefreshTask(this));
                this.publisher.l.b(this.publisher.e_3.mBeautyLevel);
                this.publisher.l.c(this.publisher.e_3.mWhiteningLevel);
                com.tencent.rtmp.video.e.h();
                com.tencent.rtmp.video.e.i();
                TXLog.w("TXLivePublisher", "switch mBeautySurface resolution to " + resolution + ",bitrate to " + bitrate);
            } else if(this.publisher.t != null) {
                // The second flag is true unless s equals 3.
                ai.b videoParams = j.access$9800(this.publisher, true, this.publisher.s != 3);
                videoParams.D = this.publisher.t.c();
                this.publisher.t.a(videoParams);
                TXLog.w("TXLivePublisher", "switch mRawBufferPublisher resolution to " + resolution + ",bitrate to " + bitrate);
            }
        } else if(this.eventCode == 1006 && this.publisher.o) {
            Bundle params = this.eventParams;
            bitrate = params.getInt("EVT_PARAM1", 0);
            if(this.publisher.e_3 != null) this.publisher.e_3.mVideoBitrate = bitrate;

            // Unlike 1005, every target that is present gets the new bitrate.
            if(this.publisher.d != null) {
                this.publisher.d.a(bitrate);
                TXLog.w("TXLivePublisher", "change mScreenCapture bitrate to " + bitrate);
            }

            if(this.publisher.l != null) {
                this.publisher.l.d(bitrate);
                TXLog.w("TXLivePublisher", "change mBeautySurface bitrate to " + bitrate);
            }

            if(this.publisher.t != null) {
                this.publisher.t.a(bitrate);
                TXLog.w("TXLivePublisher", "change mRawBufferPublisher bitrate to " + bitrate);
            }
        } else if(this.eventCode == -1310) {
            this.publisher.k();
        } else if(this.eventCode == 1103) {
            // Turns off hardware acceleration in e_3 and applies the whole config again through a.
            this.publisher.e_3.setHardwareAcceleration(false);
            this.publisher.a(this.publisher.e_3);
        } else if(this.eventCode == 1106) {
            // The first target whose check returns true gets its parameters rebuilt with D false.
            // If none does, the code falls back to the same handling as 1103.
            if(this.publisher.l != null && this.publisher.l.m()) {
                ai.b videoParams = j.access$9800(this.publisher, false, false);
                videoParams.D = false;
                this.publisher.l.b(videoParams);
            } else if(this.publisher.d != null && this.publisher.d.b()) {
                ai.b videoParams = j.access$9800(this.publisher, false, false);
                videoParams.D = false;
                this.publisher.d.a(videoParams);
            } else if(this.publisher.t != null && this.publisher.t.c()) {
                ai.b videoParams = j.access$9800(this.publisher, false, false);
                videoParams.D = false;
                this.publisher.t.a(videoParams);
            } else {
                this.publisher.e_3.setHardwareAcceleration(false);
                this.publisher.a(this.publisher.e_3);
            }
        }

        int code = this.eventCode;
        if(this.publisher.h != null) {
            // For -1307, access$11600 runs before the listener sees the event.
            if(code == -1307) j.access$11600(this.publisher);

            this.publisher.h.onPushEvent(code, this.eventParams);
        }
    }
}
