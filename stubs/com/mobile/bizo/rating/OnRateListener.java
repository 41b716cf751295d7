// Stand-in for the maker's rating library's OnRateListener (the library is not available here).
package com.mobile.bizo.rating;

/**
 * Hears the rating the user gave.
 */
public interface OnRateListener
{
	void onRate(int rating, boolean rated);
}
