/*
 * Dialog that edits one FilterColumn: a field taken from the panel's schema columns, a When
 * operator and a condition text. The column is changed only when OK is pressed, and isOk lets the
 * caller check that afterwards. The dots button opens a condition builder on a scratch Filter, and
 * the builder's doUpdate callback copies the built condition back into the text area.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.wizard.filter.FilterColumn;
import com.alvator.ensemble.wizard.filter.WhenRenderer;
import com.alvator.perspective.I18N;
import com.alvator.perspective.cube.config.filter.FilterUtil;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.OkCancelPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
    FilterDialog is used to allow the user to enter a condition involving
    a column in an already selected datasource.

 */

public class FilterDialog extends EscapableDialog
						  implements FilterUtil.Callback
{
	public FilterDialog(JFrame parent, FilterSchemaPanel2 panel,
						FilterColumn col, boolean add)
	{
		super(parent);

		m_Panel = panel;
		m_FilterColumn = col;

		setTitle(I18N.PERSPECTIVE.getString("FilterDialog.TITLE"));
		((JComponent)getContentPane()).setBorder(
					BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(buildCenter(), "Center");
		add(new OkCancelPanel(this), "South");

		// Components are injected with localized settings before the renderer, model and listeners
		// are set up.
		I18N.PERSPECTIVE_MAP.injectComponents("FilterDialog.", this);

		m_When.setRenderer(new WhenRenderer());

		DefaultComboBoxModel model = new DefaultComboBoxModel();

		// The field combo offers every column of the panel's schema, in schema order.
		DataSchema schema = m_Panel.getSchema();
		int count = schema.getColumnCount();
		for (int i = 0; i < count; i++)
			model.addElement(schema.getColumnName(i));

		m_Field.setModel(model);
		m_Field.setSelectedItem(m_FilterColumn.name);
		m_When.setSelectedItem(m_FilterColumn.when);
		m_Condition.setText(m_FilterColumn.condition);
		m_When.addItemListener(new CodeBlock(this, "whenChanged"));
		// Called once here so the enabled state already fits the column's starting operator before
		// any change event.
		whenChanged();

		pack();
		// The fixed 350 by 250 size replaces the packed size.
		setSize(new Dimension(350, 250));
		}

	/**
	 * Field, operator and condition are copied into the FilterColumn only here; cancel leaves it
	 * unchanged and m_Ok false.
	 */
	public void ok()
	{
		m_FilterColumn.name = (String) m_Field.getSelectedItem();
		m_FilterColumn.when = (When) m_When.getSelectedItem();
		m_FilterColumn.condition = m_Condition.getText();
		m_Ok = true;
		dispose();
		}

	public void cancel()
	{ dispose(); }

	/**
	 * The condition text and dots button are usable only for operators that take an operand.
	 */
	public void whenChanged()
	{
		When when = (When) m_When.getSelectedItem();
		boolean hasCondition = hasCondition(when);
		m_Dots.setEnabled(hasCondition);
		m_Condition.setEnabled(hasCondition);
		}

	/**
	 * The scratch filter gets the current field, the operator's name as its type and the condition
	 * text, so the builder starts from what is on screen.
	 */
	public void dots()
	{
		When when = (When) m_When.getSelectedItem();
		m_Filter.setName((String) m_Field.getSelectedItem());
		m_Filter.setType(when.getName());
		m_Filter.setCondition(m_Condition.getText());

		FilterUtil.showConditionBuilder(m_Dots, this, m_Filter);
		}

	public boolean isOk()
	{ return m_Ok; }

	public Perspective getPerspective()
	{ return m_Panel.getDataHolder().getPerspective(); }

	public List<String> getUniqueValues(String name)
	{ return m_Panel.getDataHolder().getUniqueValues(name); }

	/**
	 * Callback from the condition builder: copies the scratch filter's condition back into the
	 * text area.
	 */
	public void doUpdate()
	{ m_Condition.setText(m_Filter.getCondition()); }

	protected JPanel buildCenter()
	{
		ArchLayout layout = new ArchLayout();
		JPanel panel = new JPanel(layout);

		layout.addLabel(panel, "field-label");
		layout.addLabel(panel, "when-label");
		panel.add(SwingFactory.newLabel("condition-label"));
		m_Dots.addActionListener(new CodeBlock(this, "dots"));
		panel.add(m_Dots);
		panel.add(m_Field);
		panel.add(m_When);
		panel.add(SwingFactory.newScrollPane("condition-scroller",
											 m_Condition));

		m_Condition.setColumns(30);
		m_Condition.setRows(4);

		// The field combo sits at the top, right of the wider of the two labels with a 10-pixel
		// gap, and the operator combo is aligned below it.
		layout.stickTop("field");
		layout.putRight("field", "field-label,when-label", 10);
		layout.stickRight("field");

		layout.alignBelow("when", "field", 2);
		layout.stickRight("when");

		layout.stickLeft("condition-label");
		layout.putBelow("condition-label", "when", 2);

		// The condition area fills the space below its label down to the bottom edge, ending 2
		// pixels left of the dots button.
		layout.putBelow("condition-scroller", "condition-label");
		layout.stickLeft("condition-scroller");
		layout.stickBottom("condition-scroller");

		layout.stickRight("...");
		layout.putBelow("...", "condition-label");
		layout.putLeft("condition-scroller", "...", -2);

		return panel;
		}

	/**
	 * NULL, NOT_NULL and NONE take no condition value; every other operator does.
	 */
	private boolean hasCondition(When when)
	{
		if (when == When.NULL)
			return false;
		else if (when == When.NOT_NULL)
			return false;
		else if (when == When.NONE)
			return false;
		else
			return true;
		}

	private final FilterSchemaPanel2 m_Panel;
	private final FilterColumn m_FilterColumn;

	private final JComboBox m_Field =
		SwingFactory.newComboBox("field");
	private final JComboBox m_When =
		SwingFactory.newComboBox("when", When.getAll());
	private final JTextArea m_Condition =
		SwingFactory.newTextArea("condition");
	private final JButton m_Dots =
		SwingFactory.newDotsButton();

	/**
	 * Scratch filter used only to hand values to the condition builder and receive its result.
	 */
	private final Filter m_Filter = new Filter();

	private boolean m_Ok;
	}
