/*
 * Edits a Literal control source as free text in a scrolling editor pane, rebuilding a new Literal
 * source from the trimmed text each time it is read.
 */
package com.alvator.chart2.ui;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LiteralPanel extends JPanel implements IDataPanel
{
	public LiteralPanel()
	{
		setLayout(new BorderLayout());
		add(new JScrollPane(m_Editor));
	}
	
	/**
	 * Any text is accepted, including empty text.
	 */
	public boolean isOk()
	{
		return true;
	}

	public void setControlSource(ControlSource src)
	{
		String literal = src.getText();
		m_Editor.setText(literal);
	}

	public ControlSource getControlSource()
	{
		ControlSource src = new ControlSource();
		src.setType("Literal");
		String literal = m_Editor.getText().trim();
		src.setText(literal);
		return src;
	}

	/**
	 * Double-clicks are ignored; the listener is never stored.
	 */
	public void addDoubleClickListener(DoubleClickListener dcl)
	{
	}
	
	public void update(IWizard wiz)
	{
		// The editor is disabled while the wizard is read-only.
		m_Editor.setEnabled(!wiz.isReadOnly());
	}
	
	private JEditorPane m_Editor = new JEditorPane();
}
