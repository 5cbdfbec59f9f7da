/*
 * Stores one saved login as a row of the tbl_fastlogin table: a broker code, a user name and a
 * password. The three-argument constructor fills all of them at once. The no-argument constructor
 * leaves them at zero and null, for code that fills the object field by field through the setters.
 */
package com.telvevan.trading.model.broker;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;

@ASMTableAnnotation(name = "tbl_fastlogin")
public class FastLogin {

	@ASMColumnAnnotation(autoIncrement = true, name = "id")
	private int    id;

	@ASMColumnAnnotation(columnType = ASMColumnType.INTEGER, name = "broker_code")
	private int    brokerCode;

	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "username", len = 50)
	private String userName;

	/**
	 * The password is held and returned as a plain String, in a column limited to 50 characters
	 * like the user name.
	 */
	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "password", len = 50)
	private String password;

	public FastLogin(){}

	public FastLogin(int brokerCode, String userName, String password) {
		this.brokerCode = brokerCode;
		this.userName = userName;
		this.password = password;
	}

	public int getBrokerCode() {
		return brokerCode;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public void setBrokerCode(int brokerCode) {
		this.brokerCode = brokerCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	

}
