/*
 * Connection data shared by both steps: the credentials and the base URI that DataRepository puts
 * in front of every request path.
 */
package com.quadalin.collaborator.migrator.data;

public class Settings {

	private final String userName;
	private final String userPsw;
	private final String twcURI;

	public Settings(String userName, String userPsw, String twcURI) {
		this.userName = userName;
		this.userPsw = userPsw;
		this.twcURI = twcURI;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPsw() {
		return userPsw;
	}

	public String getTwcURI() {
		return twcURI;
	}

}
