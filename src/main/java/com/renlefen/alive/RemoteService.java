/*
 * Counterpart of LocalService. On each start command it starts LocalService and binds to it. It
 * binds again on each bind request and after any disconnect, and unbinds in onDestroy. Its
 * connection object is created once in onCreate and shared by all those calls. Clients that bind
 * receive a binder whose getName returns a fixed label.
 */
package com.renlefen.alive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renlefen.ILiveAidl;
import com.renlefen.util.Log;

public class RemoteService extends Service {
    private static final String TAG = "RemoteService";
    private LiveRemoteBinder binder;
    private ServiceConnection conn;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Remote onStartCommand");
        // LocalService is started, not only bound, so it goes on running as a started service
        // after this binding ends.
        startService(new Intent(this,LocalService.class));
        bindService(new Intent(this,LocalService.class),conn, Service.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // conn is created in onCreate, so the unbind uses the same object that every bind used.
        unbindService(conn);
        super.onDestroy();
    }

    private void init() {
        if (conn == null){
            conn = new RemoteServiceConnection();
        }
        binder = new LiveRemoteBinder();
    }
    class RemoteServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG,"Remote onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"Remote onServiceDisconnected");
            // Binding again after a disconnect brings the link back once LocalService is
            // recreated.
            bindService(new Intent(RemoteService.this,LocalService.class),conn,BIND_IMPORTANT);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Remote onBind");
        // Each bind request from a client also refreshes this service's own binding to
        // LocalService.
        bindService(new Intent(this,LocalService.class),conn,BIND_IMPORTANT);
        return binder;
    }

    /**
     * The class is static, so the binder holds no reference to the enclosing service.
     */
    static class LiveRemoteBinder extends ILiveAidl.Stub {

        @Override
        public String getName() {
            return "远程连接";
        }
    }
}
