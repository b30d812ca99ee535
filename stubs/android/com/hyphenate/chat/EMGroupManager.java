// Stand-in for the Hyphenate IM SDK: group manager (this stand-in keeps no groups).
package com.hyphenate.chat;

public class EMGroupManager {
	EMGroupManager() {
	}

	public void loadAllGroups() {
	}
}
