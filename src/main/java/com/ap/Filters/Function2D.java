/*
 * Declares a float function of two float coordinates, x and y.
 */
package com.ap.Filters;

public interface Function2D {

	public float evaluate(float x, float y);
}
