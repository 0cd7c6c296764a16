/*
 * Consumer, passed to the search menu handler, that ends the app selector with an OK result so its
 * checked items are returned.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.contracts.Consumer;

class AppSelectedListener implements Consumer<Object> {

	final ActivityAppSelector selector;
	
	AppSelectedListener(ActivityAppSelector selector) {
		super();
		this.selector = selector;
	}

	@Override
	public void accept(Object param) {
		selector.finishWithResult(true);
	}
}
