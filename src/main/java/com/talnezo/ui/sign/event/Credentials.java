/*
 * Read-only holder of a login and password; nothing in this class assigns either field.
 */
package com.talnezo.ui.sign.event;

public class Credentials {
	@SuppressWarnings("unused")
	private String login;
	@SuppressWarnings("unused")
	private String password;

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
