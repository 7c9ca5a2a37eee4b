/*
 * The Activity argument is ignored.
 */
package org.egret.runtime.webview.sound;

import android.app.Activity;

/**
 * Stand-in for the Egret WebView runtime's audio engine (the Egret runtime is not rebuilt here).
 * Exposed to the game's script as ____egtAudio; this stand-in plays no sound, so there is nothing
 * to pause, resume or release.
 */
public class EGTAudioEngine {

	public EGTAudioEngine(Activity activity) {
	}

	public void end() {
	}

	public void pauseAllEffects() {
	}

	public void pauseBackgroundMusic() {
	}

	public void resumeAllEffects() {
	}

	public void resumeBackgroundMusic() {
	}
}
