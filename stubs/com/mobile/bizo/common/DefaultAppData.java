// Stand-in for the maker's common library's DefaultAppData (the library is not available here).
package com.mobile.bizo.common;

/**
 * One advertised app: its id, name, kind of link, link, image and text.
 */
public class DefaultAppData {
	private final int id;
	private final String name;
	private final AppData.Type type;
	private final String url;
	private final int imageRes;
	private final int textRes;

	public DefaultAppData(int id, String name, AppData.Type type, String url, int imageRes, int textRes) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.imageRes = imageRes;
		this.textRes = textRes;
	}
}
