/*
 * Carries an app's package name, launch activity name and optional identification data. It is
 * stored in the float_window table keyed by package name and can be passed between components as a
 * Parcelable.
 */
package com.ixdedex.yoyo.generic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

@Table(name = "float_window")
public class AppInfoBean implements Parcelable{
	@Id
	public String packageName;
	public String mainActivityName;
	public ServiceIdentifyPackageInfoBean identifyInfo;

	
	public AppInfoBean() {
		
	}
	
	public AppInfoBean(String packageName, String mainActivityName) {
		this.packageName = packageName;
		this.mainActivityName = mainActivityName;
	}
	@Override
	public String toString() {
		return "AppInfoBean [packageName=" + packageName + ", identifyInfo="
				+ identifyInfo + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(packageName);
		out.writeString(mainActivityName);
		out.writeParcelable(identifyInfo, flags);
	}
	public static final Parcelable.Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {

		@Override
		public AppInfoBean createFromParcel(Parcel source) {
			AppInfoBean instance = new AppInfoBean();
			instance.packageName = source.readString();
			instance.mainActivityName = source.readString();
			// The nested object is read with its own class's loader so that its creator can be
			// found. A null written by writeParcelable reads back as null.
			instance.identifyInfo = source.readParcelable(ServiceIdentifyPackageInfoBean.class.getClassLoader());
			return instance;
		}

		@Override
		public AppInfoBean[] newArray(int size) {
			return new AppInfoBean[size];
		}
	};
}
