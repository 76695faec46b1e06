/*
 * Callback with one method for each of two outcomes, agree or disagree.
 */
package com.sellevio.utils.plugin;

public interface GdprCallback {
	void agree();

	void disagree();
}
