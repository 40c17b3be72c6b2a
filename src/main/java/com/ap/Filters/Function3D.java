/*
 * Declares a float function of three float coordinates, x, y and z.
 */
package com.ap.Filters;

public interface Function3D {

	public float evaluate(float x, float y, float z);
}
