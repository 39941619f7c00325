package com.draberen.plugins.hc;

import com.draberen.plugins.activity.BridgeActivity;

/**
 * Set on ArtBridge's worker threads: an exception that escapes a request is reported to Unity as
 * that request's failure, with the given error code and request token.
 */
class RequestExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final int requestState;
	private final int errorCode;
	private final int requestToken;

	RequestExceptionHandler(ArtBridge artBridge, int requestState, int errorCode, int requestToken)
	{
		this.requestState = requestState;
		this.errorCode = errorCode;
		this.requestToken = requestToken;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		BridgeActivity.Log("ArtBridge", "Uncaught exception in request " + requestState + ": " + throwable);
		ArtBridge.sendStatus(requestState, 0, errorCode, requestToken);
	}
}
