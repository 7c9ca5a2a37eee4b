/*
 * Carries the game name the server gave for an installed package, and lets it pass between
 * components as a Parcel holding that one string.
 */
package com.ixdedex.yoyo.generic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's identification of an installed package (get_app_info).
 */
public class ServiceIdentifyPackageInfoBean implements Parcelable {
	private String game_name;

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only value written, so createFromParcel reads exactly one string back; a new field
		// must be written and read at the same position.
		dest.writeString(game_name);
	}

	public static final Creator<ServiceIdentifyPackageInfoBean> CREATOR = new Creator<ServiceIdentifyPackageInfoBean>() {
		@Override
		public ServiceIdentifyPackageInfoBean createFromParcel(Parcel source) {
			ServiceIdentifyPackageInfoBean bean = new ServiceIdentifyPackageInfoBean();
			// Sets the field directly instead of calling setGame_name; the result is the same.
			bean.game_name = source.readString();
			return bean;
		}

		@Override
		public ServiceIdentifyPackageInfoBean[] newArray(int size) {
			return new ServiceIdentifyPackageInfoBean[size];
		}
	};
}
