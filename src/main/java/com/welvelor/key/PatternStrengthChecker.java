package com.welvelor.key;

import java.util.List;

/**
 * Rates a lock pattern by how many of the nine cells it uses.
 */
public class PatternStrengthChecker {

	public enum Strength {
		WEAK, AVERAGE, GOOD, EXCELLENT
	}

	public Strength evaluate(List<LockPatternView.Cell> cells) {
		// 1 to 4 cells are weak, 5 to 6 average, 7 to 8 good, and all 9 excellent. An empty list
		// is weak.
		if (cells.size() <= 4) {
			return Strength.WEAK;
		} else if (cells.size() <= 6) {
			return Strength.AVERAGE;
		} else if (cells.size() <= 8) {
			return Strength.GOOD;
		}
		return Strength.EXCELLENT;
	}
}
