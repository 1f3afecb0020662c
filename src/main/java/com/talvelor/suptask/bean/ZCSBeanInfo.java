/*
 * Holds one account record of four strings plus an array of ZCSBeanInfoSubordinate entries, and
 * makes it Parcelable so Android can pass it between components. writeToParcel writes the fields
 * in a fixed order, and CREATOR reads them back in that same order. Each array element is handled
 * by ZCSBeanInfoSubordinate.CREATOR.
 */
package com.talvelor.suptask.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZCSBeanInfo implements Parcelable {

	private String unique_device;
	private String bx_uid;
	private String show_id;
	private String nickname;
	private ZCSBeanInfoSubordinate[] subordinate;

	public String getUnique_device() {
		return unique_device;
	}

	public ZCSBeanInfoSubordinate[] getSubordinate() {
		return subordinate;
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

	public void setSubordinate(ZCSBeanInfoSubordinate[] subordinate) {
		this.subordinate = subordinate;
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

	public ZCSBeanInfo(String unique_device, ZCSBeanInfoSubordinate[] subordinate, String bx_uid, String show_id, String nickname) {
		this.unique_device = unique_device;
		this.subordinate = subordinate;
		this.bx_uid = bx_uid;
		this.show_id = show_id;
		this.nickname = nickname;
	}

	public ZCSBeanInfo() {
	}

	public static final Creator<ZCSBeanInfo> CREATOR = new Creator<ZCSBeanInfo>() {
		@Override
		public ZCSBeanInfo createFromParcel(Parcel in) {
			// Reads must follow writeToParcel exactly: unique_device, subordinate, bx_uid,
			// show_id, nickname. Reordering either side shifts every later value into the wrong
			// field.
			ZCSBeanInfo dest = new ZCSBeanInfo();
			dest.unique_device = in.readString();
			// A null array written with writeTypedArray comes back as null, not as an empty array.
			dest.subordinate = in.createTypedArray(ZCSBeanInfoSubordinate.CREATOR);
			dest.bx_uid = in.readString();
			dest.show_id = in.readString();
			dest.nickname = in.readString();
			return dest;
		}

		@Override
		public ZCSBeanInfo[] newArray(int size) {
			return new ZCSBeanInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 states that no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.unique_device);
		dest.writeTypedArray(this.subordinate, flags);
		dest.writeString(this.bx_uid);
		dest.writeString(this.show_id);
		dest.writeString(this.nickname);
	}
}
