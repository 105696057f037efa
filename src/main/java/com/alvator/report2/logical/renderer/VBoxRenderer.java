/*
 * Renders a vertical box into one logical Rectangle. Cells whose render-if script gives false are
 * dropped: their weights are set to 0 while the cells are laid out again, the weights are
 * restored, and the cells are skipped. Each element of the remaining cells is sized to its cell
 * and rendered into the rectangle. Afterwards the full layout is rebuilt, and the children are
 * stacked top to bottom with no gaps before the rectangle is grown or shrunk and added to the
 * context.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.VBox;
import com.alvator.report2.script.ScriptEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VBoxRenderer
extends BasicLogicalRenderer
{
	@Override
	public void render(LogicalRenderContext cxt, RawModelElement e)
	{
		VBox raw = (VBox)e;
		if(raw.isVisible()){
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
			for(Cell cell : raw.getCellList()){
				Script renderIf = cell.getRenderIf();
				if(Script.notEmpty(renderIf)){
					// Only a false result hides a cell; any other result, null included, keeps it.
					if(Boolean.FALSE.equals(se.evaluate(renderIf))){
						hidden.add(cell);
					}
				}
			}
			List<Cell> cellList = new ArrayList<Cell>(raw.getCellList());
			if(!hidden.isEmpty()){
				int[] weights = new int[hidden.size()];
				for(int i=0; i<weights.length; ++i){
					Cell hid = hidden.get(i);
					weights[i] = hid.getWeight();
					hid.setWeight(0);
				}

				// layout again with these cells removed
				raw.layoutCells();

				// put the weights back
				for(int i=0; i<weights.length; ++i){
					hidden.get(i).setWeight(weights[i]);
				}
				// remove hidden cells so they don't render!
				cellList.removeAll(hidden);
			}

			// Cell positions are read here while the layout without hidden cells is in place, so
			// this loop must run before the relayout below.
			for(Cell cell : cellList){
				for(RawModelElement rme : cell.getRawElementList()){
					rme.setLeft(cell.getLeft());
					rme.setTop(cell.getTop());
					rme.setWidth(cell.getWidth());
					rme.setHeight(cell.getHeight());
					cxt.renderChild(rme, rect);
				}
			}

			if(!hidden.isEmpty()){
				// restore the full layout for later renders
				raw.layoutCells();
			}

			// Example: with the rectangle top at 0 and a first child 100 high at 0, a next child
			// at 150 moves up by 50 to start at 100.
			int top = rect.getTop();
			for(LogicalElement le : rect.getLogicalElementList()){
				if(le instanceof Rectangle){
					RenderUtil.growShrinkRectangle((Rectangle)le);
				}
				int diff = top - le.getTop();
				if(diff != 0){
					moveTop(le,diff);
				}
				top += le.getHeight(); // adjust top for next le
			}
			RenderUtil.growShrinkRectangle(rect);
			cxt.addElement(rect);
		}
	}

	/**
	 * Shifts the element, and for holders every descendant, by the same amount, so nested children
	 * keep their places relative to it.
	 */
	protected static void moveTop(LogicalElement le, int diff)
	{
		if(diff != 0){
			le.setTop(le.getTop()+diff);
			if(le instanceof ILogicalElementHolder){
				ILogicalElementHolder holder = (ILogicalElementHolder)le;
				for(LogicalElement child : holder.getLogicalElementList()){
					moveTop(child, diff);
				}
			}
		}
	}

	@Override
	protected Logger getLog()
	{
		return m_Log;
	}

	private static final Logger m_Log = Logger.getLogger(VBoxRenderer.class);
}
