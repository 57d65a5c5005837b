/*
 * Keeps a binding to RemoteService from the app's process. It binds on every start command and
 * every bind request, and binds again when the connection drops, while RemoteService does the same
 * towards this class. One connection object is created in onCreate and reused for all those binds
 * and for the unbind in onDestroy. Clients that bind get a binder whose getName returns "local".
 */
package com.renlefen.alive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renlefen.ILiveAidl;
import com.renlefen.util.Log;

public class LocalService extends Service {
    private ServiceConnection conn = null;
    private LiveBinder liveBinder = null;
    private static final String TAG = "LocalService";

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind request also binds RemoteService through the shared connection before it
        // returns the binder made in init.
        bindService(new Intent(this,RemoteService.class),conn, Service.BIND_IMPORTANT);
        return liveBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // The connection is kept if it already exists, so bindService and unbindService always see
        // the same object; the binder is always replaced.
        if (conn == null){
            conn = new LocalServiceConnection();
        }
        liveBinder = new LiveBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Local onStartCommand");
        bindService(new Intent(this,RemoteService.class),conn, Service.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // conn is set in onCreate, so it is non-null when the service is destroyed.
        unbindService(conn);
        super.onDestroy();
    }
    class LocalServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Local onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Local onServiceDisconnected");
            // Binding again after a disconnect restores the link once RemoteService is recreated.
            bindService(new Intent(LocalService.this,RemoteService.class),conn,BIND_IMPORTANT);//连接断开后重新绑定
        }
    }
    class LiveBinder extends ILiveAidl.Stub {

        @Override
        public String getName(){
            return "local";
        }
    }
}
