/*
 * Event pairing an account id with a ZenlavioProfileState, both held as passed in public fields.
 */
package com.syvivel.pnaslibraryapi.callback;

import app.util2.LogUtil2;

import com.syvivel.api.ZenlavioProfileState;

public class RegistrationStateChangedCallbackEvent {

	public int accountId;

	public ZenlavioProfileState profileState;

	public RegistrationStateChangedCallbackEvent(int accountId, ZenlavioProfileState profileState) {
		// Logs only the word "new" at debug level; neither the account id nor the state appears in
		// the message.
		LogUtil2.debug("RegistrationStateChangedCallbackEvent","new ");
		this.accountId = accountId;
		this.profileState = profileState;
	}

	public int getAccountId() {
		return accountId;
	}

	public ZenlavioProfileState getProfileState() {
		return profileState;
	}
}
