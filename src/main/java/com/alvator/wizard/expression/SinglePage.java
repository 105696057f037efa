/*
 * Lets the user pick one of the report's data sources and one field of its schema, and on finish
 * stores the expression as the data source name and field joined by a colon. Widgets are built in
 * setWizard because the data-source list comes from the wizard's report. Changing the data source
 * reloads the schema panel, and choosing a field refreshes the wizard buttons; the page counts as
 * complete only while a field is selected.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SinglePage extends RelativeLayoutWizardPage implements IFinishPage {

	private JComboBox m_DataSources;
	private JButton m_Add;
	private ResultSchemaPanel m_SchemaPanel;
	
	public SinglePage() {
		super("Single", null);
		setTitle("Single Field");
		setMessage("Select a field");
	}
	
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		
		m_DataSources = new JComboBox<>(getDataSources());
		// Item changes on the combo are routed to the dsSelection method by name.
		m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));

		m_Add = new JButton("Add");
		
		m_SchemaPanel = new ResultSchemaPanel(true);
		m_SchemaPanel.addListSelectionListener(new CodeBlock(this, "fieldSelection"));
		
		m_Component.add("ds-label", new JLabel("DataSource:"));
		m_Component.add("ds", m_DataSources);
		m_Component.add("add", m_Add);
		m_Component.add("schema", m_SchemaPanel);
		
		stickLeft("ds-label");
		vCenter("ds-label", "ds");
		stickTop("ds");
		putRight("ds", "ds-label", 10);
		putLeft("ds", "add");
		stickRight("add");
		stickTop("add");
		setHeight("add", "ds");
		
		stickLeft("schema");
		// Unlike the group page, the schema panel stretches to the bottom because no option row
		// sits below it.
		stickBottom("schema");
		stickRight("schema");
		putBelow("schema", "ds", 5);
		
		// Loads the schema for the combo's initial item, since the listener was added after that
		// item was selected.
		dsSelection();
	}

	/**
	 * Casting m_Wizard ties this page to ExpressionWizard; the array is sized from the report's
	 * data-source count, so zero sources give an empty combo.
	 */
	protected Object[] getDataSources() {
		RawReport report = ((ExpressionWizard)m_Wizard).getReport();
		DataSource[] ret = new DataSource[report.getDataSourceCount()];
		
		for (int i = 0; i < ret.length; i++) {
			ret[i] = report.getDataSource(i);
		}
		
		return ret;
	}
	
	public void dsSelection() {
		DataSource ds = (DataSource)m_DataSources.getSelectedItem();
		
		// A null item means the combo is empty, and the schema panel is left as it was.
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
		// The expression uses getName, while the schema lookup uses getDataSourceName; a source
		// named Orders with field total yields Orders:total.
		String ds = ((DataSource)m_DataSources.getSelectedItem()).getName();
		String field = m_SchemaPanel.getSelectedName();
		
		String txt = ds + ":" + field;
		
		((ExpressionWizard)m_Wizard).setExpression(txt);
	}
}
