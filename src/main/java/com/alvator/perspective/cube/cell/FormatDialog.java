/*
 * Tabbed dialog for editing a formatter. It always has Format, Render and Options tabs, and adds a
 * Header tab first when the formatter is a TableColumn. Every panel keeps its edits until OK is
 * pressed. OK then commits the header, the format, the cell rules and the alignment in that order,
 * and sets the flag reported by isOk. Cancel and closing the window only dispose of the dialog.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.perspective.I18N;
import com.alvator.perspective.model.IFormatter;
import com.alvator.perspective.model.TableColumn;
import com.alvator.report2.raw.model.Format;
import com.alvator.ui.SwingFactory;
import com.alvator.wizard.text.FormatPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FormatDialog extends JDialog implements ActionListener
{
	public FormatDialog(JFrame parent, IFormatter cm)
	{
		super(parent);
		
		// The title appends the formatter's name to the localised title text.
		setTitle(I18N.PERSPECTIVE.getString("FormatDialog.TITLE") + ": " + cm.getName());
		
		m_CubeMeasure = cm;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		
		JTabbedPane tabs = new JTabbedPane();
		
		m_FormatPanel = new FormatPanel();
		m_FormatPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		m_FormatPanel.setFormat(Locale.getDefault(), m_CubeMeasure.getFormat());
		
		m_ColorPanel = new ColorPanel(m_CubeMeasure);
		m_AlignmentPanel = new AlignmentPanel(m_CubeMeasure);
		
		// Only a TableColumn has header text. For any other formatter m_HeaderPanel stays null,
		// and actionPerformed checks for that.
		if (cm instanceof TableColumn)
		{
			m_HeaderPanel = new HeaderPanel((TableColumn) cm);
			tabs.addTab(I18N.PERSPECTIVE.getString("FormatDialog.HEADER"), m_HeaderPanel);
		}
		
		tabs.addTab(I18N.PERSPECTIVE.getString("FormatDialog.FORMAT"), m_FormatPanel);
		tabs.addTab(I18N.PERSPECTIVE.getString("FormatDialog.RENDER"), m_ColorPanel);
		tabs.addTab(I18N.PERSPECTIVE.getString("FormatDialog.OPTIONS"), m_AlignmentPanel);
		
		c.add(tabs,BorderLayout.CENTER);
		
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		JButton ok = SwingFactory.newOkButton(this);
		ok.setActionCommand("ok");
		
		JButton cancel = SwingFactory.newCancelButton(this);
		cancel.setActionCommand("cancel");
		
		south.add(ok);
		south.add(cancel);
		
		c.add(south,BorderLayout.SOUTH);
		
		// The first pack computes the natural size. The height is then raised by 30 pixels, and
		// the second pack applies the enlarged preferred size.
		pack();
		
		Dimension sz = getPreferredSize();
		sz.height += 30;
		setPreferredSize(sz);
		
		pack();
	}
	
	/**
	 * Reads the format panel's current state whether or not OK was pressed.
	 */
	public Format getFormat()
	{
		return m_FormatPanel.getFormat();
	}
	
	public boolean isOk()
	{
		return m_IsOk;
	}
	
	/**
	 * Only "ok" commits. Every command, including "ok", ends by disposing the dialog.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if ("ok".equals(ev.getActionCommand()))
		{
			m_IsOk = true;
			
			if (m_HeaderPanel != null)
			{
				m_HeaderPanel.doFinish();
			}
			
			m_CubeMeasure.setFormat(m_FormatPanel.getFormat());
			
			m_ColorPanel.doFinish();
			m_AlignmentPanel.doFinish();
		}
		
		dispose();
	}
	
	private IFormatter m_CubeMeasure;
	private HeaderPanel m_HeaderPanel;
	private FormatPanel m_FormatPanel;
	private ColorPanel m_ColorPanel;
	private AlignmentPanel m_AlignmentPanel;
	private boolean m_IsOk;
}
