/*
 * Lets the user bind each part of a high-low chart (date, high, low, open, close, volume) to a
 * column of the wizard's data schema through six combo boxes. updatePanels fills the combos from
 * the schema, init selects the fields already stored in the chart's HighLowType, and exited writes
 * the current selections back as new field sources. The chart type must already be a HighLowType
 * when init or exited runs, because both cast to it.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.IChart;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class HighLowDataTab
	extends TabComponent
	implements ActionListener {
    
    public HighLowDataTab(IChartProvider page) {
	super();
	m_Page = page;
	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	// The six combos form one column: date is pinned to the top, each later combo is placed below
	// the one before, and the listed label keys go to the right with a gap of 10.
	ArchLayout layout = new ArchLayout();
	setLayout(layout);
	m_Date = layout.addCombo(this, DATE, 
		new JLabel(Messages.getString("HighLowDataTab.DATE"))); //$NON-NLS-1$
	m_High = layout.addCombo(this, HIGH, 
		new JLabel(Messages.getString("HighLowDataTab.HIGH"))); //$NON-NLS-1$
	m_Low = layout.addCombo(this, LOW, 
		new JLabel(Messages.getString("HighLowDataTab.LOW"))); //$NON-NLS-1$
	m_Open = layout.addCombo(this, OPEN, 
		new JLabel(Messages.getString("HighLowDataTab.OPEN"))); //$NON-NLS-1$
	m_Close = layout.addCombo(this, CLOSE, 
		new JLabel(Messages.getString("HighLowDataTab.CLOSE"))); //$NON-NLS-1$
	m_Volume = layout.addCombo(this, VOLUME, 
		new JLabel(Messages.getString("HighLowDataTab.VOLUME"))); //$NON-NLS-1$
	layout.stickTop(DATE);
	layout.putRight(DATE, "date-label,high-label,low-label,open-label,close-label,volume-label", 10); //$NON-NLS-1$
	layout.alignBelow(HIGH, DATE);
	layout.alignBelow(LOW, HIGH);
	layout.alignBelow(OPEN, LOW);
	layout.alignBelow(CLOSE, OPEN);
	layout.alignBelow(VOLUME, CLOSE);
    }
    
    public void updatePanels(IWizard wiz) {
	// The wizard must also implement IChartData; a null schema returns at once, leaving the
	// combos' lists and enabled state as they were.
	DataSchema schema = ((IChartData)wiz).getSchema();
	if (schema == null)
	    return;
	int count = schema.getColumnCount();
	List<String> dates = new ArrayList<String>();
	List<String> values = new ArrayList<String>();
	for (int i = 0; i < count; i++) {
	    DataType type = schema.getColumnType(i);
	    // type id 4 marks the columns offered as dates
	    if (type.getTypeId() == 4)
		dates.add(schema.getColumnName(i));
	    else if (type.isNumeric())
		values.add(schema.getColumnName(i));
	}
	// Only date-typed columns reach the date combo, while every numeric column goes to all five
	// value combos, so one column can be picked for both high and close.
	String[] dateStrings = new String[dates.size()];
	String[] valueStrings = new String[values.size()];
	dates.toArray(dateStrings);
	values.toArray(valueStrings);
	setModel(m_Date, dateStrings);
	setModel(m_High, valueStrings);
	setModel(m_Low, valueStrings);
	setModel(m_Open, valueStrings);
	setModel(m_Close, valueStrings);
	setModel(m_Volume, valueStrings);
	// In a read-only wizard every combo is disabled but still shows its list and selection.
	boolean enabled = !wiz.isReadOnly();
	m_Date.setEnabled(enabled);
	m_High.setEnabled(enabled);
	m_Low.setEnabled(enabled);
	m_Open.setEnabled(enabled);
	m_Close.setEnabled(enabled);
	m_Volume.setEnabled(enabled);
    }
    protected void init(IChart chart) {
	HighLowType type = (HighLowType)chart.getChartType();
	// A null source leaves that combo's current selection in place.
	setCombo(m_Date, type.getDateSource());
	setCombo(m_High, type.getHighSource());
	setCombo(m_Low, type.getLowSource());
	setCombo(m_Open, type.getOpenSource());
	setCombo(m_Close, type.getCloseSource());
	setCombo(m_Volume, type.getVolumeSource());
    }
    /**
     * SwingUtil.setEnabled is passed this panel so its child components follow the same state.
     */
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	SwingUtil.setEnabled(this, enabled);
    }
    public void exited() {
	IChart chart = m_Page.getChart();
	HighLowType type = (HighLowType)chart.getChartType();
	// Each call builds a fresh ControlSource, so the chart's earlier source objects are replaced
	// rather than edited.
	type.setDateSource(getControlSource(m_Date));
	type.setHighSource(getControlSource(m_High));
	type.setLowSource(getControlSource(m_Low));
	type.setOpenSource(getControlSource(m_Open));
	type.setCloseSource(getControlSource(m_Close));
	type.setVolumeSource(getControlSource(m_Volume));
    }
    public String getName() {
	return Messages.getString("HighLowDataTab.DATA"); //$NON-NLS-1$
    }
    public String getMessage() {
	return Messages.getString("HighLowDataTab.CHOOSE_DATA_FIELDS"); //$NON-NLS-1$
    }
    public void performFinish() {
    }
    /**
     * The button's action command serves as the dialog title and its current background as the
     * starting color; the chosen color becomes the new background.
     */
    public void actionPerformed(ActionEvent ev) {
	String title = ev.getActionCommand();
	JButton button = (JButton)ev.getSource();
	Color color = button.getBackground();
	color = JColorChooserEx.showDialog(this, title, color);
	button.setBackground(color);
    }    
    private void setCombo(JComboBox combo, ControlSource src) {
	if (src == null)
	    return;
	// Only the source's field name is used; its type is not checked here.
	combo.setSelectedItem(src.getField());
    }
    private ControlSource getControlSource(JComboBox combo) {
	ControlSource src = new ControlSource();
	src.setType("Field"); //$NON-NLS-1$
	// Every source is written with type "Field"; an empty combo has no selected item and so stores
	// a null field.
	src.setField((String)combo.getSelectedItem());
	return src;
    }
    private void setModel(JComboBox combo, String[] items) {
	// The previous selection is reapplied after the model swap, so a field chosen earlier survives
	// a refresh when the new schema still has that column.
	Object sel = combo.getSelectedItem();
	combo.setModel(new DefaultComboBoxModel<String>(items));
	combo.setSelectedItem(sel);
    }
    private static final String DATE = "date"; //$NON-NLS-1$
    private static final String HIGH = "high"; //$NON-NLS-1$
    private static final String LOW = "low"; //$NON-NLS-1$
    private static final String OPEN = "open"; //$NON-NLS-1$
    private static final String CLOSE = "close"; //$NON-NLS-1$
    private static final String VOLUME = "volume"; //$NON-NLS-1$
    private IChartProvider m_Page;
    private JComboBox m_Date;
    private JComboBox m_High;
    private JComboBox m_Low;
    private JComboBox m_Open;
    private JComboBox m_Close;
    private JComboBox m_Volume;
}
