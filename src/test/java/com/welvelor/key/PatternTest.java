/*
 * Checks the new-pattern flow and the strength scale. A five-cell drawing in
 * LockScreenEditActivity is rated average, shown in orange and offers Save, which opens the
 * confirm screen; there a four-cell drawing is refused and the same five cells are then saved and
 * start MainService.
 */
package com.welvelor.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welvelor.key.LockPatternView.Cell;
import com.welvelor.key.LockPatternView.DisplayMode;
import com.welvelor.key.PatternStrengthChecker.Strength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PatternTest extends AppTest {

	@Test
	public void drawnPatternIsConfirmedAndSaved() {
		LockScreenEditActivity edit = Robolectric.buildActivity(LockScreenEditActivity.class).setup().get();
		LockPatternView view = (LockPatternView) edit.findViewById(R.id.patternedit);
		// Cells 0, 1, 2, 5 and 8 are the top row and then down the right column.
		draw(view, 0, 1, 2, 5, 8);
		assertEquals(app.getString(R.string.strength_average), ((TextView) edit.findViewById(R.id.resultedit)).getText().toString());
		assertEquals(DisplayMode.ORANGE, ReflectionHelpers.getField(view, "displayMode"));
		View save = edit.findViewById(R.id.btn_save);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		assertEquals(LockScreenConfirmActivity.class.getName(), nextActivity().getComponent().getClassName());

		LockScreenConfirmActivity confirm = Robolectric.buildActivity(LockScreenConfirmActivity.class).setup().get();
		draw((LockPatternView) confirm.findViewById(R.id.patternedit), 0, 1, 2, 5);
		// A mismatch leaves the pattern key unwritten.
		assertNull(MainPreferenceActivity.getSavedPattern(app));
		assertFalse(confirm.isFinishing());
		draw((LockPatternView) confirm.findViewById(R.id.patternedit), 0, 1, 2, 5, 8);
		assertEquals(Arrays.asList(new Cell(0, 0), new Cell(0, 1), new Cell(0, 2), new Cell(1, 2), new Cell(2, 2)),
				MainPreferenceActivity.getSavedPattern(app));
		assertEquals(MainService.class.getName(), nextService().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void strengthGrowsWithTheCells() {
		// Indexed by cell count with index 0 unused: four or fewer is weak, five and six average,
		// seven and eight good, nine excellent.
		Strength[] bySize = { null, Strength.WEAK, Strength.WEAK, Strength.WEAK, Strength.WEAK, Strength.AVERAGE,
				Strength.AVERAGE, Strength.GOOD, Strength.GOOD, Strength.EXCELLENT };
		List<Cell> cells = new ArrayList<Cell>();
		for (int size = 1; size <= 9; size++) {
			// Adds cells row by row, so each pass holds size distinct cells.
			cells.add(new Cell((size - 1) / 3, (size - 1) % 3));
			assertEquals(bySize[size], new PatternStrengthChecker().evaluate(cells));
		}
	}
}
