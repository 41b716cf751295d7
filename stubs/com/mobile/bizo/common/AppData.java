// Stand-in for the maker's common library's AppData (the library is not available here).
package com.mobile.bizo.common;

/**
 * An advertised app's data; only its kind of link is used here.
 */
public class AppData {
	/**
	 * Where an advertised app is found.
	 */
	public enum Type {
		MARKET
	}
}
