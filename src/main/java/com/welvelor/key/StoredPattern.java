package com.welvelor.key;

import java.util.List;

/**
 * A lock pattern as it is kept in a CloudFileStore.
 */
public class StoredPattern {
	/**
	 * Filled by Gson; it stays null when the JSON has no cells.
	 */
	public List<LockPatternView.Cell> cells;

	public List<LockPatternView.Cell> getCells() {
		return cells;
	}
}
