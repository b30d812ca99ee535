/*
 * Joins Volley's string response listener and error listener so one object handles both outcomes.
 */
package util;

import com.android.volley.Response;

public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {

	
}
