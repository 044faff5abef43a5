package com.evbetia.customview;

/**
 * One category row of the navigation drawer.
 */
public class NavDrawerItem {

	private final String title;
	/**
	 * A drawable resource id, such as R.drawable.music.
	 */
	private final int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
