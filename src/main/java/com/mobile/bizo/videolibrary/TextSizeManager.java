/*
 * Keeps registered TextFitTextView instances at a shared maximum text size that starts at 50, and
 * sets itself as each view's text-size listener. shrinkMaxSize only lowers the value: at 50, a
 * call with 40 sets both max and text size of every view to 40, and a later call with 45 does
 * nothing.
 */
package com.mobile.bizo.videolibrary;

import java.util.HashSet;

public class TextSizeManager {
	/**
	 * A set, so registering one view twice keeps a single entry.
	 */
	private HashSet<TextFitTextView> views = new HashSet<TextFitTextView>();
	private float maxSize = 50;

	public TextSizeManager(float maxSize) {
		
	}
	
	public void registerView(TextFitTextView view) {
		views.add(view);
		view.setMaxSize(maxSize);
		view.setOnTextSizeListener(this);
	}
	
	public void shrinkMaxSize(float newMaxSize) {
		if(newMaxSize < maxSize) {
			maxSize = newMaxSize;
			for(TextFitTextView view : views) {
				view.setMaxSize(maxSize);
				view.setTextSize(maxSize);
			}
		}
	}
}
