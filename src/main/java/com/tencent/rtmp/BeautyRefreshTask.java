/*
 * Runnable posted by PushEventTask that rebuilds video parameters from its task's publisher, sets
 * their D from l.m(), and passes them to l.a.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.ai;

final class BeautyRefreshTask implements Runnable {
    final PushEventTask task;
    BeautyRefreshTask(PushEventTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ai.b videoParams = j.access$9800(this.task.publisher, false, false);
        videoParams.D = this.task.publisher.l.m();
        this.task.publisher.l.a(videoParams);
    }
}
