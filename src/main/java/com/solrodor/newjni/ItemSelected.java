/*
 * Declares one callback, isImageSelected, taking and returning nothing.
 */
package com.solrodor.newjni;

public interface ItemSelected {

	public void isImageSelected();
	
}
