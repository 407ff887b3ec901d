/*
 * Declares an empty class with only a no-argument constructor and no state.
 */
package com.calletor.smarthomeforlinuxapp.util;

public class Placeholder {
	
	public Placeholder() {
	}
	 
}
