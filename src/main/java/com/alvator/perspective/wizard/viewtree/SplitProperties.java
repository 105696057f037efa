/*
 * Edits a split panel's name, weight and direction in a property form. The constructor fills the
 * controls from the SplitPanel and attaches the ViewTreePanel's document and item listeners.
 * saveChanges copies the controls back to the model and runs whenever the form is hidden. Each
 * model setter runs only when changed reports a difference, and saveChanges returns whether any
 * did. A Card's weight spinner always stays disabled.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.ui.SwingFactory;

import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SplitProperties
	extends PanelProperties
{
	public SplitProperties(ViewTreePanel page, SplitPanel panel)
	{
		super(page);

		m_Panel = panel;

		setBorder(BorderFactory.createTitledBorder(I18N.PERSPECTIVE.getString("SplitProperties.TITLE")));

		m_Name.setText(m_Panel.getName());
		m_Name.getDocument().addDocumentListener(m_VTPanel.new DL(this));
		add(SwingFactory.newLabel("name-label"));
		add(m_Name);

		// Range is 0 to 1000 in steps of 1, starting at the panel's weight; SpinnerNumberModel
		// throws IllegalArgumentException if that weight lies outside the range.
		m_Weight.setModel(new SpinnerNumberModel(m_Panel.getWeight(), 0, 1000, 1));
		m_Weight.setName("weight");
		JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) m_Weight.getEditor();
		// Listening on the editor's text document reports each keystroke, not only values the
		// spinner has committed.
		ed.getTextField().getDocument().addDocumentListener(m_VTPanel.new DL(this));
		add(SwingFactory.newLabel("weight-label"));
		add(m_Weight);

		// Card weights are not editable here; setEnabled keeps this rule when the form is
		// re-enabled.
		if (m_Panel instanceof Card) {
			m_Weight.setEnabled(false);
		}

		String dir = m_Panel.getDirection();
		// Any direction other than "horizontal", null included, selects the vertical button.
		if ("horizontal".equals(dir)) {
			m_Horizontal.setSelected(true);
		} else {
			m_Vertical.setSelected(true);
		}

		ItemListener cb = m_VTPanel.new CB(this);
		m_Horizontal.addItemListener(cb);
		m_Vertical.addItemListener(cb);

		add(SwingFactory.newLabel("direction-label"));
		// The ButtonGroup makes the two direction buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(m_Horizontal);
		group.add(m_Vertical);
		add(m_Horizontal);
		add(m_Vertical);

		// The layout addresses components by their names ("name", "weight", "h", "v" and the
		// labels), so it runs after all are added.
		positionComponents();
		I18N.PERSPECTIVE_MAP.injectComponents("SplitProperties.", this);
	}

	private void positionComponents()
	{
		m_Layout.stickTop("name");
		m_Layout.putRight("name", "name-label,weight-label,direction-label", 5);
		m_Layout.stickRight("name");

		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");

		m_Layout.stickLeft("weight-label");
		m_Layout.vCenter("weight-label", "weight");
		m_Layout.alignBelow("weight", "name");

		m_Layout.stickLeft("direction-label");
		m_Layout.vCenter("direction-label", "h");
		m_Layout.alignBelow("h", "weight");
		m_Layout.putRight("v", "h", 5);
		m_Layout.vCenter("v", "h");
	}

	public void setPanelVisible(boolean b)
	{
		// Hiding the form commits its edits; showing it does nothing.
		if (!b)
			saveChanges();
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		m_Name.setEnabled(b);
		m_Weight.setEnabled(b && !(m_Panel instanceof Card));
		m_Horizontal.setEnabled(b);
		m_Vertical.setEnabled(b);
	}

	public boolean saveChanges()
	{
		boolean changed = false;

		// A disabled form saves nothing and returns false.
		if (isEnabled()) {
			String name = m_Name.getText();
			if (changed(m_Panel.getName(), name)) {
				m_Panel.setName(name);
				changed = true;
			}

			// Starts from the committed spinner value, then prefers the editor's text if it
			// parses, so a typed "250" not yet committed by Enter or focus loss is still saved.
			int weight = ((Number) m_Weight.getValue()).intValue();
			JFormattedTextField tf = ((JSpinner.DefaultEditor) m_Weight.getEditor()).getTextField();
			try {
				weight = ((Number) tf.getFormatter().stringToValue(tf.getText())).intValue();
			} catch (ParseException e) {
				// Text that does not parse keeps the spinner's current value.
			}
			if (changed(m_Panel.getWeight(), weight)) {
				m_Panel.setWeight(weight);
				changed = true;
			}

			// The buttons map back to exactly "horizontal" or "vertical".
			String dir = m_Horizontal.isSelected() ? "horizontal" : "vertical";
			if (changed(m_Panel.getDirection(), dir)) {
				m_Panel.setDirection(dir);
				changed = true;
			}
		}

		return changed;
	}

	protected SplitPanel m_Panel;
	protected JTextField m_Name = SwingFactory.newTextField("name");
	protected JSpinner m_Weight = new JSpinner();
	/**
	 * The component names "h" and "v" are the keys positionComponents uses.
	 */
	protected JRadioButton m_Horizontal = SwingFactory.newRadioButton("h");
	protected JRadioButton m_Vertical = SwingFactory.newRadioButton("v");
}
