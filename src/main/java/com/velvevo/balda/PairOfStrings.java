package com.velvevo.balda;

/**
 * A pair of words of one round: Android's first, the player's second.
 */
class PairOfStrings {
	public String first;
	public String second;

	PairOfStrings(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
