/*
 * Wizard page where the user picks, for a MapContent, the key, data and tooltip columns from the
 * columns of the data source chosen on the "Map" page. Each combo box gets a fresh model of column
 * names from getColumnModel, both when the page is built and every time it is shown, and
 * updateModel keeps the current choice across the swap. The data and tooltip boxes are made
 * editable, so a column name can also be typed. The page always reports itself complete, and
 * doFinish copies the three selections into the content.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.MapContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** File: MapDataPage.java
 *  Desc: Edit the data columns for the map
 */
public class MapDataPage
	extends RelativeLayoutWizardPage
	implements IFinishPage
{
	static final String NAME = "Map-Data";

	public MapDataPage()
	{
		// "Depends" is passed as the second page name.
		super(NAME, "Depends");
	}

	/**
	 *  Override to initialise page UI.
	 */
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		m_DataKey = SwingFactory.newComboBox("key");
		m_Component.add(SwingFactory.newLabel("key-label"));
		m_Component.add(m_DataKey);
		
		m_DataColumn = SwingFactory.newComboBox("data");
		// Editable, so a column name that is not in the list can be typed in.
		m_DataColumn.setEditable(true);
		m_Component.add(SwingFactory.newLabel("data-label"));
		m_Component.add(m_DataColumn);

		m_ToolTipColumn = SwingFactory.newComboBox("tooltip");
		m_ToolTipColumn.setEditable(true);
		m_Component.add(SwingFactory.newLabel("tooltip-label"));
		m_Component.add(m_ToolTipColumn);
		
		positionComponents();
		initComponents();

		I18N.PERSPECTIVE_MAP.injectObject(null,this,"MapDataPage");
		I18N.PERSPECTIVE_MAP.injectComponents("MapDataPage.",m_Component);
	}
	
	/**
	 *  Position the components on the page.
	 */
	private void positionComponents()
	{
		stickTop("key");
		// The key box is placed right of all three label ids with a gap of 10, and data and
		// tooltip are then aligned below it, so the boxes form one column.
		putRight("key","key-label,data-label,tooltip-label",10);
		stickRight("key");
		
		stickLeft("key-label");
		vCenter("key-label","key");
		
		stickLeft("data-label");
		vCenter("data-label","data");
		alignBelow("data","key");
		stickRight("data");
		
		stickLeft("tooltip-label");
		vCenter("tooltip-label","tooltip");
		alignBelow("tooltip","data");
		stickRight("tooltip");		
	}
	
	/**
	 *  Initialise all the components.
	 */
	private void initComponents()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		MapContent mc = (MapContent) wiz.getContent();

		// Each box gets its own model from a separate call, because one shared
		// DefaultComboBoxModel would hold a single selected item for all three.
		m_DataKey.setModel(getColumnModel());
		// JComboBox ignores a stored name that is missing from the list unless the box is
		// editable, so such a key may not show.
		m_DataKey.setSelectedItem(mc.getDataKey());
		
		m_DataColumn.setModel(getColumnModel());
		m_DataColumn.setSelectedItem(mc.getDataColumn());
		
		m_ToolTipColumn.setModel(getColumnModel());
		m_ToolTipColumn.setSelectedItem(mc.getToolTipColumn());
	}
	
	/** 
	 *  Set the visiblity
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			boolean enabled = !m_Wizard.isReadOnly();
			m_DataKey.setEnabled(enabled);
			m_DataColumn.setEnabled(enabled);
			m_ToolTipColumn.setEnabled(enabled);
			// Models are rebuilt on every show because the data source on the "Map" page may have
			// changed since setWizard, and updateModel keeps each box's current choice.
			updateModel(m_DataKey, getColumnModel());
			updateModel(m_DataColumn, getColumnModel());
			updateModel(m_ToolTipColumn, getColumnModel());
		}
	}
	
	/**
	 *  Override.
	 */
	public boolean canFlipToNextPage()
	{
		// There is no validation: empty or unmatched columns never block the wizard.
		return true;
	}
	
	/**
	 *  Override.
	 */
	public boolean isPageComplete()
	{
		return true;
	}
	
	/**
	 *  Do finish is called when we have been selected by the user.
	 */
	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		MapContent mc = (MapContent) wiz.getContent();
		
		// A box with nothing selected gives null, which is stored as is; in the editable boxes
		// typed text is returned as a String.
		mc.setDataKey((String)m_DataKey.getSelectedItem());
		mc.setDataColumn((String)m_DataColumn.getSelectedItem());
		mc.setToolTipColumn((String)m_ToolTipColumn.getSelectedItem());
	}
	
// ======================================================================
// Helpers
// ======================================================================
	/**
	 *  Update the combo box but preserve the same selected column name.
	 */
	protected void updateModel(JComboBox comboBox, ComboBoxModel model)
	{
		// The selection is read before setModel, because the new model has a selection of its own
		// that would replace it.
		Object selected = comboBox.getSelectedItem();
		comboBox.setModel(model);
		comboBox.setSelectedItem(selected);
	}
	
	/**
	 *  Returns a combo box model for the available column names.
	 */
	protected ComboBoxModel getColumnModel()
	{
		// DefaultComboBoxModel selects the first element added, which is why updateModel restores
		// the earlier selection afterwards.
		DefaultComboBoxModel model = new DefaultComboBoxModel<String>();
		// Assumes the "Map" page is a MapContentPage; the column list comes from the data source
		// at the path it reports.
		MapContentPage page = (MapContentPage)
			m_Wizard.getPage("Map");
		String path = page.getDataSourcePath();
		DataSourceManager dsm = 
			Elixir.get(DataSourceManager.class);

		try
		{
			// A DataException leaves the model with only the names added before the failure, which
			// may be none, so the boxes can be empty.
			IDataSource src = dsm.getDataSource(dsm, path);
			DataSchema schema = src.getSchema();
			int count = schema.getColumnCount();
			for (int i=0 ;i<count ; i++)
			{
				model.addElement(schema.getColumnName(i));
			}
		}
		catch (DataException e)
		{
			// Nothing
		}
		
		return model;
	}
	
// ======================================================================
// Fields
// ======================================================================
	private JComboBox m_DataKey;
	private JComboBox m_DataColumn;
	private JComboBox m_ToolTipColumn;
}
