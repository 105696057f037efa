/*
 * Base for the filter value dialogs: a prompt and value field at the top, OK and Cancel at the
 * bottom, and a center part that each subclass supplies. The field starts with the filter's
 * condition; OK copies its text into the condition, sets the accepted flag and closes, while
 * Cancel only closes. The constructor only sets the title, so each subclass calls buildUI once its
 * own construction is done.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.model.Filter;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class FilterValueDialog extends EscapableDialog {

	protected final IDataHolder m_DataHolder;
	protected final Filter m_Filter;

	protected JButton m_OkButton;

	/**
	 * Stays false unless ok() runs, so closing by Cancel or otherwise reads as not accepted.
	 */
	protected boolean m_Ok;
	protected JTextField m_ValueField;

	public FilterValueDialog(JFrame f, IDataHolder holder, Filter filter) {
		super(f);
		m_DataHolder = holder;
		m_Filter = filter;

		// The title key is the type with spaces turned to underscores, so a type "a b" looks up
		// "When.a_b".
		String title = m_Filter.getType().replace(' ', '_');
		setTitle(I18N.ENSEMBLE.getString("When." + title));
	}

	public void buildUI() {
		JComponent container = (JComponent) getContentPane();
		container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// North and south are built before the center, because a center may use the value field
		// and OK button, as DatasetDialog does.
		container.add(buildNorth(), BorderLayout.NORTH);
		container.add(buildSouth(), BorderLayout.SOUTH);
		container.add(buildCenter(), BorderLayout.CENTER);

		pack();
	}

	protected JPanel buildNorth() {
		JPanel ret = new JPanel(new BorderLayout());
		ret.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		JLabel label = new JLabel(I18N.ENSEMBLE.getString("ValuePrompt"));
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		ret.add(label, BorderLayout.WEST);

		// Edits here do not touch the filter until ok().
		m_ValueField = SwingFactory.newTextField("value", 20);
		m_ValueField.setText(m_Filter.getCondition());
		ret.add(m_ValueField, BorderLayout.CENTER);

		return ret;
	}

	protected abstract JComponent buildCenter();

	protected JPanel buildSouth() {
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		m_OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		south.add(m_OkButton);

		south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));

		Bundle.ARCH_MAP.injectComponents("FilterValueDialog.", south);
		return south;
	}

	public boolean isOk() {
		return m_Ok;
	}

	public void ok() {
        // The whole field text becomes the condition, including an empty string.
        m_Filter.setCondition(m_ValueField.getText());
		m_Ok = true;
		dispose();
	}

	public void cancel() {
		dispose();
	}
}
