/*
 * Declares one method that maps a float value to an int color.
 */
package com.ap.Filters;

public interface Colormap {

	public int getColor(float value);
}
