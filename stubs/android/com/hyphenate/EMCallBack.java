// Stand-in for the Hyphenate IM SDK: result callback of an asynchronous IM call.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
