/*
 * Declares a one-argument float function evaluated for a given input.
 */
package com.ap.Filters;

public interface Function1D {

	public float evaluate(float value);
}
