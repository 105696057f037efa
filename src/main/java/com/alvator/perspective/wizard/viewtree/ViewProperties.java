/*
 * A property form for one view panel: its name, its weight, and the initial content, picked from a
 * sorted list or turned off with a None check box. The name appears as a label and is changed
 * through the rename wizard opened by the dots button. Each time the form is shown, the content
 * list is rebuilt and the saved initial content is selected again. Hiding the form saves changes
 * and marks the perspective dirty. Before a rename reaches the panel, references to the old view
 * name across the perspective, its actions and its layout state are rewritten.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ViewProperties
	extends PanelProperties
{
	public ViewProperties(ViewTreePanel page, ViewPanel panel)
	{
		super(page);

		m_Panel = panel;

		setBorder(BorderFactory.createTitledBorder(I18N.PERSPECTIVE.getString("ViewProperties.TITLE")));

		// The name is a label, not a field; it changes only through setViewName or
		// NameCheckSelection.
		m_Name.setText(m_Panel.getName());
		add(SwingFactory.newLabel("name-label"));
		add(m_Name);
		add(m_NameDots);

		m_Weight.setModel(new SpinnerNumberModel(m_Panel.getWeight(), 0, 1000, 1));
		m_Weight.setName("weight");
		JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) m_Weight.getEditor();
		ed.getTextField().getDocument().addDocumentListener(m_VTPanel.new DL(this));
		add(SwingFactory.newLabel("weight-label"));
		add(m_Weight);

		m_ContentList = SwingFactory.newList();
		m_ContentList.setCellRenderer(new LCellRenderer());
		m_ContentList.addListSelectionListener(m_VTPanel.new LSL(this));
		// Apart from the tree panel's listener, NameCheckSelection fills in a generated name while
		// the name is empty.
		m_ContentList.addListSelectionListener(new NameCheckSelection());
				
		add(SwingFactory.newLabel("list-label"));
		m_None = SwingFactory.newCheckBox("none");
		// None starts checked when the panel has no initial content.
		m_None.setSelected(m_Panel.getInitialContent() == null);
		m_None.addItemListener(m_VTPanel.new CB(this));
		add(m_None);
		add(SwingFactory.newScrollPane("list", m_ContentList));

		positionComponents();
		I18N.PERSPECTIVE_MAP.injectComponents("ViewProperties.", this);
	}

	private void positionComponents()
	{
		m_Layout.stickTop("name");
		
		m_Layout.putRight("name", "name-label,weight-label", 5);
		m_Layout.putRight("name-dots", "name", 4);

		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.vCenter("name-dots", "name");

		m_Layout.stickLeft("weight-label");
		m_Layout.vCenter("weight-label", "weight");
		m_Layout.alignBelow("weight", "name,name-dots", 2);

		m_Layout.stickLeft("list-label");
		m_Layout.putBelow("list-label", "weight", 5);

		m_Layout.stickRight("none");
		m_Layout.vCenter("none", "list-label");

		m_Layout.putBelow("list", "list-label,none");
		m_Layout.stickLeft("list");
		m_Layout.stickRight("list");
		m_Layout.stickBottom("list");
	}

	public void setPanelVisible(boolean b)
	{
		if (b) {
			// The None state is read before the model is swapped and restored afterwards, in case
			// listeners reacting to the new model change it.
			boolean none = m_None.isSelected();
			ListModel model = buildContent();
			m_ContentList.setModel(model);
			m_None.setSelected(none);

			if (!none) {
				String initContent = m_Panel.getInitialContent();
				// The content is looked up by name in the fresh model; if no name matches, nothing
				// is selected. setSelectedValue(c, true) also scrolls it into view.
				if (StringUtil.notEmpty(initContent)) {
					int count = model.getSize();
					for (int i = 0; i < count; i++) {
						Content c = (Content) model.getElementAt(i);
						if (initContent.equals(c.getName())) {
							m_ContentList.setSelectedValue(c, true);
							break;
						}
					}
				}
			}
		} else {
			boolean changed = saveChanges();
			if (changed) {
				m_VTPanel.getPerspective().setDirty(true);
			}
		}
	}

	public int getSelectedContentIndex()
	{
		return m_ContentList.getSelectedIndex();
	}

	public boolean isNoneSelected()
	{
		return m_None.isSelected();
	}

	public void setNoneSelected(boolean b)
	{
		m_None.setSelected(b);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		m_NameDots.setEnabled(b);
		m_Weight.setEnabled(b);
		m_None.setEnabled(b);
		m_ContentList.setEnabled(b);
	}

	public boolean saveChanges()
	{
		boolean changed = false;

		if (isEnabled()) {
			String name = m_Name.getText();

			String oldName = m_Panel.getName();
			// References are rewritten before setName, while they still hold the old name.
			if (changed(oldName, name)) {
				updateViewDependencies(oldName, name);
				m_Panel.setName(name);
				changed = true;
			}

			// Same weight handling as in SplitProperties: uncommitted editor text wins when it
			// parses.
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

			// The initial content is the selected content's name, or null when None is checked or
			// nothing is selected.
			boolean none = m_None.isSelected();
			String initial = null;
			Content c = (Content) m_ContentList.getSelectedValue();
			if ((c != null) && !none) {
				initial = c.getName();
			}

			if (changed(m_Panel.getInitialContent(), initial)) {
				// Special case: when sync'ing None check box with
				// content list, the list will be selected and we want
				// None check box to have priority, so clear the
				// selection.

				if (none) {
					m_ContentList.clearSelection();
				}
				m_Panel.setInitialContent(initial);
				changed = true;
			}
		}

		return changed;
	}

	protected ListModel buildContent()
	{
		List<Content> list = new ArrayList<Content>();
		Iterator<Content> it = m_VTPanel.getContentIterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		// Sorted by name, with null entries first, so the list order is stable each time it is
		// rebuilt.
		Collections.sort(list, new ContentComparator());

		DefaultListModel m = new DefaultListModel();
		it = list.iterator();
		while (it.hasNext()) {
			m.addElement(it.next());
		}

		return m;
	}

	protected void updateViewDependencies(String oldName, String newName)
	{
		Perspective p = m_VTPanel.getPerspective();
		// For example, renaming "Orders" to "Sales" swaps the token "view:Orders" for "view:Sales"
		// in each text field below.
		String oldView = "view:" + oldName;
		String newView = "view:" + newName;

		for (Content c: p.getContentList()) {
			String oldDS = c.getDataURL();
			if (oldDS != null) {
				String newDS = replaceView(oldDS, oldView, newView);
				c.setDataURL(newDS);
			}

			for (Filter f: c.getFilterList()) {
				// Only conditions of "In DataSet" filters are rewritten; other filter types are
				// left alone.
				if ("In DataSet".equals(f.getType())) {
					String oldCond = f.getCondition();
					if (oldCond != null) {
						String newCond = replaceView(oldCond, oldView, newView);
						f.setCondition(newCond);
					}
				}
			}

			for (Depends d : c.getDependList()) {
				// Depends entries and action paths hold the bare view name, so they are compared
				// exactly instead of pattern-rewritten.
				if (oldName.equals(d.getView())) {
					d.setView(newName);
				}
			}

			for (Parameter param : c.getParameterList()) {
				String oldValue = param.getValue();
				if (oldValue != null) {
					String newValue = replaceView(oldValue, oldView, newView);
					param.setValue(newValue);
				}
			}

			String oldExtract = c.getExtract();
			if (oldExtract != null) {
				String newExtract = replaceView(oldExtract, oldView, newView);
				c.setExtract(newExtract);
			}
		}

		for (Action a : p.getActionList()) {
			ActionPath ap = a.getPath();
			if (oldName.equals(ap.getView())) {
				ap.setView(newName);
			}
		}

		// Now update the state

		ViewPanelHolder vph = (ViewPanelHolder) m_Panel.getHolder();
		// The layout state is looked up by the old name; if none exists, nothing is renamed.
		PerspectiveState state = vph.getPerspectiveLayout().getState();
		IState s = state.getState(oldName);
		if (s != null) {
			s.rename(newName);
		}
	}

	private static String replaceView(String text, String oldView, String newView)
	{
		// The lookahead allows an optional ".selected" or ".unselected", then requires ':', '}',
		// '#' or the end of the text. With old "view:A" and new "view:B", "{view:A.selected}"
		// becomes "{view:B.selected}", while "view:AB" stays as it is. Quoting keeps regex
		// characters and '$' in names literal.
		return text.replaceAll(Pattern.quote(oldView) + "(?=(\\.(un)?selected)?([:}#]|$))", Matcher.quoteReplacement(newView));
	}

	protected String getViewName()
	{
		return m_Name.getText();
	}

	protected void setViewName(String name)
	{
		m_Name.setText(name);

		// saveChanges commits every field, not just the name. When anything changed, the tree
		// panel is notified and the perspective is marked dirty.
		if (saveChanges()) {
			m_VTPanel.notifySelectedViewChanged();
			m_VTPanel.getPerspective().setDirty(true);
		}
	}

	private class ContentComparator
		implements Comparator<Content>
	{
		public int compare(Content c1, Content c2)
		{
			if (c1 == null) {
				return (c2 == null) ? 0 : -1;
			} else if (c2 == null) {
				return 1;
			}

			// Returns a negative number when c1 sorts first; a null element sorts before any
			// non-null one.
			return c1.getName().compareTo(c2.getName());
		}
	}

	private class RenameListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Set<String> disallow = new HashSet<String>();

			ViewPanelHolder vph = (ViewPanelHolder) m_Panel.getHolder();
			Perspective p = vph.getPerspective();

			// Every view name in the perspective tree is disallowed except the current one, so
			// keeping the name unchanged passes validation.
			buildDisallow(p, disallow);
			disallow.remove(getViewName());

			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new RenameViewWizard(ViewProperties.this, disallow));
		}

		private void buildDisallow(Panel p, Set<String> disallow)
		{
			// View panels are leaves; other panels are searched through each of their children.
			if (p instanceof ViewPanel) {
				disallow.add(((ViewPanel) p).getName());
			} else {
				int len = p.getPanelCount();
				for (int i = 0; i < len; i++) {
					buildDisallow(p.getPanel(i), disallow);
				}
			}
		}
	}
	
	protected JLabel m_Name = SwingFactory.newLabel("name");
	protected JButton m_NameDots = SwingFactory.newDotsButton("name-dots", new RenameListener());
	protected ViewPanel m_Panel;
	protected JSpinner m_Weight = new JSpinner();
	protected JCheckBox m_None;
	protected JList m_ContentList;

	/**
	 * Static, so the count is shared by every ViewProperties and keeps rising: the first name
	 * generated might be "Orders_1" and the next "View_2".
	 */
	private static int COUNTER = 1;
	public class NameCheckSelection implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Acts only while the name is empty. It uses the selected content's name, or "View"
			// when the selection is not a Content. The name is only set on the label and reaches
			// the model at the next saveChanges.
			if(StringUtil.isEmpty(m_Name.getText())) {
				Object obj = m_ContentList.getSelectedValue();
				String viewName = "View";
				if(obj instanceof Content) {
					viewName = ((Content)obj).getName();
				}
				m_Name.setText(viewName + "_" + COUNTER++);
			}			
		}		
	}
}
