package com.alvator.ensemble.cube;

import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * The label of a measure column under a header node, such as "Sum of Amount".
 */
public class MeasureLabel extends ExpandableLabel {

	public MeasureLabel(Font font, Color fontColor, boolean expandable, String name, TreeNode parent,
			Measure measure) {
		super(font, fontColor, expandable, name, null, HORIZONTAL, SwingConstants.CENTER, false);
		m_Parent = parent;
		m_Measure = measure;
		setUserObject(parent);
	}

	/** The header node the measure column belongs to. */
	public TreeNode getParentNode() {
		return m_Parent;
	}

	public Measure getMeasure() {
		return m_Measure;
	}

	private final TreeNode m_Parent;
	private final Measure m_Measure;

	private static final long serialVersionUID = 1L;
}
