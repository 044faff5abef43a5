/*
 * Declares one callback, onPageChanged, which takes an int page position.
 */
package com.evbetia.customview;

public interface PageChangeObserver {
	void onPageChanged(int position);
}
