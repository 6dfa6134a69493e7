package com.talvavex.shop.net;

import com.talvavex.base.RBDataItem;

/**
 * Receives the outcome of a ShopRequest on the UI thread.
 */
public interface IServerFeedback {

	public void serverRequestOk(RBDataItem response, String requestId);

	/**
	 * code is the HTTP status, or -1 when the server could not be reached.
	 */
	public void serverRequestFailed(int code);
}
