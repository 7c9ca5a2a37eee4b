/*
 * Holds no state and offers no other method.
 */
package org.egret.egretruntimelauncher.nest.manager;

/**
 * Stand-in for the Egret runtime launcher's Nest SDK manager (the Egret runtime is not rebuilt here).
 * Only the single instance the callers ask for.
 */
public class EgretSDKManager {

	private static EgretSDKManager instance;

	public static synchronized EgretSDKManager getInstance() {
		if (instance == null) {
			instance = new EgretSDKManager();
		}
		return instance;
	}
}
