/*
 * Forwards request outcomes to the listener held in e's field b_3. Errors pass their code through
 * unchanged. An ack reports the code carried by i_2, or 10000 when the ack is null.
 */
package com.vivo.push.d;

import com.vivo.push.util.t;

final class f implements com.vivo.push.restructure.request.c {
    final e a;

    f(e owner) {
        a = owner;
    }

    @Override
    public final void a(int errorCode) {
        t.d("NotifyGuideDialogManage", "onError:".concat(String.valueOf(errorCode)));
        a.b_3.onStateChanged(errorCode);
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.b ack) {
        // The ack must be an i_2; any other type throws ClassCastException here.
        i_2 notifyGuideAckResponse = (i_2) ack;
        if (notifyGuideAckResponse == null) {
            a.b_3.onStateChanged(10000);
            return;
        } else {
            t.d("NotifyGuideDialogManage", "onReceiveAck:" + notifyGuideAckResponse.a());
            a.b_3.onStateChanged(notifyGuideAckResponse.a());
            return;
        }
    }
}
