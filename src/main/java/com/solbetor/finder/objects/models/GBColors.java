/*
 * Color ints in ARGB form: the top byte is alpha, so VIOLET is about half transparent and the
 * other three are opaque.
 */
package com.solbetor.finder.objects.models;

//Define custom colors 
	public abstract class GBColors {
		public static final int VIOLET = 0x804444FF;
		public static final int GRAY = 0xFFBDCAD1;
		public static final int DARKER_GRAY = 0xFF5C5C5C;
		public static final int DARK_GRAY  = 0xFF636363;
}
