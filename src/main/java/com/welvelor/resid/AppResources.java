/*
 * Collects fixed integer constants in static nested holder classes, grouped as ids, a layout and a
 * string, for use without any instance.
 */
package com.welvelor.resid;

public final class AppResources
{
	public static final class IdRes {
		public final static int firstId = 2131361973;
		public final static int secondId = 2131361972;
		public final static int thirdId = 2131361971;
	}

	public static final class LayoutRes {
		public final static int changeButtonImageLayout = 2130903060;
	}

	public static final class StringRes {
		public static final int exitFromApp = 2131230780;
	}
}
