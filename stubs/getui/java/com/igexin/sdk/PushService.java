// Stand-in for the Getui push SDK's com.igexin.sdk.PushService: the SDK's long-running push service, which the
// app subclasses for the manifest. No push connection is made here (the push server is an outside service).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
