/*
 * Tracks network connectivity as a bit mask in which wifi adds 2 and mobile adds 1, so both
 * connected gives 3 and neither gives 0. As a broadcast receiver, onReceive rebuilds connectType
 * on each broadcast it gets and then notifies every registered listener in list order.
 * getCurConnectionState runs the same two checks for a given context without storing or notifying
 * anything. Shared code reaches one lazily created instance through getInstance.
 */
package org.egret.runtime.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class ConnectionManager extends BroadcastReceiver {

	/**
	 * Bit mask of the ConnectType_ values. onReceive resets it to ConnectType_NON before OR-ing
	 * the wifi and mobile bits back in.
	 */
	public int connectType = ConnectType_NON;
	public static final int ConnectType_NON = 0;
	public static final int ConnectType_GPRS = 1;
	public static final int ConnectType_WIFI = 2;
	
	private static final String LOG_TAG = "ConnectionManager";

    public interface ConnectionManagerListener{
    	public void connectionStateChanged(ConnectionManager network);
    }

	public static ConnectionManager getInstance(){
		if(_manager == null){
			_manager = new ConnectionManager();
		}
		return _manager;
	}
	
	public int getConnectType(){
		return connectType;
	}
	
	public void addConnectionManagerListener(ConnectionManagerListener listener){
		_listeners.add(listener);
	}
	
	public void removeConnectionManagerListener(ConnectionManagerListener listener){
		// Removing a listener that is absent does nothing. Because add allows duplicates, one
		// removal drops only the first matching entry.
		if(_listeners.contains(listener)){
			_listeners.remove(listener);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(LOG_TAG, "网络状态改变"); 
		connectType = ConnectType_NON;
				
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo.State state; 
	    
	    //Check WiFi State
	    state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
	    if(state == NetworkInfo.State.CONNECTED){
	    	connectType |= ConnectType_WIFI;
	    }
	    
	    //Check GPRS State
	    NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    // A missing mobile interface is treated as UNKNOWN, so it adds no bit.
	    state = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;  
	    if(state == NetworkInfo.State.CONNECTED){
	    	connectType |= ConnectType_GPRS;
	    }
	    
	    // Listeners are called only after both checks, so getConnectType already returns the
	    // finished mask for this broadcast.
	    for(ConnectionManagerListener listener: _listeners){
	    	listener.connectionStateChanged(this);
	    }
	}

	private ConnectionManager(){}
	
	private static ConnectionManager _manager;
	
	public ArrayList<ConnectionManagerListener> _listeners = new ArrayList<ConnectionManager.ConnectionManagerListener>();

	/**
	 * Returns a fresh mask, for example 2 for wifi only or 3 for wifi plus mobile. It leaves
	 * connectType and the listeners untouched.
	 */
	public static int getCurConnectionState(Context context) {
		int connectType = ConnectType_NON;
				
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo.State state; 
	    
	    //Check WiFi State
	    state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
	    if(state == NetworkInfo.State.CONNECTED){
	    	connectType |= ConnectType_WIFI;
	    }
	    
	    //Check GPRS State
	    NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    state = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;  
	    if(state == NetworkInfo.State.CONNECTED){
	    	connectType |= ConnectType_GPRS;
	    }
	    return connectType;
	}
}
