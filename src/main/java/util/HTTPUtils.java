/*
 * Holds one Volley queue built from the application context by init(), which must run before
 * postVolley or the queue is null. postVolley sends a POST form with caching off, the listener
 * acting as both success and error callback.
 */
package util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the web service; the reply body is handed on unchanged on the main thread.
 */
public class HTTPUtils {
	private static RequestQueue queue;

	public static void init(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static void postVolley(String url, final Map<String, String> params, VolleyListener listener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> form = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Null values become empty strings, so every key is still sent.
					form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Decodes as UTF-8 whatever the Content-Type header says; StringRequest by
					// default takes the header's charset, falling back to ISO-8859-1.
					String body = new String(response.data, "UTF-8");
					return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return super.parseNetworkResponse(response);
				}
			}
		};
		request.setShouldCache(false);
		queue.add(request);
	}
}
