package com.zentezo.bean;

/**
 * Plain holder for a username and password. Both start null and are stored and returned as given,
 * with no checking.
 */
public class TwitterInfo {
	private String username = null;
	private String password = null;

	/**
	 * 获取username
	 * 
	 * @return - String 返回 username
	 */
	public String getusername() {
		return username;
	}

	/**
	 * 设置username
	 * 
	 * @param username
	 *            将对username进行设置
	 */
	public void setusername(String username) {
		this.username = username;
	}

	/**
	 * 获取password
	 * 
	 * @return - String 返回 password
	 */
	public String getpassword() {
		return password;
	}

	/**
	 * 设置password
	 * 
	 * @param password
	 *            将对password进行设置
	 */
	public void setpassword(String password) {
		this.password = password;
	}

}
