/*
 * Forwards each broadcast it receives to setNetworkdetail on the SplashActivity or ExitActivity
 * passed to its constructor. The intent's contents are ignored, and an instance made with the
 * no-argument constructor does nothing.
 */
package ir.lormeto.Changecolorphoto.splashexit.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ir.lormeto.Changecolorphoto.splashexit.activity.ExitActivity;
import ir.lormeto.Changecolorphoto.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() { }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // Dispatches on the context stored at construction, not the one passed to onReceive.
        if(this.context instanceof SplashActivity){
            ((SplashActivity)this.context).setNetworkdetail();

        }else if(this.context instanceof ExitActivity){
            ((ExitActivity)this.context).setNetworkdetail();

        }


    }
}
