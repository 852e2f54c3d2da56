/*
 * Callback the tasks call from onPostExecute with the response code and the full result.
 */
package com.brideno.sdk.task;

import com.brideno.sdk.domain.ResultCode;

public interface TaskListener {
	public void onResponse(int code, ResultCode result);
}
