/*
 * Stand-in for TwoWayView 0.1.4's org.lucasr.twowayview.R, which its AAR leaves to the app build:
 * the one styleable array that TwoWayView reads, made of framework attributes (values from its R.txt).
 */
package org.lucasr.twowayview;

public final class R
{
	public static final class styleable
	{
		public static final int[] TwoWayView = { 0x010100c4, 0x010100fb, 0x010100fc, 0x0101012b };
	}
}
