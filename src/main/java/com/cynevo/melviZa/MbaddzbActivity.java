package com.cynevo.melviZa;

/**
 * Writes a weekly report (周报, type "2"): MbaddrbActivity with the week's labels and keys.
 */
public class MbaddzbActivity extends MbaddrbActivity {

	@Override
	protected boolean isWeekly() {
		return true;
	}
}
