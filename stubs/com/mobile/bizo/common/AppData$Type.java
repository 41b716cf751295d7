// Stand-in for the maker's common library's AppData.Type (the library is not available here).
package com.mobile.bizo.common;

/**
 * Where an advertised app is found.
 */
public enum AppData$Type {
	MARKET
}
