/*
 * Runnable that builds video parameters from the publisher with both flags false and hands them,
 * together with the publisher's A and B values, to the given pusher. It then calls e.k and e.j, in
 * that order.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.ai;

@SuppressWarnings("WeakerAccess")
final class PublishSetupTask implements Runnable {
    final j publisher;
    final com.tencent.rtmp.video.e pusher;
    PublishSetupTask(j publisher, com.tencent.rtmp.video.e pusher) {
        this.publisher = publisher;
        this.pusher = pusher;
    }

    @Override
    public final void run() {
        ai.b videoParams = j.access$9800(this.publisher, false, false);
        this.pusher.a(videoParams);
        this.pusher.a(this.publisher.A);
        this.pusher.b(this.publisher.B);
        com.tencent.rtmp.video.e.k();
        com.tencent.rtmp.video.e.j();
    }
}
