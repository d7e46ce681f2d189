/*
 * Runs a query on its own named thread, built from two values taken from the a_2 task. A null
 * result is replaced by new e(d). The result goes back to the task only when V() is true;
 * otherwise an error is logged. Any exception is caught and logged, so the thread ends quietly.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e;
import com.huawei.android.pushagent.c.c.f;

class b extends Thread {
    final a_2 a;

    b(a_2 task, String name) {
        super(name);
        this.a = task;
    }

    @Override
    public void run() {
        try {
            e result = f.a(this.a.d, this.a.b());
            if (result == null) {
                result = new e(this.a.d);
            }
            if (result.V()) {
                a_2.access$9800(this.a, result);
            } else {
                com.huawei.android.pushagent.c.a.e.b("PushLogSC2705", "query trs error:" + this.a.a());
            }
        } catch (Exception e) {
            com.huawei.android.pushagent.c.a.e.c("PushLogSC2705", e.toString(), e);
        }
    }
}
