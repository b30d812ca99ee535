// Stand-in for the Hyphenate IM SDK: chat manager (conversations live only in this process).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();

	EMChatManager() {
	}

	public void loadAllConversations() {
	}

	/** The conversation between the signed-in user and this one, oldest first. */
	public synchronized List<EMMessage> getMessages(String user) {
		List<EMMessage> list = conversations.get(key(EMClient.getInstance().getCurrentUser(), user));
		return list == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(list);
	}

	public synchronized void sendText(String user, String text) {
		String from = EMClient.getInstance().getCurrentUser();
		String key = key(from, user);
		if (!conversations.containsKey(key)) {
			conversations.put(key, new ArrayList<EMMessage>());
		}
		conversations.get(key).add(new EMMessage(from, text));
	}

	synchronized void clear() {
		conversations.clear();
	}

	private static String key(String a, String b) {
		return a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
	}
}
