/*
 * Applies UI changes sent as Messages to views of one Activity, running wherever this Handler's
 * looper runs. createUiMessage packs a view id, a method name and a value into the Bundle.
 * handleMessage finds the view and calls a public one-argument method on it by reflection,
 * choosing the parameter type from the value's boxed class. For example, createUiMessage(id,
 * "setProgress", 5) stores an Integer, so getMethod("setProgress", int.class) is looked up and
 * invoked with 5. A missing view, name or value, and any reflection failure, is only logged.
 */
package com.jy.library.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIHandler extends Handler {
	/**
	 * Views are found with this activity's findViewById, so ids must belong to its content view.
	 */
	private Activity activity;

	public UIHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		int id = data.getInt("UiId");

		View obj = activity.findViewById(id);
		if( obj == null ) {
			Log.e("npk", "element is null");
		}else if ( data.get("name") == null ) {
			Log.e("npk", "name is null");
		}else if ( data.get("value") == null ) {
			Log.e("npk", "value is null");
		}else {
			Method metho = null;
			try {
				// getMethod needs exact parameter types, so each wrapper is mapped to its
				// primitive. A String maps to CharSequence, which matches setters such as
				// setText(CharSequence).
				if ( data.get("value").getClass() == Boolean.class ) {
					metho = obj.getClass().getMethod( data.getString("name"), boolean.class);
				} else if ( data.get("value").getClass() == Integer.class ) {
					metho = obj.getClass().getMethod( data.getString("name"), int.class);
				} else if ( data.get("value").getClass() == Float.class ) {
					metho = obj.getClass().getMethod( data.getString("name"), float.class);
				} else if ( data.get("value").getClass() == Double.class ) {
					metho = obj.getClass().getMethod( data.getString("name"), double.class);
				} else if ( data.get("value").getClass() == String.class ) {
					metho = obj.getClass().getMethod( data.getString("name"), CharSequence.class);
				}

				metho.invoke( obj, data.get("value") );
			} catch ( NoSuchMethodException e ) {
				e.printStackTrace();
			} catch ( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch ( IllegalAccessException e ) {
				e.printStackTrace();
			} catch ( InvocationTargetException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only String, Boolean, Integer, Float and Double values are stored. Any other type leaves the
	 * "value" key absent, so handleMessage logs "value is null".
	 */
	public static Message createUiMessage ( int id, String name, Object val ) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt( "UiId", id );				// UI 컨트롤 식별자
		bundle.putString( "name", name );		// 메소드 이름

		if ( val.getClass() == String.class )
			bundle.putString( "value", (String)val );
		else if ( val.getClass() == Boolean.class )
			bundle.putBoolean( "value", (Boolean)val );
		else if ( val.getClass() == Integer.class )
			bundle.putInt( "value", (Integer)val );
		else if ( val.getClass() == Float.class )
			bundle.putFloat( "value", (Float)val );
		else if ( val.getClass() == Double.class )
			bundle.putDouble( "value", (Double)val );

		msg.setData(bundle);

		return msg;
	}
}
