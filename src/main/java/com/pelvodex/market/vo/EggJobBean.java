/*
 * Carries one egg-earning job shown to the user: app and job ids, title, reward count, time and
 * count limits, status and failure texts, an integer state and a check type. State codes run from
 * JOB_CAN_REQUEST to JOB_EGGS_NONE, and check types use the CHECK_TYPE constants. The setters
 * store any int without checking it against these sets, so callers must pass one of the defined
 * codes themselves.
 */
package com.pelvodex.market.vo;

import java.io.Serializable;

public class EggJobBean implements Serializable {

	private static final long serialVersionUID = 134L;

	// 定义状态码
	public static final int JOB_CAN_REQUEST = 1;
	public static final int JOB_CAN_REQUEST_LATER = 2;
	public static final int JOB_CHECKING = 3;
	public static final int JOB_CHECK_FAILED = 4;
	public static final int JOB_FINISH = 5;
	public static final int JOB_TIME_OUT = 6;
	public static final int JOB_EGGS_NONE = 7;
	
	// 定义点
	public static final int CHECK_TYPE_0 = 1;
	public static final int CHECK_TYPE_2 = 2;
	public static final int CHECK_TYPE_3 = 3;
	public static final int CHECK_TYPE_4 = 4;
	public static final int CHECK_TYPE_6 = 6;
	public static final int CHECK_TYPE_7 = 7;
	public static final int CHECK_TYPE_8 = 8;
	
	/**
	 * Starts true, so a freshly built job stays clickable until setCanClick(false) is called.
	 */
	private boolean canClick = true;

	private String app_id;
	private String job_id;
	private String job_title;
	/**
	 * A primitive int, so it reads 0 until setJob_eggs_num is called.
	 */
	private int job_eggs_num;
	private String job_state_mess = null;
	private String job_time_limit;
	private String job_num_limit = null;//完成情况
	private String job_surplus_num = null;
	private String job_check_failed = null;
	private String job_userrequired = null;
	/**
	 * The initial -1 matches none of the CHECK_TYPE constants, so a job whose check type was never
	 * set reports a value outside every code.
	 */
	private int job_checkType = -1;//验证方法
	private int job_state = JOB_CAN_REQUEST;
	

	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getJob_id() {
		return job_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public int getJob_eggs_num() {
		return job_eggs_num;
	}

	public void setJob_eggs_num(int job_eggs_num) {
		this.job_eggs_num = job_eggs_num;
	}

	public int getJob_state() {
		return job_state;
	}

	public void setJob_state(int job_state) {
		this.job_state = job_state;
	}

	public String getJob_state_mess() {
		return job_state_mess;
	}

	public void setJob_state_mess(String job_state_mess) {
		this.job_state_mess = job_state_mess;
	}

	public String getJob_time_limit() {
		return job_time_limit;
	}

	public void setJob_time_limit(String job_time_limit) {
		this.job_time_limit = job_time_limit;
	}

	public String getJob_num_limit() {
		return job_num_limit;
	}

	public void setJob_num_limit(String job_num_limit) {
		this.job_num_limit = job_num_limit;
	}

	public String getJob_surplus_num() {
		return job_surplus_num;
	}

	public void setJob_surplus_num(String job_surplus_num) {
		this.job_surplus_num = job_surplus_num;
	}

	public String getJob_check_failed() {
		return job_check_failed;
	}

	public void setJob_check_failed(String job_check_failed) {
		this.job_check_failed = job_check_failed;
	}

	public int getJob_checkType() {
		return job_checkType;
	}

	public void setJob_checkType(int job_checkType) {
		this.job_checkType = job_checkType;
	}

	public String getJob_userrequired() {
		return job_userrequired;
	}

	public void setJob_userrequired(String job_userrequired) {
		this.job_userrequired = job_userrequired;
	}


}
