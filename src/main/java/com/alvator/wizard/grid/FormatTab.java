/*
 * Edits a grid's format through a format panel seeded from the grid's locale and current format,
 * and writes the panel's format back to the grid on finish.
 */
package com.alvator.wizard.grid;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.text.FormatPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class FormatTab extends TabComponent {
    private Grid m_Grid;
    private FormatPanel m_FormatPanel;

    public FormatTab(Grid g) {
	m_Grid = g;

	m_FormatPanel = new FormatPanel();
	m_FormatPanel.setFormat(m_Grid.getLocale(), m_Grid.getFormat());
	setLayout(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	add(m_FormatPanel);
    }

    public void setEnabled(boolean b) {
	super.setEnabled(b);

	SwingUtil.setEnabled(m_FormatPanel, b);
    }

    public String getName() {
	return I18N.ERD.getString("FormatTab.name");
    }

    public String getMessage() {
	return I18N.ERD.getString("FormatTab.message");
    }

    public boolean containsProperty(String name) {
	return "Field.Format".equals(name);
    }

    /**
     * Validity is decided entirely by the panel; performFinish stores the panel's format without
     * checking it.
     */
    public boolean isFormatValid() {
	return m_FormatPanel.isFormatValid();
    }

    public void performFinish() {
	m_Grid.setFormat(m_FormatPanel.getFormat());
    }
}
