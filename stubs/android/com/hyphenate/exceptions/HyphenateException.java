// Stand-in for the Hyphenate IM SDK: checked exception carrying an IM error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public HyphenateException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
