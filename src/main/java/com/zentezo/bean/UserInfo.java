package com.zentezo.bean;

import java.io.Serializable;

/**
 *The bean of user 's information
 */
public class UserInfo implements Serializable{
	
	/**
	 * Fixed at 1L so serialized instances stay readable across compatible changes to the class.
	 * Changing it makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	private String primaryTelephone;
	private String emailAddress;
	/**
	 * Kept as a plain string. No date format or range is checked.
	 */
	private String viewingDate;
	/**
	 * Get first name.
	 * @return First name.
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * Set first name in this object.
	 * @param firstName The new first name.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	/**
	 * Get last name.
	 * @return Last name.
	 */
	public String getLastName() {
		return lastName;
	}
	/**
	 * Set last name in this object.
	 * @param lastName The new last name.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * Get primary telephone number.
	 * @return Primary telephone number.
	 */
	public String getPrimaryTelephone() {
		return primaryTelephone;
	}
	/**
	 * Set primary telephone number in this object.
	 * @param primaryTelephone the new primary telephone number.
	 */
	public void setPrimaryTelephone(String primaryTelephone) {
		this.primaryTelephone = primaryTelephone;
	}
	/**
	 * Get email address.
	 * @return Email address.
	 */
	public String getEmailAddress() {
		return emailAddress;
	}
	/**
	 * Set email address in this object.
	 * @param emailAddress The new email address.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	/**
	 * Get preferred viewing date.
	 * @return The preferred viewing date.
	 */
	public String getViewingDate() {
		return viewingDate;
	}
	/**
	 * Set preferred viewing date in this object.
	 * @param viewingDate The new preferred viewing date.
	 */
	public void setViewingDate(String viewingDate) {
		this.viewingDate = viewingDate;
	}
	/**
	 * Get the serial version UID.
	 * @return The serial version UID.
	 */
	public static long getSerialversionuid() {
		// Static, and always returns the constant 1L.
		return serialVersionUID;
	}
	/**
	 * Create an UserInfo object.
	 * @param firstName The user's first name.
	 * @param lastName The user's last name.
	 * @param primaryTelephone The user's telephone
	 * @param emailAddress The user's email address.
	 * @param viewingDate The user's preferred viewing date.
	 */
	public UserInfo(String firstName, String lastName,
			String primaryTelephone, String emailAddress, String viewingDate) {
		// Stores all five arguments as given, nulls included, with no validation.
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.primaryTelephone = primaryTelephone;
		this.emailAddress = emailAddress;
		this.viewingDate = viewingDate;
	}
	/**
	 * Create an UserInfo object.
	 */
	public UserInfo() {
		// Leaves all five fields null until their setters are called.
		super();
	}
	
	
}
