/*
 * Base listener for account events. Every method has an empty body, so a subclass overrides only
 * the events it cares about and the rest are silently dropped. HmManager stores instances of it
 * and hands them to its login screens.
 */
package com.jay.sdk.hm;

/**
 * Implements only IHmCallBackOnes, not IHmCallBack, so HmManager has to wrap IHmCallBack listeners
 * in an anonymous subclass rather than store them directly.
 */
public abstract class HmCallback implements IHmCallBackOnes {

	@Override
	public void loginSuccess(String token) {

	}

	public void loginFailed(String msg) {

	}

	public void fastLoginSuccess(String msg) {

	}

	public void fastLoginFailed(String msg) {

	}

	public void registerSuccess(String msg) {

	}

	public void registerFailed(String msg) {

	}

	public void quickRegisterSuccess(String msg) {

	}

	public void quickRegisterFailed(String msg) {

	}

	public void bindEmailSuccess() {

	}

	public void bindEmailFailed(String msg) {

	}

	public void bindAccountSuccess(String msg) {

	}

	public void bindAccountFailed(String msg) {

	}

	public void modifyPasswordSuccess() {

	}

	public void modifyPasswordFailed(String msg) {

	}

	public void retrievePasswordSuccess() {

	}

	public void retrievePasswordFailed(String msg) {

	}

	public void BindUserAccount(String msg) {

	}

	public void switchUserAccount(String msg) {

	}

	public void signOutNowPlayer() {

	}

	public void autherVerificaSuccess() {

	}

	public void autherVerificaFailed() {

	}

	/**
	 * Belongs to no interface, so the IHmCallBack and IHmCallBackOnes adapters in HmManager leave
	 * it as this no-op.
	 */
	public void NotbeOnDestory(){
	}

}
