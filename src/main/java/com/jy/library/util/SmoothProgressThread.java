package com.jy.library.util;

import android.os.Handler;
import android.os.Message;

/**
 * Moves currentValue toward toReachValue by one step every 70 ms and sends each value as
 * setProgress. Adding 30 from 0 takes about 30 × 70 = 2100 ms.
 */
public class SmoothProgressThread implements Runnable {
	public int getCurrentValue() { return currentValue; }
	public void setCurrentValue(int value) { currentValue = value; }

	private static final int SLEEP_TIME_FOR_INCREASE_ONE	= 70;	// 진행바의 값이 하나 증가하기 위한 기다림시간

	private int currentValue = 0;	// 현재 진행값
	private int toReachValue = 0;	// 목표 진행값

	private int progressId = 0;		// 진행바 컨트롤 식별자

	private Handler handler = null;	// 주 프로세스에 달린 핸들러

	// 현재의 진행값과 근사하게 동작
	public SmoothProgressThread(Handler handle, int init, int id) {
		currentValue = init;
		toReachValue = init;
		handler = handle;
		progressId = id;
	}

	// 진행바 복구
	public void Recovery() {
		currentValue = 0;
		toReachValue = 0;
	}

	public void addValue(int value) {
		toReachValue += value;
	}

	@Override
	public void run() {
		// The loop ends only once currentValue reaches 100. Until then it keeps polling, even with
		// no target ahead.
		for( ;; ) {
			if( currentValue < toReachValue ) {
				currentValue ++;

				// UIHandler turns this into setProgress(int) on the view with id progressId.
				Message msg = UIHandler.createUiMessage(progressId, "setProgress", currentValue);
				handler.sendMessage(msg);
			}

			// 100에 다달으면 종료
			if( currentValue >= 100 ) break;

			try {
				Thread.sleep( SLEEP_TIME_FOR_INCREASE_ONE );
			} catch ( InterruptedException e ) {
			}
		}
	}
	
}
