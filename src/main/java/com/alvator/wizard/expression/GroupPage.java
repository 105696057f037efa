/*
 * Lets the user pick a report data source, one field of its schema, an aggregate operation,
 * whether the value is running, and whether it spans the group or all rows, then assembles them
 * into a method-call expression. Widgets are created in setWizard rather than the constructor
 * because the data-source list needs the wizard's report. Changing the data source reloads the
 * schema panel, and choosing a field asks the container to refresh its buttons.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class GroupPage extends RelativeLayoutWizardPage implements IFinishPage {

	private JComboBox m_DataSources;
	private JButton m_Add;
	private ResultSchemaPanel m_SchemaPanel;
	private JCheckBox m_RunningSum;
	private JComboBox m_Operation;
	private JRadioButton m_OverGroup;
	private JRadioButton m_OverAll;
	
	public GroupPage() {
		super("Group", null);
	}
	
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		
		// Item changes on the combo are routed to the dsSelection method by name.
		m_DataSources = new JComboBox<>(getDataSources());
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));

		m_Add = new JButton("Add");
		
		m_SchemaPanel = new ResultSchemaPanel(true);
		m_SchemaPanel.addListSelectionListener(new CodeBlock(this, "fieldSelection"));
		
		m_RunningSum = new JCheckBox("Running value");
		m_Operation = new JComboBox<>(getOperations());
		m_OverGroup = new JRadioButton("Over Group");
		m_OverAll = new JRadioButton("Over All");
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_OverGroup);
		bg.add(m_OverAll);
		// Starting with Over Group selected means doFinish always has a range, Group or All.
		m_OverGroup.setSelected(true);
		
		m_Component.add("ds-label", new JLabel("DataSource:"));
		m_Component.add("ds", m_DataSources);
		m_Component.add("add", m_Add);
		m_Component.add("schema", m_SchemaPanel);
		m_Component.add("running", m_RunningSum);
		m_Component.add("op", m_Operation);
		m_Component.add("group", m_OverGroup);
		m_Component.add("all", m_OverAll);
		
		// The data-source combo sits between its label and the Add button, and the button takes
		// the combo's height.
		stickLeft("ds-label");
		vCenter("ds-label", "ds");
		stickTop("ds");
		putRight("ds", "ds-label", 10);
		putLeft("ds", "add");
		stickRight("add");
		stickTop("add");
		setHeight("add", "ds");
		
		stickLeft("schema");
		stickRight("schema");
		putBelow("schema", "ds", 5);
		
		stickLeft("op");
		putRight("group", "op", 10);
		putRight("all", "group", 5);
		putRight("running", "all", 10);
		stickBottom("op");
		stickBottom("group");
		stickBottom("all");
		stickBottom("running");
		
		// The schema panel fills the space between the data-source row and the bottom row of
		// options.
		putAbove("schema", 	"op,group,all,running", 5);
		
		// Loads the schema for the combo's initial item, since the listener was added after that
		// item was selected and saw no change.
		dsSelection();
		I18N.ERD_MAP.injectObject(null, this, "GroupPage");
	}

	/**
	 * Casting m_Wizard ties this page to ExpressionWizard; with zero data sources the combo is
	 * empty and dsSelection leaves the schema panel untouched.
	 */
	protected Object[] getDataSources() {
		RawReport report = ((ExpressionWizard)m_Wizard).getReport();
		DataSource[] ret = new DataSource[report.getDataSourceCount()];
		
		for (int i = 0; i < ret.length; i++) {
			ret[i] = report.getDataSource(i);
		}
		
		return ret;
	}
	
	protected ComboBoxModel getOperations() {
		DefaultComboBoxModel model = new DefaultComboBoxModel<>();
		
		// Each name is inserted verbatim after "Data.get" in doFinish, so renaming an entry
		// changes the generated expression.
		model.addElement("Average");
		model.addElement("Maximum");
		model.addElement("Minimum");
		model.addElement("StandardDeviation");
		model.addElement("Sum");
		model.addElement("Variance");
		
		return model;
	}
	
	public void dsSelection() {
		DataSource ds = (DataSource)m_DataSources.getSelectedItem();
		
		if (ds != null) {
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			
			try {
				IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
				DataSchema schema = src.getSchema();
				
				m_SchemaPanel.setSchema(schema, new HashSet<>());				
			} catch (DataException ex) {
				// On a DataException the panel gets a null schema instead of keeping the previous
				// source's fields.
				m_SchemaPanel.setSchema(null, new HashSet<>());			
			}
		}
	}
	
	public void fieldSelection() {
		m_Wizard.getContainer().updateButtons();
	}
	
	public boolean isPageComplete() {
		// A negative selection means no field is chosen; every call also sets or clears the error
		// text and refreshes the container's message.
		boolean ok = (m_SchemaPanel.getSelection() >= 0);
		
		if (ok) {
			setError(null);
		} else {
			setError(I18N.ERD.getString("Wizard.field-required"));
		}
		
		m_Wizard.getContainer().updateMessage();			

		return ok;
	}

	public void doFinish() {
		String field = m_SchemaPanel.getSelectedName();
		String op = (String)m_Operation.getSelectedItem();
		String running = m_RunningSum.isSelected() ? "Running" : "";
		String range = m_OverGroup.isSelected() ? "Group" : "All";
		
		// With field amount, Sum, running checked and Over Group this gives
		// Data.getSum(amount).getRunningValueOverGroup(); unchecked with Over All it gives
		// Data.getSum(amount).getValueOverAll().
		String txt = "Data.get" + op + "(" + field + ").get" + running + "ValueOver" + range + "()";
		
		((ExpressionWizard)m_Wizard).setExpression(txt);
	}
}
