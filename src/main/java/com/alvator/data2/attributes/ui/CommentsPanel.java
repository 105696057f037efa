package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Comments;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a Comments attribute: a free text note.
 */
public class CommentsPanel extends AbstractDataAttributePanel {

	public CommentsPanel() {
		super("Comments");
		m_Text.setLineWrap(true);
		m_Text.setWrapStyleWord(true);
		addRow("Comments:", new JScrollPane(m_Text), true);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		m_Text.setText((da instanceof Comments) ? ((Comments) da).getText() : "");
	}

	@Override
	public DataAttribute getAttribute() {
		return new Comments(m_Text.getText());
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		m_Text.setEditable(b);
	}

	private final JTextArea m_Text = new JTextArea(5, 20);
}
