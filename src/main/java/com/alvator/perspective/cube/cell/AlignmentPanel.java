/*
 * Edits how a formatter places and shows cell content: text alignment, icon alignment, and whether
 * text and icon are shown. The constructor reads the current values from the formatter into radio
 * buttons and check boxes. doFinish writes the widget state back, and nothing reaches the
 * formatter until it is called. Alignment travels as the strings "Left", "Center" and "Right".
 */
package com.alvator.perspective.cube.cell;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.IFormatter;
import com.alvator.ui.SwingFactory;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AlignmentPanel extends JPanel
{
	public AlignmentPanel(IFormatter cm)
	{
		m_CubeMeasure = cm;
		
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		
		// Two separate groups make each set of radio buttons mutually exclusive on its own, so one
		// text alignment and one icon alignment can be selected at the same time.
		ButtonGroup text = new ButtonGroup();
		text.add(m_AlignmentLeft);
		text.add(m_AlignmentCenter);
		text.add(m_AlignmentRight);
		
		ButtonGroup icon = new ButtonGroup();
		icon.add(m_IconAlignmentLeft);
		icon.add(m_IconAlignmentRight);
		
		add(SwingFactory.newLabel("text-align"));
		add(SwingFactory.newLabel("icon-align"));
		
		add(m_AlignmentLeft);
		add(m_AlignmentCenter);
		add(m_AlignmentRight);
		
		add(m_IconAlignmentLeft);
		add(m_IconAlignmentRight);
		
		add(m_ShowText);
		add(m_ShowIcon);
		
		// The layout calls refer to components by the same strings passed to SwingFactory when
		// they were created, so renaming one side breaks the placement.
		layout.stickTop("text-left");
		layout.stickTop("text-center");
		layout.stickTop("text-right");
		
		// The first text radio is placed 10 pixels to the right of both labels named in the comma
		// list, and the other two follow it at 5-pixel gaps.
		layout.putRight("text-left", "text-align,icon-align", 10);
		layout.putRight("text-center", "text-left", 5);
		layout.putRight("text-right", "text-center", 5);
		
		layout.stickLeft("text-align");
		layout.vCenter("text-align", "text-left");
		
		// The icon radios sit under the first two text radios, so their columns line up.
		layout.alignBelow("icon-left", "text-left");
		layout.alignBelow("icon-right", "text-center");

		layout.stickLeft("icon-align");
		layout.vCenter("icon-align", "icon-left");

		layout.stickLeft("show-text");
		layout.putBelow("show-text", "icon-left", 10);
		
		layout.stickLeft("show-icon");
		layout.putBelow("show-icon", "show-text");
		
		// The literal is the receiver of equals, so a null alignment does not throw. Any value
		// other than "Left" or "Center", including null, selects Right.
		if ("Left".equals(m_CubeMeasure.getTextAlignment()))
		{
			m_AlignmentLeft.setSelected(true);
		}
		else if ("Center".equals(m_CubeMeasure.getTextAlignment()))
		{
			m_AlignmentCenter.setSelected(true);
		}
		else
		{
			m_AlignmentRight.setSelected(true);
		}
		
		// Only "Left" selects the left icon button. Any other value, including null, falls back to
		// Right.
		if ("Left".equals(m_CubeMeasure.getIconAlignment()))
		{
			m_IconAlignmentLeft.setSelected(true);
		}
		else
		{
			m_IconAlignmentRight.setSelected(true);
		}
		
		m_ShowText.setSelected(m_CubeMeasure.isShowText());
		m_ShowIcon.setSelected(m_CubeMeasure.isShowIcon());
		
		// The injection runs after every component has been added and named, so it can reach them
		// through the "AlignmentPanel." prefix.
		I18N.PERSPECTIVE_MAP.injectComponents("AlignmentPanel.", this);
	}
	
	/**
	 * Copies the selections back into the formatter, using the same strings the constructor
	 * recognises. The constructor always selects one button per group, so the Right fallback is
	 * reached only when Right is actually chosen.
	 */
	public void doFinish()
	{
		String sel;
		
		if (m_AlignmentLeft.isSelected())
		{
			sel = "Left";
		}

		else if (m_AlignmentCenter.isSelected())
		{
			sel = "Center";
		}
		else
		{
			sel = "Right";
		}
		
		m_CubeMeasure.setTextAlignment(sel);

		if (m_IconAlignmentLeft.isSelected())
		{
			sel = "Left";
		}
		else
		{
			sel = "Right";
		}

		m_CubeMeasure.setIconAlignment(sel);
		
		m_CubeMeasure.setShowText(m_ShowText.isSelected());
		m_CubeMeasure.setShowIcon(m_ShowIcon.isSelected());
	}

	/**
	 * The formatter being edited. Only doFinish changes it.
	 */
	private IFormatter m_CubeMeasure;
	
	private JRadioButton m_AlignmentLeft = SwingFactory.newRadioButton("text-left");
	private JRadioButton m_AlignmentCenter = SwingFactory.newRadioButton("text-center");
	private JRadioButton m_AlignmentRight = SwingFactory.newRadioButton("text-right");

	private JRadioButton m_IconAlignmentLeft = SwingFactory.newRadioButton("icon-left");
	private JRadioButton m_IconAlignmentRight = SwingFactory.newRadioButton("icon-right");
	
	private JCheckBox m_ShowText = SwingFactory.newCheckBox("show-text");
	private JCheckBox m_ShowIcon = SwingFactory.newCheckBox("show-icon");
}
