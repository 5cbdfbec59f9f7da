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
	
	private String nameFa;
	private String nameEn;
	private int retryCount;
	private Date startDate;
	private Date endDate;
	private boolean active;
	private int maxAttempts;
	/**
	 * A short holds at most 32767, and an int argument to setBrokerCode needs an explicit cast that can
	 * wrap larger values.
	 */
	private short brokerCode;
	public short getLevel() {
		return brokerCode;
	}

	public short getId() {
		return brokerCode;
	}

	/**
	 * getLevel, getId, getCode, getBrokerId and getBrokerCode all return the broker code.
	 */
	public short getCode() {
		return brokerCode;
	}

	public short getBrokerId() {
		return brokerCode;
	}

	public short getBrokerCode() {
		return brokerCode;
	}

	/**
	 * The Persian name in Persian, the English name otherwise.
	 */
	public String getName() {
		return AppState.getLanguage() == Language.LANGUAGE_FA ? nameFa : nameEn;
	}

	private int timeoutSeconds;
	private Bitmap avatar;

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void setNameFa(String nameFa) {
		this.nameFa = nameFa;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setBrokerCode(short brokerCode) {
		this.brokerCode = brokerCode;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getNameFa() {
		return nameFa;
	}

	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getNameEn() {
		return nameEn;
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
