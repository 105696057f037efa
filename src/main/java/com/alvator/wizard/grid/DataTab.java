/*
 * Lets the user choose where a grid's control source comes from and edit it in a card that matches
 * that choice. The constructor builds one data panel per source kind, each seeded from the grid's
 * current control source. It stacks them in a card layout whose card names are the same ids the
 * combo box uses. Choosing an item in the combo calls update, which switches to the matching card.
 * On finish, the panel at the combo's selected index produces a new control source that replaces
 * the grid's.
 */
package com.alvator.wizard.grid;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.OperationPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class DataTab extends TabComponent implements ItemListener {
    /**
     * TYPES and TYPE_KEYS are parallel: entry i is both the combo id and the card name, and its
     * key gives the label. Panel i in buildPanels must edit the same kind, because performFinish
     * picks panels by combo index.
     */
    private static final String TYPES[] = { "Field", "Operation", "Script", "URL", "Literal" };
    private static final String TYPE_KEYS[] = { "ControlSource.FIELD", "ControlSource.OPERATION", "ControlSource.SCRIPT", "ControlSource.URL", "ControlSource.LITERAL" };
    
    private Grid m_Grid;
    private I18NComboBox m_Type;
    private CardLayout m_CardLayout;
    private JPanel m_Center;
    private IDataPanel m_Panels[];

    public DataTab(Grid g) {
	m_Grid = g;
	
	ControlSource src = m_Grid.getControlSource();

	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	setLayout(new BorderLayout());

	JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
	north.add(SwingFactory.newLabel("field-type"));
	
	m_Type = new I18NComboBox(I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS));
	m_Type.addItemListener(this);
	north.add(m_Type);
	add(north, BorderLayout.NORTH);

	// The panels must exist before the card loop below reads m_Panels.
	buildPanels(src);

	// one card per source type, keyed by the type id
	m_CardLayout = new CardLayout();
	m_Center = new JPanel(m_CardLayout);
	for(int i = 0; i < m_Panels.length; i++)
	    m_Center.add(TYPES[i], (JPanel)m_Panels[i]);
	add(m_Center, BorderLayout.CENTER);

	// Selection is set only after the cards exist, because the item listener registered above
	// calls update, which needs m_CardLayout and m_Center. A stored type matching none of TYPES
	// leaves no selection, so the tab falls back to the first entry. Without that fallback,
	// performFinish would read m_Panels at index -1.
	m_Type.setSelectedId(src.getType());
	if (m_Type.getSelectedIndex() < 0)
	    m_Type.setSelectedIndex(0);

	I18N.ERD_MAP.injectComponents("DataTab.", this);
    }

    /**
     * Shows the card whose name equals the selected combo id, which works because each card was
     * added under its TYPES string.
     */
    public void update() {
	m_CardLayout.show(m_Center, m_Type.getSelectedId());
    }

    /**
     * Each data panel is passed to SwingUtil.setEnabled directly, including cards that are not
     * currently shown.
     */
    public void setEnabled(boolean b) {
	super.setEnabled(b);

	SwingUtil.setEnabled(this, b);

	for(int i = 0; i < m_Panels.length; i++)
	    SwingUtil.setEnabled((JPanel)m_Panels[i], b);
    }

    public String getName() {
	return I18N.ERD.getString("DataTab.name");
    }

    public String getMessage() {
	return I18N.ERD.getString("DataTab.message");
    }

    public boolean containsProperty(String name) {
	return "Grid.ControlSource".equals(name);
    }

    public void itemStateChanged(ItemEvent e) {
	update();
    }

    public void performFinish() {
	// The selected index doubles as the panel index, and only the visible kind's panel is asked
	// for a source, so edits made in other cards are dropped.
	ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
	m_Grid.setControlSource(src);
    }

    protected void buildPanels(ControlSource src) {
	// The grid's resource provider is cast to RawReport; the field and operation panels get the
	// report and the grid, while the others get only the source.
	RawReport report = (RawReport)m_Grid.getResourceProvider();

	m_Panels = new IDataPanel[5];
	m_Panels[0] = new FieldPanel(report, m_Grid, src);
	m_Panels[1] = new OperationPanel(report, m_Grid, src);
	m_Panels[2] = new ScriptPanel(src);
	m_Panels[3] = new URLPanel(src, new String[] {"Text"});
	m_Panels[4] = new LiteralPanel(src);
    }
}
