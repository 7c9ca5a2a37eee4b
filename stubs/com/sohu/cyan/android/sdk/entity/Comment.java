package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the Changyan comment entity (not served by any public registry).
 */
public class Comment {

	public static class Passport {
		public String nickname;
	}

	public Passport passport;
	public String content;
	public long create_time;
}
