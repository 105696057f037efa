/*
 * Pairs a text field holding a colour name with a button that opens a colour chooser. The chooser
 * is seeded from that name, and the chosen colour's name is written back into the field. The field
 * text is the component's value, and getColor and setColor read and write it directly.
 */
package com.alvator.perspective.util;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.util.ChangeListenerAdapter;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

public class ColorButton extends JPanel
	{

	public ColorButton()
		{
		super(new BorderLayout());
		m_Button = SwingFactory.newButton("color-button", new CodeBlock(this, "dots"));

		m_Button.setIcon(StandardIcons.COLOR);
		m_Button.setMargin(new Insets(0, 0, 0, 0));

		add(m_Field, BorderLayout.CENTER);
		add(m_Button, BorderLayout.EAST);
		}

	public void dots()
		{
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		// A name that does not resolve gives null, so the chooser opens with no preset colour.
		Color oldColor = StandardColor.lookup(m_Field.getText(), (Color)null);
		String title = I18N.PERSPECTIVE.getString("ColorPanel.CHOOSE_COLOR");
		Color newColor = JColorChooserEx.showDialog(f.getFrame(), title,
																								oldColor, true);
		// Colours are compared by reference, and the field is rewritten only when the chooser
		// returns a different object.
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

	/**
	 * Only the two children are switched; the panel's own enabled flag is left as it was.
	 */
	public void setEnabled(boolean b)
		{
		m_Button.setEnabled(b);
		m_Field.setEnabled(b);
		}

	public void addChangeListener(ChangeListener cl)
		{
		m_Field.getDocument().addDocumentListener(
													 new ChangeListenerAdapter(cl));
		}

	private JButton m_Button;
	private JTextField m_Field = SwingFactory.newTextField("color-field");

	}
