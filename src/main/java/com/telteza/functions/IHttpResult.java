/*
 * Callback taking a Context and a raw response string.
 */
package com.telteza.functions;

import android.content.Context;

public interface IHttpResult {
	
	void handleResult(Context context, String result);
}
