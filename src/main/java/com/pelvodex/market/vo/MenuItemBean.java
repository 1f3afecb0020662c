package com.pelvodex.market.vo;

/**
 * An entry of the side menu and the manage page: a function or an app.
 */
public class MenuItemBean {

	private int id;
	private int type;
	private String title;
	private android.graphics.drawable.Drawable logo;
	private int function_code;
	private String package_name;
	private int updateNum;
	private boolean showEggMess;
	private boolean showManagerMess;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public android.graphics.drawable.Drawable getLogo() {
		return logo;
	}

	public void setLogo(android.graphics.drawable.Drawable logo) {
		this.logo = logo;
	}

	public int getFunction_code() {
		return function_code;
	}

	public void setFunction_code(int function_code) {
		this.function_code = function_code;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public int getUpdateNum() {
		return updateNum;
	}

	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}

	public boolean isShowEggMess() {
		return showEggMess;
	}

	public void setShowEggMess(boolean showEggMess) {
		this.showEggMess = showEggMess;
	}

	public boolean isShowManagerMess() {
		return showManagerMess;
	}

	public void setShowManagerMess(boolean showManagerMess) {
		this.showManagerMess = showManagerMess;
	}
}
