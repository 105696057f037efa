/*
 * Lets the user move fields from an available list into an ordered list of grouping levels, and
 * hands both lists to later wizard pages. Each time the page is shown, setVisible rebuilds the
 * available list from the chosen-field table of the page named by m_PageType. It then drops
 * grouped entries whose names are gone and hides already-grouped fields from the available list.
 * The arrow and option buttons route through actionPerformed, which ends with updateButtons;
 * selection changes in either list also refresh the buttons. Adding a field turns on its group
 * header, footer and ascending sort, and removing resets them.
 */
package com.alvator.wizard.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class ColumnarSelectGroupingLevelPage extends WizardPage implements ActionListener
{
	public static final String NAME = "Columnar Group Level Selection Page";

	/**
	 * Lets a subclass pick its own page name and next page; the subclass must also set m_PageType,
	 * because setVisible asserts it is non-null.
	 */
	protected ColumnarSelectGroupingLevelPage(String name,String next)
	{
		super(name,next);
		buildUI();
	}

	public ColumnarSelectGroupingLevelPage()
	{
		super(NAME,"Columnar Set Field Sorting Page");
		// Name used in setVisible to look up the page holding the chosen fields.
		m_PageType = "Columnar Select Field";

		buildUI();
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// Kept so setVisible can fetch other pages by name.
		m_Wizard = wizard;
	}

	public void setVisible(boolean state)
	{
		assert(m_PageType != null);
		// The cast requires the page registered under m_PageType to be a StandardReportPage.
		StandardReportPage page = (StandardReportPage)m_Wizard.getPage(m_PageType);
		if(state)
		{
			AbstractTableModel table = page.getChosenFieldModel();
			if(table != null)
			{
				// Collects the current names so grouped entries that no longer match a chosen
				// field can be found below.
				Set<String> allFields = new HashSet<String>();
				m_Field.removeAllElements();
				int sz = table.getRowCount();
				for(int i = 0;i < sz;i++)
				{
					// Column 0 holds the field name and column 1 its type; both are cast to
					// String.
					String name = (String)table.getValueAt(i,0);
					String type = (String)table.getValueAt(i,1);
					// New FieldValue objects are built on every showing; because equality uses
					// name and type, they still match the older objects kept in the group list.
					FieldValue field = new FieldValue(name,type);
					allFields.add(name);
					m_Field.addElement(field);
				}

				//clean up group list in case the fields have been removed in the previous page
				Object[] fgs = m_FieldGroup.toArray();
				// Loops over a snapshot array because removeElement shrinks the model during the
				// loop.
				for(int i = 0;i < fgs.length;i++)
				{
					FieldValue fv = (FieldValue)fgs[i];
					if(!allFields.contains(fv.getName()))
						m_FieldGroup.removeElement(fv);
				}

				//make sure no duplicates
				Object[] fs = m_Field.toArray();
				// Example: chosen fields A, B, C with B already grouped leaves A and C available;
				// a match needs both name and type to agree.
				for(int i = 0;i < fs.length;i++)
				{
					FieldValue fv = (FieldValue)fs[i];
					if(m_FieldGroup.contains(fv))
						m_Field.removeElement(fv);
				}
				m_GroupLevelFields.setModel(m_FieldGroup);
				m_AvailableFields.setModel(m_Field);
				if(m_Field.size() > 0)
					m_AvailableFields.setSelectedIndex(0);
			}
			// Runs even when the table is null, so the button states still follow the current
			// selections.
			updateButtons();
		}
	}

	public void remove()
	{
		Object selObj = m_GroupLevelFields.getSelectedValue();
		if(selObj == null)
			return;
		// The field goes to the end of the available list, not back to its earlier position.
		m_Field.addElement(selObj);
		m_FieldGroup.removeElement(selObj);

		FieldValue field = (FieldValue)selObj;
		//---Reset all group option to default
		field.m_Group.setGroupFooterVisible(false);
		field.m_Group.setGroupHeaderVisible(false);
		field.m_Group.setSortOrder("None");

		// Selects and scrolls to the returned field; the group list then selects its last
		// remaining entry, if any.
		m_AvailableFields.setSelectedValue(selObj,true);
		int sz = m_FieldGroup.getSize();
		if(sz > 0)
			m_GroupLevelFields.setSelectedIndex(sz - 1);
	}

	public void add()
	{
		Object selObj = m_AvailableFields.getSelectedValue();
		if(selObj == null)
			return;

		// Appended as the last grouping level.
		m_FieldGroup.addElement(selObj);
		m_Field.removeElement(selObj);

		FieldValue field = (FieldValue)selObj;
		//---Show all and sort to ASC
		field.m_Group.setGroupFooterVisible(true);
		field.m_Group.setGroupHeaderVisible(true);
		field.m_Group.setSortOrder("Ascending");

		m_GroupLevelFields.setSelectedValue(selObj,true);

		// Selecting the first remaining field lets the user press add again straight away.
		if(m_Field.size() > 0)
			m_AvailableFields.setSelectedIndex(0);
	}

	public void up()
	{
		Object selObj = m_GroupLevelFields.getSelectedValue();
		if(selObj == null)
			return;
		int i = m_GroupLevelFields.getSelectedIndex();
		// Index 0 is already at the top, so there is nothing to move.
		if(i < 1)
			return;

		// Example: a field at index 2 is removed, reinserted at index 1 and reselected there.
		m_FieldGroup.removeElement(selObj);
		i--;
		m_FieldGroup.add(i, selObj);
		m_GroupLevelFields.setSelectedIndex(i);
	}

	public void down()
	{
		Object selObj = m_GroupLevelFields.getSelectedValue();
		int sz = m_FieldGroup.getSize();
		if(selObj == null)
			return;

		int i = m_GroupLevelFields.getSelectedIndex();
		// The last index is sz - 1, so this stops a move past the end. With 3 entries, index 2
		// returns, and index 1 moves to 2.
		if(i+2 > sz)
			return;

		m_FieldGroup.removeElement(selObj);
		i++;
		m_FieldGroup.add(i, selObj);
		m_GroupLevelFields.setSelectedIndex(i);
	}

	/**
	 * Show a dialog and let the user select other group option
	 *
	 */
	public void setMoreGroupOption()
	{
		Object selObj = m_GroupLevelFields.getSelectedValue();
		if(selObj == null)
			return;

		// The application frame owns the dialog, and the dialog is handed the selected FieldValue
		// whose group options it edits.
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		SortDialog sort = new SortDialog(f.getFrame(),I18N.ERD.getString("ColumnarSelectGroupingLevelPage.sortdialog"),(FieldValue)selObj);
	    sort.setVisible(true);
	}

	private void buildUI()
	{
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		m_AvailableFields = SwingFactory.newList("available-list");
		m_GroupLevelFields = SwingFactory.newList("group-level");

		// One listener serves both lists and calls updateButtons whenever either selection
		// changes.
		CodeBlock updater = new CodeBlock(this,"updateButtons");
		m_AvailableFields.getSelectionModel().addListSelectionListener(updater);
		m_GroupLevelFields.getSelectionModel().addListSelectionListener(updater);

		m_Component.setLayout(new GridLayout(1,2));

		JPanel panelLeft = new JPanel(new BorderLayout());
		panelLeft.add("North",SwingFactory.newLabel("availablefield-label"));
		// Six rows: the empty panels at the top and bottom pad the four arrow buttons toward the
		// middle.
		JPanel panelButton = new JPanel(new GridLayout(6,1));
		panelLeft.add("Center",SwingFactory.newScrollPane("availablefield",m_AvailableFields));
		panelLeft.add("East",panelButton);
		panelButton.add(new JPanel());
		panelButton.add(m_Right);
		panelButton.add(m_Left);
		panelButton.add(m_Up);
		panelButton.add(m_Down);
		panelButton.add(new JPanel());
		m_Component.add(panelLeft);

		JPanel panelRight = new JPanel(new BorderLayout());
		panelRight.add("North",SwingFactory.newLabel("grouplevel-label"));
		panelRight.add("Center",SwingFactory.newScrollPane("group-level",m_GroupLevelFields));

		JPanel panelOptions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// m_Options is created here, unlike the arrow buttons built with the fields, so it exists
		// before listeners are attached below.
		panelOptions.add(m_Options = SwingFactory.newButton("groupoption-label"));
		panelRight.add("South",panelOptions);
		m_Component.add(panelRight);

		m_Left.addActionListener(this);
		m_Right.addActionListener(this);
		m_Up.addActionListener(this);
		m_Down.addActionListener(this);
		m_Options.addActionListener(this);

		// Fills component text and this page's fields from the ERD resources under the given key
		// prefixes.
		I18N.ERD_MAP.injectComponents("ColumnarSelectGroupingLevelPage.",m_Component);
		I18N.ERD_MAP.injectObject(null, this, "ColumnarSelectGroupingLevelPage");
	}

	public void updateButtons()
	{
		// The index is -1 when nothing is selected. Down is enabled only for a selected entry that
		// is not last; with 3 entries, that means indexes 0 and 1.
		int groupIdx = m_GroupLevelFields.getSelectedIndex();
		int size = m_GroupLevelFields.getModel().getSize();

		m_Left.setEnabled(groupIdx >= 0);
		m_Right.setEnabled(m_AvailableFields.getSelectedIndex() >= 0);
		m_Up.setEnabled(groupIdx > 0);
		m_Down.setEnabled(groupIdx >= 0 && groupIdx < size-1);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// The source is compared by identity with the button fields to choose the action.
		if(source == m_Left)
			remove();
		else if(source == m_Right)
			add();
		else if(source == m_Options)
			setMoreGroupOption();
		else if(source == m_Up)
			up();
		else if(source == m_Down)
			down();
		updateButtons();
	}

	public List<FieldValue> getSelectedDetailFields()
	{
		// Returns the fields still in the available list, in list order. These are the non-grouped
		// fields that the sorting page offers.
		List<FieldValue> ret = new ArrayList<FieldValue>();
		int sz = m_Field.size();
		for(int i = 0;i < sz;i++)
		{
			FieldValue field = (FieldValue)m_Field.get(i);
			ret.add(field);

		}
		return ret;
	}

	public List<FieldValue> getSelectedGroupFields()
	{
		// Grouping levels in their on-screen order, top entry first.
		List<FieldValue> ret = new ArrayList<FieldValue>();
		int sz = m_FieldGroup.size();
		for(int i = 0;i < sz;i++)
		{

			FieldValue field = (FieldValue)m_FieldGroup.get(i);
			ret.add(field);
		}
		return ret;
	}

	private JButton m_Left = new JButton(StandardIcons.LEFT);
	private JButton m_Right = new JButton(StandardIcons.RIGHT);
	private JButton m_Up = new JButton(StandardIcons.UP);
	private JButton m_Down = new JButton(StandardIcons.DOWN);
	private JButton m_Options;

	private JList m_AvailableFields;
	private JList m_GroupLevelFields;

	/**
	 * Fields not chosen as grouping levels.
	 */
	protected DefaultListModel m_Field = new DefaultListModel();
	/**
	 * Chosen grouping levels, in order.
	 */
	protected DefaultListModel m_FieldGroup = new DefaultListModel();

	//Name of the StandardReportPage wizard page
	protected String m_PageType;

	private IWizard m_Wizard;
}
