// Stand-in for the Hyphenate IM SDK: chat manager (conversations live only in this process).
package com.hyphenate.chat;

public class EMChatManager {
	EMChatManager() {
	}

	public void loadAllConversations() {
	}
}
