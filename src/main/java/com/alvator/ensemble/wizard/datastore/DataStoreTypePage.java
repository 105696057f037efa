/*
 * First page of the data store wizard: the user names the store, picks an output type from the
 * registry, and orders or discards schema columns. The selected type id is also the name of the
 * next page, so a type that has its own page moves on with Next, and any other type finishes here.
 * isOk checks that the schema can be read and that the name is unique among the diagram's other
 * data stores. performFinish stores the type, the discard set and the column order on the node.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.composite.DataStoreRegistry;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.OrderableResultSchemaPanel;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.List;
import java.util.Set;

public class DataStoreTypePage extends GOFirstPage<DataStoreGO>
{
	public DataStoreTypePage (DataStoreGO go)
	{
		super(go, PAGE_NAME, "<dynamic>");
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStoreTypePage");		
	}
	@Override
	public void performFinish ()
	{
		super.performFinish();
		// The base class finishes its own fields before the type and schema choices are saved.
		m_GO.setType(m_OutputTypes.getSelectedId());
		
		GOUtil.setDiscardSet(m_GO, "DataStore_Discard", m_SchemaPanel.getDiscardSet());
		GOUtil.setOrderList(m_GO, "DataStore_Order", m_SchemaPanel.getOrderList());
	}
	@Override
	public boolean canFlipToNextPage()
	{
		// With valid input exactly one of Next and Finish is enabled: an id that names a page
		// enables Next, and an id with no page enables Finish.
		return isOk() && getNextPage() != null;
	}
	@Override
	public IWizardPage getNextPage()
	{
		return m_Wizard.getPage(m_OutputTypes.getSelectedId());
	}
	@Override
	public boolean isPageComplete ()
	{
		return isOk() && getNextPage() == null;
	}
	private boolean isOk ()
	{
		// Both checks always run; when both fail, the uniqueness message is set last.
		setError(null);
		boolean ok = true;
		if (m_GO.getSchema() == null)
		{
			setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
			ok = false;
		}

		String name = m_Name.getText();

		// The cast requires this page to be hosted by a DataStoreWizard.
		if (!((DataStoreWizard )m_Wizard).isNameOk(name))
		{
			setError(I18N.ENSEMBLE.getString("DataStoreTypePage.MUST_BE_UNIQUE"));
			ok = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ok;
	}
	@Override
	public void setWizard (IWizard wizard)
	{
		super.setWizard(wizard);

		buildComponents();
		addComponents();
		layoutComponents();
	}
	private void buildComponents()
	{
		String[] ids = DataStoreRegistry.getNames();
		String[] keys = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			// Spaces become underscores in resource keys; for example, the id "Text File" yields
			// the key "DataStore.Type.Text_File".
			keys[i] = "DataStore.Type." + ids[i].replace(' ', '_');
		}
		m_OutputTypes = new I18NComboBox(I18NComboBox.buildModel(ids, I18N.ENSEMBLE, keys));
		m_OutputTypes.setName("list");
		// The stored type is preselected, and the watcher reacts to later selection changes.
		m_OutputTypes.setSelectedId(m_GO.getType());
		m_OutputTypes.addItemListener(new FieldWatcher(m_Wizard));

		m_SchemaPanel = new OrderableResultSchemaPanel(false);

		// Without a save schema the panel is left empty and no stored discard set or order is
		// applied.
		DataSchema schema = m_GO.getSaveSchema();
		if (schema != null)
		{
			Set<String> discardSet = GOUtil.getDiscardSet(m_GO, "DataStore_Discard");
			m_SchemaPanel.setSchema(schema, discardSet);
			
			List<String> order = GOUtil.getOrderList(m_GO, "DataStore_Order");
			m_SchemaPanel.setOrderList(order);
		}
	}
	private void addComponents()
	{
		m_Component.add(SwingFactory.newLabel("list-label"));
		m_Component.add(m_OutputTypes);
		m_Component.add(m_SchemaPanel);

		I18N.ENSEMBLE_MAP.injectComponents("DataStoreTypePage.", m_Component);
	}
	private void layoutComponents()
	{
		// The name field sits to the right of both labels, so the name and list rows share one
		// column.
		putRight("GOFirstPage.name", "GOFirstPage.name-label,list-label", 10);

		stickLeft("list-label");
		vCenter("list-label", "list");
		alignBelow("list", "GOFirstPage.name", 5);
		stickRight("list");
		
		// The schema panel takes all remaining space below the list.
		putBelow("schema", "list", 5);
		stickLeft("schema");
		stickRight("schema");
		stickBottom("schema");
	}
	
	private I18NComboBox m_OutputTypes;
	private OrderableResultSchemaPanel m_SchemaPanel;
	
	public static final String PAGE_NAME = "DataStoreType";
}
