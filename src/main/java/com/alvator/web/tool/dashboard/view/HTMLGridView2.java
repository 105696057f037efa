/*
 * Renders grid content as a grid, combo box, button set or cloud, choosing the builder from the
 * content's display flags. Selections coming back from the page are stored on the state as value
 * indexes. In grid and button modes with a direction other than Horizontal, setSelection remaps
 * the incoming indexes through transpose; combo and cloud selections are stored unchanged.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.util.BitSetIterator;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class HTMLGridView2 implements IHTMLView2 {

	public static final int GRID = 1;
	public static final int COMBO = 2;
	public static final int BUTTONS = 3;
	public static final int CLOUD = 4;
	
	@Override
	public void buildView(ViewPanelNode node, HTMLElement root)
	{
		GridState state = (GridState)node.getState();
		GridContent content = (GridContent)state.getContent();

		// Grid and buttons scroll, the cloud clips its overflow, and the combo leaves the root
		// style unchanged.
		int showAs = getShowAs(content);
        switch (showAs) {
        case GRID:
        {
			Style style = root.getStyle();
	        style.add("overflow", "auto");        	
            GridGrid builder = new GridGrid(state, content);
            builder.build(root);
            break;
        }
		case COMBO:
		{
    		GridCombo.buildCombo(state, content, root);
    		break;
        }
        case BUTTONS:
        {
			Style style = root.getStyle();
	        style.add("overflow", "auto");        	
    		GridButtons builder = new GridButtons(state, content);
    		builder.build(root);
    		break;
       }
        case CLOUD:
        {
        	Style style = root.getStyle();
        	style.add("overflow", "hidden");
        	GridCloud builder = new GridCloud(node, state, content);
        	builder.build(root);
        	break;
        }
        }
	}

	/**
	 * Combo wins over buttons, and buttons over cloud, when several flags are set; with no flag
	 * set the content shows as a plain grid.
	 */
	protected int getShowAs(GridContent content)
	{
        if (content.isShowAsCombo()) { 
            return COMBO;
        } else if (content.isShowAsButtons()) {
        	return BUTTONS;
        } else if (content.isShowAsCloud()) {
        	return CLOUD;
        } else {
        	return GRID;
        }
	}
	
	@Override
	public void setSelection(ViewPanelNode node, BitSet selection) 
	{
		GridState state = (GridState)node.getState();		
		GridContent content = (GridContent)state.getContent();

		int showMode = getShowAs(content);
		if ((showMode == BUTTONS) || (showMode == GRID)) {
			// Combo and cloud selections skip this step and are stored with their indexes
			// unchanged.
			selection = transpose(state, selection);			
		}

		state.setGridSelection(selection);
	}

	/**
	 * One item per grid value, whichever way the grid is shown.
	 */
	@Override
	public int getItemCount(ViewPanelNode node)
	{
		return ((GridState)node.getState()).getValues().length;
	}

	private BitSet transpose(GridState state, BitSet selection)
	{
		if (isHorizontal(state)) {
			return selection;
		} else {
			GridContent content = (GridContent)state.getContent();
			int length = content.getLength();
			
			String[] values = state.getValues();

			// tx maps each incoming bit position to the value index it stands for.
			int[] tx = transpose(length, values.length);
		
			BitSet ret = new BitSet();

			BitSetIterator it = new BitSetIterator(selection);
			while (it.hasNext()) {
				ret.set(tx[it.next()]);
			}
		
			return ret;
		}
	}
	
	private boolean isHorizontal(GridState state)
	{
		return ((GridContent)state.getContent()).getDirection().equals("Horizontal");
	}

	/**
	 * Deals indexes 0..count-1 into length columns round-robin (i % length), then reads them
	 * column by column. With length 3 and count 7 the result is [0, 3, 6, 1, 4, 2, 5]; entry k is
	 * the value index for position k.
	 */
	public static int[] transpose(int length, int count)
	{
		@SuppressWarnings("unchecked")
		List<Integer>[] data = (List<Integer>[])new ArrayList[length];
		for (int i = 0; i < length; i++) {
			data[i] = new ArrayList<Integer>();
		}
		
		for (int i = 0; i < count; i++) {
			data[i % length].add(i);
		}
		
		int[] ret = new int[count];
		
		int pos = 0;
		
		for (int i = 0; i < length; i++) {
            for (int j : data[i]) {
			    ret[pos++] = j;
            }			
		}
		
		return ret;
	}

	/**
	 * True only when the selection holds at least two set bits; an empty or single-bit selection
	 * gives false.
	 */
	public static boolean isAll(BitSet sel)
	{
		if (sel.isEmpty()) {
			return false;
		} else {
			int idx = sel.nextSetBit(0);
			idx = sel.nextSetBit(idx + 1);
			return (idx > 0);
		}
	}
	
	public static String getHTMLId(PerspectiveSession ps, String prefix)
	{
		return ps.getHTMLId(prefix);
	}

}
