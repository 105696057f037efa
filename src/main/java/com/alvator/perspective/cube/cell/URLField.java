/*
 * Text field with a dots button for typing a location or picking a file. A chosen file replaces
 * the text with FileUtil.asURL's result. getDocument exposes the field's document so callers can
 * track edits.
 */
package com.alvator.perspective.cube.cell;

import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class URLField extends JPanel implements ActionListener {
    private JTextField m_Field = new JTextField();
    /**
     * The factory is handed this panel, which is the only ActionListener in the class.
     */
    private JButton m_Dots = SwingFactory.newDotsButton(this);

    public URLField() {
	super();

	setLayout(new BorderLayout());
	add(m_Field, BorderLayout.CENTER);
	add(m_Dots, BorderLayout.EAST);
    }

    public URLField(String url) {
	this();
	setURL(url);
    }

    public void actionPerformed(ActionEvent ev) {
	JFileChooserEx fc = new JFileChooserEx();
	// Cancelling or closing the dialog leaves the current text unchanged.
	if (fc.showDialog(this, "Choose File") != JFileChooser.APPROVE_OPTION)
	    return;
	File f = fc.getSelectedFile();
	setURL(FileUtil.asURL(f));
    }

    public Document getDocument() {
	return m_Field.getDocument();
    }

    public void setURL(String url) {
	m_Field.setText(url);
    }

    public String getURL() {
	return m_Field.getText();
    }
}
