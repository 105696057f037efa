/*
 * Adds a labelled colour field and a chooser button to a caller's container, laid out through
 * ArchLayout constraints. build must run before any other method, since the field and button are
 * created there. The button opens a colour chooser seeded from the field's text and writes the
 * chosen colour's name back. Text edits are forwarded to change listeners through a
 * document-listener adapter.
 */
package com.alvator.perspective.util;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ColorPanel
	{

	public void build(Container panel, String name)
		{
		// Component keys derive from name; for example, "fill" gives "fill-label", "fill-button"
		// and "fill-field".
		String label = name + "-label";
		String button = name + "-button";
		String field = name + "-field";

		panel.add(label, SwingFactory.newLabel(label));

		m_Field = SwingFactory.newTextField(field);
		m_Button = SwingFactory.newButton(button, new CodeBlock(this, "dots"));

		m_Button.setIcon(StandardIcons.COLOR);
		m_Button.setMargin(new Insets(0, 0, 0, 0));

		panel.add(field, m_Field);
		panel.add(button, m_Button);

		// The container's layout must be an ArchLayout, or the cast throws. The constraints pin
		// the label to the left and the button to the right, centre both vertically on the field
		// and give the button the field's height.
		ArchLayout layout = (ArchLayout)panel.getLayout();
		layout.stickLeft(label);
		layout.vCenter(label, field);
		layout.vCenter(button, field);
		layout.putLeft(field, button);
		layout.setHeight(button, field);
		layout.stickRight(button);
		}

	public void dots()
		{
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		Color oldColor = StandardColor.lookup(m_Field.getText(), (Color)null);
		// The dialog title is the localised m_Name text.
		Color newColor = JColorChooserEx.showDialog(f.getFrame(), m_Name,
																								oldColor, true);
		if (oldColor != newColor)
			m_Field.setText(StandardColor.getColorName(newColor));
		}

	public void setColor(String s)
		{
		m_Field.setText(s);
		}

	public String getColor()
		{
		return m_Field.getText();
		}

	public void setEnabled(boolean b)
		{
		m_Button.setEnabled(b);
		m_Field.setEnabled(b);
		}

	public void addChangeListener(ChangeListener cl)
		{
		m_Field.getDocument().addDocumentListener(
													 new DocListenerAdapter(cl));
		}

	private class DocListenerAdapter implements DocumentListener
		{

		public DocListenerAdapter(ChangeListener cl)
			{
			m_CL = cl;
			// One ChangeEvent, with this adapter as its source, is reused for every notification.
			m_Event = new ChangeEvent(this);
			}

		public void changedUpdate(DocumentEvent e)
			{
			fireChanged();
			}

		public void insertUpdate(DocumentEvent e)
			{
			fireChanged();
			}

		public void removeUpdate(DocumentEvent e)
			{
			fireChanged();
			}

		/**
		 * Every insert, remove or attribute change in the field's document calls the listener once
		 * and then asks for focus on the field.
		 */
		private void fireChanged()
			{
			m_CL.stateChanged(m_Event);
			m_Field.requestFocus();
			}

		private ChangeListener m_CL;
		private ChangeEvent m_Event;

		}

	private String m_Name = I18N.PERSPECTIVE.getString("ColorPanel.CHOOSE_COLOR");

	private JButton m_Button;
	private JTextField m_Field;

	}
