/*
 * Turns touches on a 3x3 grid into an ordered list of distinct cells and tells each listener as a
 * pattern starts, grows, ends and is cleared. The grid is a square of three cells per side centred
 * in the view, and hit testing and drawing share the centerX and centerY geometry. Listeners and
 * callers all get the one pattern list, which changes in place on each touch-down. The display
 * mode sets the path colour, and stealth mode hides the path but not the grid dots.
 */
package com.welvelor.key;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid on which a lock pattern is drawn. Touching down starts a new pattern, each cell the
 * finger passes is added once, and lifting the finger ends the pattern as detected.
 */
public class LockPatternView extends View {

	/** A cell of the grid, by row and column. */
	public static class Cell {
		private final int row;
		private final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Cell && ((Cell) other).row == row && ((Cell) other).column == column;
		}

		@Override
		public int hashCode() {
			// Unique for rows and columns 0 to 2, the only cells this view creates, so equal cells
			// hash alike.
			return row * 3 + column;
		}
	}

	/** The colour of the drawn path. */
	public enum DisplayMode {
		RED(Color.RED), ORANGE(0xFFFF8800), YELLOW(Color.YELLOW), GREEN(Color.GREEN);

		final int color;

		DisplayMode(int color) {
			this.color = color;
		}
	}

	public interface PatternListener {
		void onPatternStart();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);

		void onPatternCleared();
	}

	// One list for the view's whole life: callers keep the reference that getPattern gives.
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final List<PatternListener> listeners = new ArrayList<PatternListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.GREEN;
	private boolean tactileFeedbackEnabled;
	private boolean inStealthMode;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addListener(PatternListener listener) {
		listeners.add(listener);
	}

	public List<Cell> getPattern() {
		return pattern;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void setInStealthMode(boolean inStealthMode) {
		this.inStealthMode = inStealthMode;
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		invalidate();
		for (PatternListener listener : listeners) {
			listener.onPatternCleared();
		}
	}

	private float cellSize() {
		// Example: a 300 by 450 view gives cells of 100, and centerY adds a top margin of (450 -
		// 300) / 2 = 75, so row 0's centre sits at 125.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return (getWidth() - 3 * cellSize()) / 2 + (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		return (getHeight() - 3 * cellSize()) / 2 + (row + 0.5f) * cellSize();
	}

	private void addCellAt(float x, float y) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				Cell cell = new Cell(row, column);
				// A point counts only within a third of a cell from a centre, so a finger passing
				// between cells adds nothing, and contains keeps each cell to one entry.
				if (Math.hypot(x - centerX(column), y - centerY(row)) < cellSize() / 3 && !pattern.contains(cell)) {
					pattern.add(cell);
					if (tactileFeedbackEnabled) {
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					}
					invalidate();
					for (PatternListener listener : listeners) {
						listener.onPatternCellAdded(pattern);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				clearPattern();
				for (PatternListener listener : listeners) {
					listener.onPatternStart();
				}
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Historical points are the samples batched into this event; taking them in order
				// lets a quick swipe still add every cell it crossed.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				break;
			default:
				// Other actions, such as a cancel, go to View and skip the cell and detection
				// steps below.
				return super.onTouchEvent(event);
		}
		// Runs for down, move and up alike, so the cell under the first touch begins the pattern.
		addCellAt(event.getX(), event.getY());
		// A lift that reached no cell reports nothing.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !pattern.isEmpty()) {
			for (PatternListener listener : listeners) {
				listener.onPatternDetected(pattern);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		paint.setStrokeWidth(size / 12);
		paint.setColor(Color.LTGRAY);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				canvas.drawCircle(centerX(column), centerY(row), size / 10, paint);
			}
		}
		// The grey dots are drawn first so stealth mode still shows the grid.
		if (inStealthMode) {
			return;
		}
		paint.setColor(displayMode.color);
		for (int i = 0; i < pattern.size(); i++) {
			Cell cell = pattern.get(i);
			canvas.drawCircle(centerX(cell.column), centerY(cell.row), size / 6, paint);
			if (i > 0) {
				Cell previous = pattern.get(i - 1);
				canvas.drawLine(centerX(previous.column), centerY(previous.row),
						centerX(cell.column), centerY(cell.row), paint);
			}
		}
	}
}
