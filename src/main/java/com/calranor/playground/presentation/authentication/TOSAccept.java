package com.calranor.playground.presentation.authentication;

public class TOSAccept {
	/** What a game may add to the terms' acceptance; nothing in this build gives any. */
	public static class TOSAcceptCustomBase {
	}
}
