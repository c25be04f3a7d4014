/*
 * Holds one email's identifier, target address, CC, BCC, subject, body and save date as strings.
 * They are set either all at once through the seven-argument constructor or one by one through
 * setters after the no-argument constructor.
 */
package com.zentezo.bean;

import java.io.Serializable;

public class Mail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _ID;
	private String TARGET_MAIL;
	private String CC;
	private String BCC;
	private String SUBJECT;
	private String BODY;
	private String SAVE_DATE;

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String getTARGET_MAIL() {
		return TARGET_MAIL;
	}

	public void setTARGET_MAIL(String tARGET_MAIL) {
		TARGET_MAIL = tARGET_MAIL;
	}

	public String getCC() {
		return CC;
	}

	public void setCC(String cC) {
		CC = cC;
	}

	public String getBCC() {
		return BCC;
	}

	public void setBCC(String bCC) {
		BCC = bCC;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		SUBJECT = sUBJECT;
	}

	public String getBODY() {
		return BODY;
	}

	public void setBODY(String bODY) {
		BODY = bODY;
	}

	public String getSAVE_DATE() {
		return SAVE_DATE;
	}

	public void setSAVE_DATE(String sAVE_DATE) {
		SAVE_DATE = sAVE_DATE;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Includes the full BODY, so output length grows with the message.
		return "Mail [_ID=" + _ID + ", TARGET_MAIL=" + TARGET_MAIL + ", CC="
				+ CC + ", BCC=" + BCC + ", SUBJECT=" + SUBJECT + ", BODY="
				+ BODY + ", SAVE_DATE=" + SAVE_DATE + "]";
	}

	/**
	 * Arguments are stored as given, with no checks, so null or empty strings pass straight
	 * through. Callers must pass them in the order _ID, target, CC, BCC, subject, body, save date.
	 */
	public Mail(String _ID, String tARGET_MAIL, String cC, String bCC,
			String sUBJECT, String bODY, String sAVE_DATE) {
		super();
		this._ID = _ID;
		TARGET_MAIL = tARGET_MAIL;
		CC = cC;
		BCC = bCC;
		SUBJECT = sUBJECT;
		BODY = bODY;
		SAVE_DATE = sAVE_DATE;
	}

	public Mail() {

	}
}
