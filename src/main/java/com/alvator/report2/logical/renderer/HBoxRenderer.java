/*
 * Renders a visible HBox as one Rectangle whose children are the contents of its cells, laid out
 * side by side. Cells whose render-if script evaluates to FALSE are left out. Their weights are
 * zeroed for one layoutCells pass and then restored, and a second layoutCells after rendering
 * returns the raw cells to their normal layout. Each remaining cell's raw elements take that
 * cell's bounds and are rendered into the rectangle through the context. After the rectangle is
 * grown or shrunk, every child is forced to the rectangle's top and height. Nested HBoxes are
 * handled recursively, and VBoxes spread their extra height over their cells by weight.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Empty;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.VBox;
import com.alvator.report2.script.ScriptEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HBoxRenderer extends BasicLogicalRenderer {

	public HBoxRenderer() {
	}

	@Override
	public void render(LogicalRenderContext cxt, RawModelElement element) {
		HBox raw = (HBox)element;
		if (raw.isVisible()) {
			Rectangle rect = new Rectangle();
			rect.setRaw(raw);
			rect.setLeft(raw.getLeft());
			rect.setTop(raw.getTop());
			rect.setWidth(raw.getWidth());
			rect.setHeight(raw.getHeight());
			rect.setKeepTogether(raw.isKeepTogether());
			rect.setNoClip(true);
			ScriptEngine se = RenderStack.current().getScriptEngine();
			List<Cell> hidden = new ArrayList<Cell>();
			for (Cell cell : raw.getCellList()) {
				Script s = cell.getRenderIf();
				// Only an explicit Boolean FALSE hides a cell, so a null or non-boolean result
				// keeps it visible.
				if (Script.notEmpty(s)) {
					if (Boolean.FALSE.equals(se.evaluate(s))) {
						hidden.add(cell);
					}
				}
			}
			// This is a copy, so removing hidden cells below leaves the raw HBox's own cell list
			// intact.
			List<Cell> cellList = new ArrayList<Cell>(raw.getCellList());
			if (!hidden.isEmpty()) {
				// Hidden cells get weight 0 for this one layout pass only. Their real weights are
				// saved here and put back right after layoutCells, so later renders still see
				// them.
				int[] weights = new int[hidden.size()];
				for (int i = 0; i < weights.length; ++i) {
					Cell hid = hidden.get(i);
					weights[i] = hid.getWeight();
					hid.setWeight(0);
				}
				raw.layoutCells();
				for (int i = 0; i < weights.length; ++i) {
					hidden.get(i).setWeight(weights[i]);
				}
				cellList.removeAll(hidden);
			}
			for (Cell cell : cellList) {
				for (RawModelElement rme : cell.getRawElementList()) {
					// Each raw element is stretched to its cell's bounds as computed by the latest
					// layoutCells.
					rme.setLeft(cell.getLeft());
					rme.setTop(cell.getTop());
					rme.setWidth(cell.getWidth());
					rme.setHeight(cell.getHeight());
					cxt.renderChild(rme, rect);
				}
			}
			// Relayout with the restored weights, so the raw cells return to their unfiltered
			// positions.
			if (!hidden.isEmpty()) {
				raw.layoutCells();
			}
			RenderUtil.growShrinkRectangle(rect);
			// Top and height are read after growShrinkRectangle, so the children are aligned to
			// the rectangle's final bounds.
			int top = rect.getTop();
			int height = rect.getHeight();
			ensureConsistentHeights(rect, top, height);
			cxt.addElement(rect);
		}
	}

	@Override
	protected Logger getLog() {
		return m_Log;
	}

	/**
	 * Adjusts all child logical elements to have the same top and height
	 */

	private void ensureConsistentHeights(
			ILogicalElementHolder parent,
			int top,
			int height) {
		for (LogicalElement le : parent.getLogicalElementList()) {
			setPosition(le, top, height);
		}
	}

	/**
	 * Shifts the element by the difference to the target top through VBoxRenderer.moveTop, then
	 * sets its height. An Empty stops there. A nested HBox aligns its own children to the same top
	 * and height, and a VBox rectangle redistributes its new height among its cells.
	 */
	private void setPosition(LogicalElement le, int top, int height) {
		VBoxRenderer.moveTop(le, top - le.getTop());
		le.setHeight(height);
		if (le instanceof Empty) {
			return;
		}
		RawModelElement rawChild = le.getRaw();
		if (rawChild instanceof HBox && le instanceof ILogicalElementHolder) {
			ensureConsistentHeights((ILogicalElementHolder) le, top, height);
		} else if (rawChild instanceof VBox && le instanceof Rectangle) {
			adjustVBoxHeight((Rectangle) le);
		}
	}

	/**
	 * Spreads the spare height of a VBox rectangle over its children in proportion to the cell
	 * weights. Each step takes weight * remainingDiff / remainingWeight and then subtracts both,
	 * so rounding leftovers pass to later cells. Example: diff 100, weights 1,1,1 gives 100/3=33
	 * (67 left, weight 2), then 67/2=33 (34 left, weight 1), then 34.
	 */
	private void adjustVBoxHeight(Rectangle rect) {
		int height = rect.getHeight();
		VBox raw = (VBox)rect.getRaw();
		int totalHeight = 0;
		long totalWeight = 0L;
		for (Cell cell : raw.getCellList()) {
			totalWeight += cell.getWeight();
		}
		int y = rect.getTop();
		// The min keeps indexing within both the cell list and the child list when their lengths
		// differ.
		int cellCount = Math.min(raw.getCellCount(), rect.getLogicalElementCount());
		for (int i = 0; i < cellCount; ++i) {
			totalHeight += rect.getLogicalElement(i).getHeight();
		}
		int heightDiff = height - totalHeight;
		assert heightDiff >= 0;
		if (heightDiff > 0) {
			for (int i = 0; i < cellCount; ++i) {
				Cell cell = raw.getCell(i);
				long weight = cell.getWeight();
				LogicalElement child = rect.getLogicalElement(i);
				// Weight is a long, so the product is computed in long arithmetic before dividing.
				int inc = (int)(weight * heightDiff / totalWeight);
				setPosition(child, y, child.getHeight() + inc);
				totalWeight -= weight;
				heightDiff -= inc;
				// Reading the height after setPosition makes the next child start at this child's
				// new bottom.
				y += child.getHeight();
			}
		}
	}

	private static final Logger m_Log = Logger.getLogger(HBoxRenderer.class);
}
