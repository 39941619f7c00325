package com.draberen.plugins.crosspromo;

/**
 * Maps a content type (counting from 1) to the case of CrossPromoBridge._ShowContentType that
 * shows it: 1 more games, 2 an interstitial.
 */
final class ContentTypeCases {
	static final int[] CASES = {1, 2};
}
