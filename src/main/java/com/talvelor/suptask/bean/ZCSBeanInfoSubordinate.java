/*
 * Holds one subordinate record of five strings and makes it Parcelable, so ZCSBeanInfo can write
 * and rebuild an array of them inside its own parcel. writeToParcel and CREATOR both use the order
 * unique_device, sub_uid, bx_uid, show_id, nickname.
 */
package com.talvelor.suptask.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZCSBeanInfoSubordinate implements Parcelable {

	private String unique_device;
	private String sub_uid;
	private String bx_uid;
	private String show_id;
	private String nickname;

	public String getUnique_device() {
		return unique_device;
	}

	public String getSub_uid() {
		return sub_uid;
	}

	public String getBx_uid() {
		return bx_uid;
	}

	public String getShow_id() {
		return show_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setUnique_device(String unique_device) {
		this.unique_device = unique_device;
	}

	public void setSub_uid(String sub_uid) {
		this.sub_uid = sub_uid;
	}

	public void setBx_uid(String bx_uid) {
		this.bx_uid = bx_uid;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Every field is a String, so a field read in the wrong position would not fail but would
	 * silently hold another field's value. Keep this order identical to writeToParcel.
	 */
	public static final Creator<ZCSBeanInfoSubordinate> CREATOR = new Creator<ZCSBeanInfoSubordinate>() {
		@Override
		public ZCSBeanInfoSubordinate createFromParcel(Parcel in) {
			ZCSBeanInfoSubordinate dest = new ZCSBeanInfoSubordinate();
			dest.unique_device = in.readString();
			dest.sub_uid = in.readString();
			dest.bx_uid = in.readString();
			dest.show_id = in.readString();
			dest.nickname = in.readString();
			return dest;
		}

		@Override
		public ZCSBeanInfoSubordinate[] newArray(int size) {
			// Returns an array of nulls for the platform to fill.
			return new ZCSBeanInfoSubordinate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.unique_device);
		dest.writeString(this.sub_uid);
		dest.writeString(this.bx_uid);
		dest.writeString(this.show_id);
		dest.writeString(this.nickname);
	}
}
