/*
 * Panel for the label-size part of a Label: width, height, horizontal and vertical gaps, and left
 * and top offsets. Each of the six UnitFields is paired with a caption through ArchLayout, and the
 * fields sit in one column to the right of the captions. setLabel copies the six values from a
 * Label into the fields, and getLabel writes them back into the Label passed in. setCurrent does
 * nothing.
 */
package com.alvator.wizard.report.labels;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LabelDimPanel extends JPanel implements CurrentTab {
	/**
	 * Create a new instance of LabelDimPanel
	 */
	public LabelDimPanel() {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		m_Layout.addLabel(this, "width", SwingFactory.newLabel("width-label"));
		m_Layout.addLabel(this, "height", SwingFactory.newLabel("height-label"));
		m_Layout.addLabel(this, "hgap", SwingFactory.newLabel("hgap-label"));
		m_Layout.addLabel(this, "vgap", SwingFactory.newLabel("vgap-label"));
		m_Layout.addLabel(this, "left", SwingFactory.newLabel("left-label"));
		m_Layout.addLabel(this, "top", SwingFactory.newLabel("top-label"));
		// Gives all six fields the same width of 8 columns.
		m_LabelWidth.setColumns(8);
		m_LabelHeight.setColumns(8);
		m_HGap.setColumns(8);
		m_VGap.setColumns(8);
		m_LeftPadding.setColumns(8);
		m_TopPadding.setColumns(8);
		add(m_LabelWidth);
		add(m_LabelHeight);
		add(m_HGap);
		add(m_VGap);
		add(m_LeftPadding);
		add(m_TopPadding);
		m_Layout.stickTop("width");
		// Places the width field 10 pixels right of all six captions, so the fields line up after
		// the widest one.
		m_Layout.putRight("width", "width-label,height-label,hgap-label,vgap-label,left-label,top-label",
				10);
		m_Layout.alignBelow("height", "width");
		m_Layout.alignBelow("hgap", "height");
		m_Layout.alignBelow("vgap", "hgap");
		// The offsets group starts 5 pixels lower than the regular spacing, which sets it apart
		// from the size and gap fields.
		m_Layout.alignBelow("left", "vgap", 5);
		m_Layout.alignBelow("top", "left");
		I18N.ERD_MAP.injectComponents("LabelDimPanel.", this);
	}

	public void setCurrent(boolean b) {
	}

	public void setLabel(Label label) {
		m_LabelWidth.setValue(label.m_Width);
		m_LabelHeight.setValue(label.m_Height);
		m_HGap.setValue(label.m_GapHorizontal);
		m_VGap.setValue(label.m_GapVertical);
		m_LeftPadding.setValue(label.m_OffsetLeft);
		m_TopPadding.setValue(label.m_OffsetTop);
	}

	public void getLabel(Label label) {
		label.m_Width = m_LabelWidth.getValue();
		label.m_Height = m_LabelHeight.getValue();
		label.m_GapHorizontal = m_HGap.getValue();
		label.m_GapVertical = m_VGap.getValue();
		label.m_OffsetLeft = m_LeftPadding.getValue();
		label.m_OffsetTop = m_TopPadding.getValue();
	}

	/**
	 * Enables or disables only the six value fields; the captions are left as they are.
	 */
	public void setEnabled(boolean b) {
		m_LabelWidth.setEnabled(b);
		m_LabelHeight.setEnabled(b);
		m_HGap.setEnabled(b);
		m_VGap.setEnabled(b);
		m_LeftPadding.setEnabled(b);
		m_TopPadding.setEnabled(b);
	}

	private ArchLayout m_Layout;
	private UnitField m_LabelWidth = UnitField.newUnitField("width");
	private UnitField m_LabelHeight = UnitField.newUnitField("height");
	private UnitField m_HGap = UnitField.newUnitField("hgap");
	private UnitField m_VGap = UnitField.newUnitField("vgap");
	private UnitField m_TopPadding = UnitField.newUnitField("top");
	private UnitField m_LeftPadding = UnitField.newUnitField("left");
}
