package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * <code>ViewFieldChooserTab</code> is a panel that is used to select a
 * particular field of a view.
 */
public class ViewFieldChooserTab extends JPanel implements IDataSetProviderTab
{
	/**
	 * Creates the panel.
	 *
	 * @param	p	the perspective model
	 */
	public ViewFieldChooserTab(Perspective p)
	{
		setName("ViewFieldChooserTab");
		m_Perspective = p;
		defineComponents();
		buildViews();
		registerListeners();

		I18N.PERSPECTIVE_MAP.injectComponents("ViewFieldChooserTab.", this);
	}

	/**
	 * @return the name of this tab.
	 */
	public String getTabName()
	{
		return I18N.PERSPECTIVE.getString("ViewFieldChooserTab.TITLE");
	}

	/**
	 * @return the component to be displayed.
	 */
	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * Set the URL field.
	 */
	public void setURLField(JTextField urlField)
	{
		m_URL = urlField;
	}

	/**
	 * The URL has changed. Set the selection to match the URL.
	 *
	 * @param	url		the URL
	 */
	public void setURL(String url)
	{
		// Guards against the echo from updateURL and against fieldChanged firing while the
		// selection is rebuilt below.
		if (m_UpdateInProgress) return;
		m_UpdateInProgress = true;
		if (url.startsWith("view:"))
		{
			String buff = url.substring(5);
			// The text after "view:" may lack a ':', in which case there is no field part.
			// "view:Sales.selected:Amount" splits into "Sales.selected" and "Amount".
			String[] viewField = StringUtil.arrayOfSubstrings(buff, ':');

			String view = viewField[0];
			String field = viewField.length > 1 ? viewField[1] : null;

			if (view.endsWith(".selected"))
			{
				view = view.substring(0, view.length()-9);
				m_Selected.setSelected(true);
			}
			else if (view.endsWith(".unselected"))
			{
				view = view.substring(0, view.length()-11);
				m_Unselected.setSelected(true);
			}
			else m_All.setSelected(true);

			// Selecting the view fires viewChanged, which refills the field list and selects its
			// first entry. The field is selected afterwards so that it replaces that default.
			selectView(view, field);
		}
		else
		{
			m_Views.getSelectionModel().clearSelection();
			// A fresh empty model is set so no fields from a previous view remain.
			m_Fields.setModel(new DefaultListModel());
		}
		m_UpdateInProgress = false;
	}

	/**
	 * Dispose the resources associated with this tab.
	 */
	public void dispose()
	{

	}

	/**
	 * @return <code>true</code> if the URL belongs to this tab.
	 */
	public boolean isValidURL(String url)
	{
		return url.startsWith("view:");
	}

	/**
	 * Enable or disable the view list.
	 *
	 * @param	enabled			true to enable this view
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_Views.setEnabled(enabled);
		m_All.setEnabled(enabled);
		m_Selected.setEnabled(enabled);
		m_Unselected.setEnabled(enabled);
		m_Fields.setEnabled(enabled);
	}

	/**
	 * The view selection has changed. Fill the field list from the schema
	 * of the view's initial content.
	 */
	public void viewChanged()
	{
		// Fields come from the schema of the content named by the view's initial content. The list
		// is empty if that content is missing, has no data URL, or its schema cannot be loaded.
		if (m_Views.isSelectionEmpty()) return;
		ViewPanel vp = (ViewPanel)m_Views.getSelectedValue();
		Content c = getContent(vp.getInitialContent());
		DefaultListModel model = new DefaultListModel();
		if (c != null)
		{
			String dsName = c.getDataURL();
			if (dsName != null)
			{
				IDataSource ds = null;
				try
				{
					PerspectiveLayout pl = vp.getHolder().getPerspectiveLayout();
					ds = pl.getState().loadDataSource(null, dsName);

					DataSchema schema = ds.getSchema();
					int count = schema.getColumnCount();
					for (int i = 0; i < count; i++)
					{
						model.addElement(schema.getColumnName(i));
					}
				}
				catch (DataException ex)
				{
					Elixir.error(I18N.PERSPECTIVE.getString
						("ViewFieldChooserTab.UNABLE_TO ACCESS_SCHEMA"), ex);
				}
			}
		}
		m_Fields.setModel(model);
		// Auto-selecting the first field fires fieldChanged, which writes a complete URL for the
		// new view.
		if (model.size() > 0) m_Fields.setSelectedIndex(0);
	}

	/**
	 * The selection has changed. Set the URL to match the selection.
	 */
	public void fieldChanged()
	{
		if (!m_Fields.isSelectionEmpty() && !m_Views.isSelectionEmpty())
		{
			ViewPanel vp = (ViewPanel)m_Views.getSelectedValue();
			String name = vp.getName();
			String ext = "";
			if (m_Selected.isSelected()) ext = ".selected";
			else if (m_Unselected.isSelected()) ext = ".unselected";
			// For example, view "Sales", Selected and field "Amount" give
			// "view:Sales.selected:Amount".
			updateURL("view:" + name + ext + ":" + m_Fields.getSelectedValue());
		}
	}

	/**
	 * Set the URL field to the given URL.
	 */
	public void updateURL(String url)
	{
		if (m_UpdateInProgress) return;
		m_UpdateInProgress = true;
		m_URL.setText(url);
		m_UpdateInProgress = false;
	}

	/**
	 * Find the content with the given name.
	 */
	protected Content getContent(String name)
	{
		Iterator<Content> it = m_Perspective.getContentIterator();
		while (it.hasNext())
		{
			Content c = it.next();
			// The first content with a matching name is returned; null means there is none.
			if (name.equals(c.getName())) return c;
		}
		return null;
	}

	/**
	 * Select the given view and field
	 */
	protected void selectView(String view, String field)
	{
		ViewPanel vp = m_ViewMap.get(view);
		m_Views.setSelectedValue(vp, true);
		// A null field leaves the first-field default chosen by viewChanged.
		if (field != null) m_Fields.setSelectedValue(field, true);
	}

	/**
	 * Define the tab components.
	 */
	protected void defineComponents()
	{
		m_Layout = new GridBagLayout();
		setLayout(m_Layout);

		m_Views = SwingFactory.newList();
		m_Views.setCellRenderer(new LCellRenderer());
		m_Fields = SwingFactory.newList();
		m_Fields.setCellRenderer(new LCellRenderer());

		m_All = SwingFactory.newRadioButton("all");
		m_Selected = SwingFactory.newRadioButton("selected");
		m_Unselected = SwingFactory.newRadioButton("unselected");
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_All);
		bg.add(m_Selected);
		bg.add(m_Unselected);
		JPanel grid = new JPanel(new GridLayout(3, 1));
		grid.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		grid.setName("grid");
		grid.add(m_All);
		grid.add(m_Selected);
		grid.add(m_Unselected);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// Both lists get weight 100, so they share extra width and height equally.
		gbc.weightx = 100;
		gbc.weighty = 100;
		add(titledPanel(new JScrollPane(m_Views), "views-title"), gbc);
		// The radio grid takes no extra width and sits at the top of its cell; its 20-pixel top
		// border lowers it.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0;
		add(grid, gbc);
		// Fill and weight are restored for the fields panel. Each add uses the next column, so the
		// three parts sit in one row.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 100;
		add(titledPanel(new JScrollPane(m_Fields), "fields-title"), gbc);
	}

	/**
	 * Register the listeners.
	 */
	protected void registerListeners()
	{
		CodeBlock fieldChanged = new CodeBlock(this, "fieldChanged");
		// Radio changes call fieldChanged rather than viewChanged because the field list does not
		// depend on the radio choice.
		m_All.addItemListener(fieldChanged);
		m_Selected.addItemListener(fieldChanged);
		m_Unselected.addItemListener(fieldChanged);
		m_Fields.addListSelectionListener(fieldChanged);
		CodeBlock viewChanged = new CodeBlock(this, "viewChanged");
		m_Views.addListSelectionListener(viewChanged);
	}

	/**
	 * Build the list of views.
	 * This also initializes the view map, which is keyed by the view name.
	 */
	protected void buildViews()
	{
		// Obtain a sorted list of all the views
		List<ViewPanel> list = new ArrayList<>();
		buildViewList(m_Perspective, list);
		// The same comparator as ViewChooserTab is used, so both tabs list views in the same
		// order.
		Collections.sort(list, new ViewChooserTab.ViewPanelComparator());

		// Fill in the result set and map
		DefaultListModel model = new DefaultListModel();
		Iterator<ViewPanel> it = list.iterator();
		while (it.hasNext())
		{
			ViewPanel vp = it.next();
			m_ViewMap.put(vp.getName(), vp);
			model.addElement(vp);
		}
		m_Views.setModel(model);
		m_All.setSelected(true);
	}

	private void buildViewList(Panel p, List<ViewPanel> list)
	{
		if (p instanceof SplitPanel)
		{
			int count = p.getPanelCount();
			for (int i = 0; i < count; i++)
			{
				buildViewList(p.getPanel(i), list);
			}
		}
		else list.add((ViewPanel) p);
	}

	private JComponent titledPanel(JComponent c, String s)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(c);
		JLabel label = SwingFactory.newLabel(s);
		// The label is localised separately because it lives in the border, not in the component
		// tree that the constructor injects.
		I18N.PERSPECTIVE_MAP.injectComponents("ViewFieldChooserTab.", label);
		p.setBorder(new TitledBorder(label));
		return p;
	}

	/**
	 * The associated perspective model.
	 */
	protected Perspective m_Perspective;

	/**
	 * Layout manager.
	 */
	protected GridBagLayout m_Layout;
	
	/**
	 * The URL text field.
	 */
	protected JTextField m_URL;

	/**
	 * Stores the view list.
	 */
	protected JList m_Views;

	/**
	 * Stores the field list
	 */
	protected JList m_Fields;

	/**
	 * Map in which a view panel can be retrieved by name.
	 */
	protected Map<String, ViewPanel> m_ViewMap = new HashMap<>();

	/**
	 * The "all" radio button.
	 */
	protected JRadioButton m_All;
	
	/**
	 * The "selected" radio button.
	 */
	protected JRadioButton m_Selected;
	
	/**
	 * The "unselected" radio button.
	 */
	protected JRadioButton m_Unselected;

	/**
	 * Update in progress flag.
	 */
	protected boolean m_UpdateInProgress;
}
