/*
 * Describes one installed game by its package and launch activity, plus the name, channel and id
 * the server matched to it. It moves between components either as a Parcel or as JSON text.
 * writeToParcel and CREATOR must keep the same order of five strings, and toString builds the JSON
 * form.
 */
package com.ixdedex.yoyo.generic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local game: its package and launch activity, with the name/channel/id the server gave it.
 * toString is a JSON object of the fields (FloatWndDataUtils saves it and reads it back).
 */
public class GameInfoParcelableBean implements Parcelable {
	private String packageName;
	private String mainActivityName;
	private String game_name;
	private String channel;
	private String game_id;

	/**
	 * Leaves every field null; toString on such a bean gives an empty JSON object.
	 */
	public GameInfoParcelableBean() {
	}

	public GameInfoParcelableBean(String packageName, String mainActivityName) {
		this.packageName = packageName;
		this.mainActivityName = mainActivityName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMainActivityName() {
		return mainActivityName;
	}

	public void setMainActivityName(String mainActivityName) {
		this.mainActivityName = mainActivityName;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	@Override
	public String toString() {
		// JSONObject.put with a null value removes that key, so fields that are still null are
		// absent from the output rather than written as null.
		JSONObject jo = new JSONObject();
		try {
			jo.put("packageName", packageName);
			jo.put("mainActivityName", mainActivityName);
			jo.put("game_name", game_name);
			jo.put("channel", channel);
			jo.put("game_id", game_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters: createFromParcel reads the strings back in exactly this order, so a new
		// field must go at the same position in both places.
		dest.writeString(packageName);
		dest.writeString(mainActivityName);
		dest.writeString(game_name);
		dest.writeString(channel);
		dest.writeString(game_id);
	}

	public static final Creator<GameInfoParcelableBean> CREATOR = new Creator<GameInfoParcelableBean>() {
		@Override
		public GameInfoParcelableBean createFromParcel(Parcel source) {
			// Java evaluates the two readString arguments left to right, so packageName is read
			// before mainActivityName, matching writeToParcel.
			GameInfoParcelableBean bean = new GameInfoParcelableBean(source.readString(), source.readString());
			bean.game_name = source.readString();
			bean.channel = source.readString();
			bean.game_id = source.readString();
			return bean;
		}

		@Override
		public GameInfoParcelableBean[] newArray(int size) {
			return new GameInfoParcelableBean[size];
		}
	};
}
