package com.welvelor.key;

/**
 * Constants used for persisting the user's pattern.
 * 
 */
public final class PreferenceKeys {

	/**
	 * Name of the store that holds the saved lock pattern.
	 */
	public static String cloudFileListKey = "PREFERENCE_LIST_SHARE_CLOUD_FILE_KEY";
	
	/**
	 * Entry name within the saved-pattern store. Store name and entry name together locate the
	 * pattern.
	 */
	public static String cloudFileListValue = "PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE";

	public static String lockActivitySuffix = ".LockScreenActivity";
	
	/**
	 * Name of the store that holds the pattern waiting to be confirmed.
	 */
	public static String cloudFileConfirmKey = "PREFERENCE_LIST_SHARE_CLOUD_FILE__CONFIRM_KEY";
	
	/**
	 * Entry name within the confirm store, the counterpart of cloudFileListValue.
	 */
	public static String cloudFileConfirmValue = "PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE_CONFIRM";
	
	
	
}
