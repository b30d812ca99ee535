// Stand-in for the Hyphenate IM SDK: accounts and the signed-in user kept in memory for this process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
	static final int INVALID_USER_NAME = 101;
	static final int INVALID_PASSWORD = 202;
	static final int USER_ALREADY_EXIST = 203;
	static final int USER_NOT_FOUND = 204;

	private static final EMClient INSTANCE = new EMClient();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	/** Forgets every account and signs out; for tests. */
	public static void reset() {
		synchronized (INSTANCE) {
			INSTANCE.accounts.clear();
			INSTANCE.currentUser = null;
		}
		INSTANCE.chatManager.clear();
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	/** Calls back on the calling thread. */
	public void login(String username, String password, EMCallBack callback) {
		int code = 0;
		synchronized (this) {
			String stored = username == null ? null : accounts.get(username);
			if (stored == null) {
				code = USER_NOT_FOUND;
			} else if (!stored.equals(password)) {
				code = INVALID_PASSWORD;
			} else {
				currentUser = username;
			}
		}
		if (code == USER_NOT_FOUND) {
			callback.onError(code, "user not found");
		} else if (code == INVALID_PASSWORD) {
			callback.onError(code, "invalid password");
		} else {
			callback.onSuccess();
		}
	}

	public synchronized void createAccount(String username, String password) throws HyphenateException {
		if (username == null || username.isEmpty()) {
			throw new HyphenateException(INVALID_USER_NAME, "invalid user name");
		}
		if (accounts.containsKey(username)) {
			throw new HyphenateException(USER_ALREADY_EXIST, "user already exists");
		}
		accounts.put(username, password == null ? "" : password);
	}

	/** Signs out and calls back on the calling thread. */
	public void logout(boolean unbindToken, EMCallBack callback) {
		// The unbindToken argument is ignored here, whereas the real SDK uses it to decide whether
		// to unbind the device's push token on sign-out.
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
