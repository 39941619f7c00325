package com.draberen.plugins.crosspromo;

/**
 * The content types (counting from 1) that the game's ids stand for: id 0 more games (1), id 1 an
 * interstitial (2).
 */
final class ContentTypes {
	static int[] byId() {
		return new int[]{1, 2};
	}
}
