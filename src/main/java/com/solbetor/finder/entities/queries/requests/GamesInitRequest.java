/*
 * Login payload for the games feature: login type, user id, name and two password strings are
 * public fields, each also writable through a matching setter; the class has no getters.
 */
package com.solbetor.finder.entities.queries.requests;

public class GamesInitRequest extends BaseRequest {

	public int loginType;
	/**
	 * Stays 0 until set, unlike GamesRequest, which fills its id from GamesController at
	 * construction.
	 */
	public int gameUserId;
	public String loginName;
	public String loginPassword;
	public String loginPassword2;

	public void setLoginType(final int loginType) {
		this.loginType = loginType;
	}

	public void setGameUserId(final int gameUserId) {
		this.gameUserId = gameUserId;
	}

	public void setLoginName(final String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPassword(final String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public void setLoginPassword2(final String loginPassword2) {
		this.loginPassword2 = loginPassword2;
	}

}
