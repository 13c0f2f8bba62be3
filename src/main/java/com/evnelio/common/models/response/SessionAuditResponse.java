package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds only the request ID sent back for an audit call.
 */
public class SessionAuditResponse {

	@Expose
	@SerializedName("requestID")
	private String requestID;

	public String getRequestID() {
		return requestID;
	}

}
