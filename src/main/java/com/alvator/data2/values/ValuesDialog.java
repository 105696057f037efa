package com.alvator.data2.values;

import com.alvator.ensemble.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A modal dialog showing the statistics and the most frequent values of one column.
 */
public class ValuesDialog extends JDialog {

	public ValuesDialog(Frame owner) {
		super(owner, I18N.ENSEMBLE.getString("ValuesDialog.TITLE"), true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_Panel, BorderLayout.CENTER);
		setSize(new Dimension(700, 450));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void setColumnInfo(ColumnInfo info) {
		m_Panel.load(info);
	}

	private final ValuesPanel m_Panel = new ValuesPanel();

	private static final long serialVersionUID = 1L;
}
