package com.alvator.perspective.wizard.content;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.wizard.filter.IDataSetProviderTab;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * <code>ViewChooserTab</code> is a panel that is used to select a perspective
 * view. A list of views is displayed, and radio buttons are used to select
 * all, selected or unselected rows. This choice is reflected in the URL.
 */
public class ViewChooserTab extends JPanel implements IDataSetProviderTab
{
	/**
	 * Creates the panel.
	 *
	 * @param	p	the perspective model
	 */
	public ViewChooserTab(Perspective p)
	{
		setName("ViewChooserTab");
		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		defineComponents();
		layoutComponents();
		buildViews(p);
		// Listeners are added last, so the m_All selection made while building the views does not
		// call updateURL before a URL field is set.
		registerListeners();

		I18N.PERSPECTIVE_MAP.injectComponents("ViewChooserTab.", this);
	}

	/**
	 * @return the component to be displayed
	 */
	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * @return the name of this tab
	 */
	public String getTabName()
	{
		return I18N.PERSPECTIVE.getString("ViewChooserTab.TITLE");
	}

	/**
	 * @return <code>true</code> if the URL belongs to this tab
	 */
	public boolean isValidURL(String url)
	{
		return (url != null) && (url.startsWith("view:"));
	}

	/**
	 * Set the URL field.
	 *
	 * @param	urlField	the URL text field.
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
		// Re-entry guard. Changing the radios or list below fires updateURL, and writing the URL
		// field calls back into this method; the flag stops both from rewriting the field
		// mid-parse.
		if (m_UpdateInProgress) return;
		m_UpdateInProgress = true;
		if ((url != null) && (url.startsWith("view:")))
		{
			// 5 is the length of "view:". For example, "view:Sales.unselected" leaves
			// "Sales.unselected" here.
			String buff = url.substring(5);
			if (buff.endsWith(".selected"))
			{
				// 9 is the length of ".selected". ".unselected" does not end with ".selected", so
				// the two suffixes never collide.
				buff = buff.substring(0, buff.length()-9);
				m_Selected.setSelected(true);
			}
			else if (buff.endsWith(".unselected"))
			{
				// 11 is the length of ".unselected", so "Sales.unselected" becomes "Sales" with
				// the Unselected button chosen.
				buff = buff.substring(0, buff.length()-11);
				m_Unselected.setSelected(true);
			}
			else m_All.setSelected(true);
			// A name missing from the map yields null, and JList clears its selection for a null
			// value.
			selectView(buff);
		}
		else
		{
			// A non-view URL clears only the list; the radio choice is kept.
			m_Views.getSelectionModel().clearSelection();
		}
		m_UpdateInProgress = false;
	}

	/**
	 * @return the view URL
	 */
	public String getSelection()
	{
		if (m_Views.isSelectionEmpty()) return "";

		ViewPanel vp = (ViewPanel)m_Views.getSelectedValue();
		// A view with a null name produces "null" here, as in "view:null.selected".
		String s = String.valueOf(vp.getName());
		if (m_Selected.isSelected()) s += ".selected";
		else if (m_Unselected.isSelected()) s += ".unselected";
		return "view:" + s;
	}

	/**
	 * The selection has changed. Set the URL to match the selection.
	 */
	public void updateURL()
	{
		if (m_UpdateInProgress) return;
		// With no view selected, radio changes leave the URL field untouched.
		if (!m_Views.isSelectionEmpty())
		{
			m_UpdateInProgress = true;
			m_URL.setText(getSelection());
			m_UpdateInProgress = false;
		}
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
	}

	/**
	 * Dispose any resources associated with this tab
	 */
	public void dispose()
	{

	}

	/**
	 * Select the given view
	 */
	protected void selectView(String url)
	{
		ViewPanel vp = m_ViewMap.get(url);
		m_Views.setSelectedValue(vp, true);
	}
	
	/**
	 * Define the tab components.
	 */
	protected void defineComponents()
	{
		m_Views = SwingFactory.newList();
		m_Views.setCellRenderer(new LCellRenderer());
		m_All = SwingFactory.newRadioButton("all");
		m_Selected = SwingFactory.newRadioButton("selected");
		m_Unselected = SwingFactory.newRadioButton("unselected");
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_All);
		bg.add(m_Selected);
		bg.add(m_Unselected);
		JPanel grid = new JPanel(new GridLayout(3, 1));
		grid.setName("grid");
		grid.add(m_All);
		grid.add(m_Selected);
		grid.add(m_Unselected);
		add(SwingFactory.newScrollPane("views", m_Views));
		add(grid);
	}
	
	/**
	 * Layout the tab components.
	 */
	protected void layoutComponents()
	{
		m_Layout.stickLeft("views");
		m_Layout.stickTop("views");
		m_Layout.stickBottom("views");
		m_Layout.stickTop("grid");
		m_Layout.stickRight("grid");
		// The views list fills the space to the left of the radio grid.
		m_Layout.putLeft("views", "grid");
	}
	
	/**
	 * Build the list of views.
	 * This also initializes the view map, which is keyed by the view name.
	 *
	 * @param	p	the perspective model
	 */
	protected void buildViews(Perspective p)
	{
		// Obtain a sorted list of all the views
		List<ViewPanel> list = new ArrayList<>();
		buildViewList(p, list);
		Collections.sort(list, new ViewPanelComparator());

		// Fill in the result set and map
		DefaultListModel model = new DefaultListModel();
		Iterator<ViewPanel> it = list.iterator();
		while (it.hasNext())
		{
			ViewPanel vp = it.next();
			// Views with duplicate names all appear in the list, but the map keeps only the last
			// one in sorted order.
			m_ViewMap.put(vp.getName(), vp);
			model.addElement(vp);
		}
		m_Views.setModel(model);
		m_All.setSelected(true);
	}

	/**
	 * Register the listeners.
	 */
	protected void registerListeners()
	{
		CodeBlock fireChanged = new CodeBlock(this, "updateURL");
		m_All.addItemListener(fireChanged);
		m_Selected.addItemListener(fireChanged);
		m_Unselected.addItemListener(fireChanged);
		m_Views.addListSelectionListener(fireChanged);
	}

	private void buildViewList(Panel p, List<ViewPanel> list)
	{
		// Split panels are walked recursively; every other panel must be a ViewPanel or the cast
		// fails.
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

	/**
	 * This class is used to compare two view panels by name.
	 */
	static public class ViewPanelComparator implements Comparator<ViewPanel>
	{
		/**
		 * Compares the two view panels by name.
		 *
		 * @param	p0		the first panel
		 * @param	p1		the second panel
		 */
		public int compare(ViewPanel p0, ViewPanel p1)
		{
			String s0 = p0.getName();
			String s1 = p1.getName();
			// Null names sort first. Otherwise the order is case-sensitive String order, so "B"
			// comes before "a".
			if (s0 == null) return ((s1 == null) ? 0 : -1);
			if (s1 == null) return 1;
			return s0.compareTo(s1);
		}
	}

	/**
	 * The layout.
	 */
	protected ArchLayout m_Layout;
	
	/**
	 * The list of views. 
	 */
	protected JList m_Views;
	
	/**
	 * Map in which a view panel can be retrieved by name.
	 */
	protected Map<String, ViewPanel> m_ViewMap = new HashMap<>();
	
	/**
	 * The URL text field.
	 */
	protected JTextField m_URL;
	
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
	private boolean m_UpdateInProgress;
}
