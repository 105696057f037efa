/*
 * Makes one dimension label draggable from its dimension line. When a gesture is recognised, the
 * label is highlighted, the line is told the dragged index, and a FieldTransferable wrapping the
 * label is dragged. The inner listener picks the copy, move or no-drop cursor. When the drop ends,
 * a successful move deletes the dimension by level. A successful copy restores the colour, and
 * either success finishes the line's drag. A failed drop restores the colour and clears the line's
 * dragging state with index -1.
 */
package com.alvator.perspective.cube.config;

import com.alvator.perspective.view.tree.FieldTransferable;

import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.UIManager;

public class DimensionDragHandler implements DragGestureListener {
    private DimensionPanel.DimensionLine   m_Line;
    private DragSource      m_DragSource;
    private DimensionPanel.DimensionLabel  m_DragLabel;
    private Color           m_Background;

    public DimensionDragHandler(DimensionPanel.DimensionLine line, DimensionPanel.DimensionLabel label) {
	m_Line = line;
	m_DragLabel = label;
	m_DragSource = new DragSource();
	// The recogniser sits on the inner JLabel, so drags start from the label's text or icon, and
	// it allows both copy and move.
	m_DragSource.createDefaultDragGestureRecognizer(
	  m_DragLabel.getLabelComponent(),
	  DnDConstants.ACTION_COPY_OR_MOVE,
	  this
	);
    }

    public void dragGestureRecognized(DragGestureEvent ev) {
	// The colour is saved here so dragDropEnd can undo the selection highlight.
	m_Background = m_DragLabel.getBackground();
	m_DragLabel.setBackground(
	  UIManager.getColor("Table.selectionBackground"));

	Transferable t = new FieldTransferable(m_DragLabel);

	m_Line.setIsDragging(true, m_Line.getLabelIndex(m_DragLabel));
	m_DragSource.startDrag(ev, null, t, m_DSL);
    }

    private DSL m_DSL = new DSL();

    private class DSL implements DragSourceListener {
	public void dragEnter(DragSourceDragEvent dsde) { updateCursor(dsde); }
	public void dragOver(DragSourceDragEvent dsde) { updateCursor(dsde); }
	public void dropActionChanged(DragSourceDragEvent dsde) { 
	  updateCursor(dsde); 
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	    if (dsde.getDropSuccess()) {
		int dropAction = dsde.getDropAction();
		if (dropAction == DnDConstants.ACTION_MOVE) {
		    // On a move, the highlight colour is not restored before the dimension is removed.
		    m_Line.deleteDimension(m_DragLabel.getLevel());
		    m_Line.dragComplete();
		}
		else {
		    // A copy dropped onto this same line was added without a rebuild while dragging.
		    m_DragLabel.setBackground(m_Background);
		    m_Line.dragComplete();
		}
	    }
	    else {
		m_DragLabel.setBackground(m_Background);
		m_Line.setIsDragging(false, -1);
	    }
	}

	public void dragExit(DragSourceEvent dse) {
	    DragSourceContext context = dse.getDragSourceContext();
	    context.setCursor(DragSource.DefaultCopyNoDrop);
	}

	protected void updateCursor(DragSourceDragEvent dsde) {
	    DragSourceContext context = dsde.getDragSourceContext();
	    int myaction = dsde.getDropAction();
	    // Copy takes priority when both bits are present, so ACTION_COPY_OR_MOVE shows the copy
	    // cursor.
	    if ((myaction & DnDConstants.ACTION_COPY) != 0)
		context.setCursor(DragSource.DefaultCopyDrop);
	    else if ((myaction & DnDConstants.ACTION_MOVE) != 0)
		context.setCursor(DragSource.DefaultMoveDrop);
	    else
		context.setCursor(DragSource.DefaultCopyNoDrop);
	}
    }
}
