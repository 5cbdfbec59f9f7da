package com.telvevan.trading.model.broker;

import android.graphics.Bitmap;

import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;

import java.util.Date;

/**
 * Profile values with no validation. The setters keep the caller's Date and Bitmap references, so
 * later changes to those objects show here.
 */
public class AccountProfile {
	
	private String code;
	private String description;
	private int retryCount;
	private Date startDate;
	private Date endDate;
	private boolean active;
	private int maxAttempts;
	/**
	 * A short holds at most 32767, and an int argument to setLevel needs an explicit cast that can
	 * wrap larger values.
	 */
	private short level;
	public short getLevel() {
		return level;
	}

	public short getId() {
		return level;
	}

	/**
	 * The broker code is the level; getCode, getBrokerId and getBrokerCode name it too.
	 */
	public short getCode() {
		return level;
	}

	public short getBrokerId() {
		return level;
	}

	public short getBrokerCode() {
		return level;
	}

	/**
	 * The Persian name in Persian, the English name otherwise.
	 */
	public String getName() {
		return AppState.getLanguage() == Language.LANGUAGE_FA ? code : description;
	}

	private int timeoutSeconds;
	private Bitmap avatar;

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getNameFa() {
		return code;
	}

	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getNameEn() {
		return description;
	}

	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public Bitmap getLogo() {
		return avatar;
	}
	
	

}
