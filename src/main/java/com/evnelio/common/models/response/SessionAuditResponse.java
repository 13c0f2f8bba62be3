package com.evnelio.common.models.response;

import gc.Expose;
import gc.SerializedName;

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
