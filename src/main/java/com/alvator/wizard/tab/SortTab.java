/*
 * Hosts a SortPanel, built from the data schema and a group, filling the whole tab through the
 * BorderLayout center. The tab only adds a name, message and enabling. Finishing delegates to the
 * panel's onOk, so the panel decides what is committed to the group.
 */
package com.alvator.wizard.tab;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.section.SortPanel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

public class SortTab extends TabComponent {
    private SortPanel m_SortPanel;

    public SortTab(DataSchema schema, Group group) {
        m_SortPanel = new SortPanel(schema, group);
        setLayout(new BorderLayout());
        add(m_SortPanel);
    }

    /**
     * The flag is also passed down through SwingUtil so the panel's own controls follow it.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled(this, b);
    }

    public String getName() {
        return I18N.ERD.getString("SortTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("SortTab.message");
    }

    public void performFinish() {
        m_SortPanel.onOk();
    }
}
