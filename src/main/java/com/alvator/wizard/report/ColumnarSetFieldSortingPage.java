/*
 * Offers four rows, each pairing a field combo with a sort-order combo, so up to four sort keys
 * can be picked. When the page is shown, setVisible takes the non-grouped fields from the page
 * named by m_PrevPage and refills every field combo, keeping each earlier choice where the field
 * is still offered. getValues reads the four rows back as field and order pairs.
 */
package com.alvator.wizard.report;

import com.alvator.ensemble.I18N;
import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ColumnarSetFieldSortingPage extends WizardPage
{
	public static final String NAME = "Columnar Set Field Sorting Page";

	/**
	 * Leaves m_PrevPage unset; a subclass must set it before the page is shown, because setVisible
	 * looks the page up by that name.
	 */
	public ColumnarSetFieldSortingPage(String name,String next)
	{
		super(name,next);
		build();
	}

	public ColumnarSetFieldSortingPage()
	{
		super(NAME,"Columnar Layout Report");
		// Must name a ColumnarSelectGroupingLevelPage, because setVisible casts the page found
		// under this name.
		m_PrevPage = "Columnar Group Level Selection Page";
		build();
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		m_Wizard = wizard;
	}

	public void setVisible(boolean state)
	{
		// The lookup and cast run on every call, including when the page is being hidden.
		ColumnarSelectGroupingLevelPage page = (ColumnarSelectGroupingLevelPage)m_Wizard.getPage(m_PrevPage);
		if(state)
		{
			updateCombo(page);
		}
	}

	private void updateCombo(ColumnarSelectGroupingLevelPage page)
	{
		List<FieldValue> fields = page.getSelectedDetailFields();
		// Example: three detail fields give an array of four, with the fields at indexes 1 to 3.
		FieldValue []objs = new FieldValue[fields.size() + 1];
		for(int i = 1;i < objs.length;i++)
		{
			//no element at index 0, so the selections will be blank
			objs[i] = fields.get(i - 1);
		}
		// Each combo gets its own model built from the shared array, because a
		// DefaultComboBoxModel holds a single selection; one shared model would make all four
		// combos show the same choice.
		DefaultComboBoxModel model = new DefaultComboBoxModel(objs);
		// The old selection is reapplied by equality on name and type. A field no longer offered
		// leaves the combo on the blank first entry.
		Object selected = m_SortField_1.getSelectedItem();
		m_SortField_1.setModel(model);
		m_SortField_1.setSelectedItem(selected);

		model = new DefaultComboBoxModel(objs);
		selected = m_SortField_2.getSelectedItem();
		m_SortField_2.setModel(model);
		m_SortField_2.setSelectedItem(selected);

		model = new DefaultComboBoxModel(objs);
		selected = m_SortField_3.getSelectedItem();
		m_SortField_3.setModel(model);
		m_SortField_3.setSelectedItem(selected);

		model = new DefaultComboBoxModel(objs);
		selected = m_SortField_4.getSelectedItem();
		m_SortField_4.setModel(model);
		m_SortField_4.setSelectedItem(selected);
	}


	private void build()
	{
		// The order names are built once and passed to all four order combos.
		I18NName []sorts = I18NComboBox.buildModel(UIConstants.IDS,I18N.ENSEMBLE,UIConstants.KEYS);
        m_Sort_1 = new I18NComboBox(sorts);
        m_Sort_2 = new I18NComboBox(sorts);
        m_Sort_3 = new I18NComboBox(sorts);
        m_Sort_4 = new I18NComboBox(sorts);
        JPanel fieldLayoutPanel = new JPanel(new SpringLayout());

		fieldLayoutPanel.add(SwingFactory.newLabel("1"));
		fieldLayoutPanel.add(m_SortField_1);
		fieldLayoutPanel.add(m_Sort_1);

		fieldLayoutPanel.add(SwingFactory.newLabel("2"));
		fieldLayoutPanel.add(m_SortField_2);
		fieldLayoutPanel.add(m_Sort_2);

		fieldLayoutPanel.add(SwingFactory.newLabel("3"));
		fieldLayoutPanel.add(m_SortField_3);
		fieldLayoutPanel.add(m_Sort_3);

		fieldLayoutPanel.add(SwingFactory.newLabel("4"));
		fieldLayoutPanel.add(m_SortField_4);
		fieldLayoutPanel.add(m_Sort_4);

		// 4 rows by 3 columns matches the twelve components added above, in row order; the other
		// numbers are the initial offsets and padding.
		SpringUtilities.makeCompactGrid(fieldLayoutPanel,4,3, 3,3,3,2);

		m_Component.setLayout(new BorderLayout(10,20));
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		m_Component.add("North",fieldLayoutPanel);
		// Written fully qualified because this file imports a different I18N for the sort names.
		com.alvator.report2.I18N.ERD_MAP.injectComponents("ColumnarSetFieldSortingPage.",m_Component);
		com.alvator.report2.I18N.ERD_MAP.injectObject(null, this, "ColumnarSetFieldSortingPage");
	}

	public Object [][]getValues()
	{
		// Row i holds the chosen field (null when blank) and the chosen sort order for the i-th
		// sort key.
		Object [][]values = new Object[4][2];

		values[0][0] = m_SortField_1.getSelectedItem();
		values[1][0] = m_SortField_2.getSelectedItem();
		values[2][0] = m_SortField_3.getSelectedItem();
		values[3][0] = m_SortField_4.getSelectedItem();

		values[0][1] = m_Sort_1.getSelectedItem();
		values[1][1] = m_Sort_2.getSelectedItem();
		values[2][1] = m_Sort_3.getSelectedItem();
		values[3][1] = m_Sort_4.getSelectedItem();
		return values;
	}

	private JComboBox m_SortField_1 = new JComboBox();
	private JComboBox m_SortField_2 = new JComboBox();
	private JComboBox m_SortField_3 = new JComboBox();
	private JComboBox m_SortField_4 = new JComboBox();


	private JComboBox m_Sort_1;
	private JComboBox m_Sort_2;
	private JComboBox m_Sort_3;
	private JComboBox m_Sort_4;

	protected String m_PrevPage;

	private IWizard m_Wizard;
}
