/*
 * Lists the perspective's views, sorted by name, and lets the user pick which ones the content
 * depends on. Views already in the content's depend list start out selected. On finish the depend
 * list is replaced with the current selection.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Renderable2;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class DependsPage extends RelativeLayoutWizardPage
						 implements IFinishPage
{
	public DependsPage()
	{ super(PAGE_NAME, null); }

	/**
	 * The UI is built here rather than in the constructor because it needs the wizard's content
	 * and perspective.
	 */
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		ContentWizard wiz = (ContentWizard) m_Wizard;
		Content c = wiz.getContent();
		Perspective p = wiz.getPerspective();

		m_Views = SwingFactory.newList("viewlist");
		m_Views.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_Views.setCellRenderer(new ViewRenderer());

		buildViews(p);

		// For each element in the depend list, find out if the view
		// still exists in the perspective.  If so, add it to the selection.

		for (Iterator<Depends> it = c.getDependList().iterator();
			 it.hasNext(); ) {
			Depends d = it.next();
			// A depend entry naming a view that no longer exists gets no index and is dropped from
			// the selection.
			int idx = m_ViewList.indexOf(d.getView());
			if (idx >= 0) m_Views.addSelectionInterval(idx, idx);
			}

		m_Component.add(SwingFactory.newScrollPane("views", m_Views));
		stickTop("views");
		stickLeft("views");
		stickRight("views");
		stickBottom("views");

		I18N.PERSPECTIVE_MAP.injectObject(null, this, "DependsPage");
		}

	public boolean isPageComplete()
	{ return true; }

	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		Content c = wiz.getContent();

		// Remove all depends from the content and re-add depends based
		// on what is selected in the view list.

		c.removeAllDepends();

		// List entries are view names, so each selected value is a String.
		Object[] values = m_Views.getSelectedValues();

		for (int i = 0; i < values.length; i++) {
			c.addDepend(new Depends((String) values[i]));
			}
		}

	/**
	 * m_ViewList is sorted and then copied into the model in the same order, so an index in the
	 * list equals a row in the JList, which the preselection in setWizard relies on.
	 */
	protected void buildViews(Perspective p)
	{
		m_ViewList = new ArrayList<String>();
		buildViewList(p, m_ViewList);
		Collections.sort(m_ViewList);

		DefaultListModel model = new DefaultListModel();

		for (Iterator<String> it = m_ViewList.iterator(); it.hasNext(); ) {
			String v = it.next();
			model.addElement(v);
			}

		m_Views.setModel(model);
		}

	/**
	 * Split panels are walked recursively through their children in order; any other panel is cast
	 * to ViewPanel and contributes its name.
	 */
	private void buildViewList(Panel p, List<String> list)
	{
		if (p instanceof SplitPanel) {
			int count = p.getPanelCount();
			for (int i = 0; i < count; i++)
				buildViewList(p.getPanel(i), list);
			}
		else
			list.add(((ViewPanel)p).getName());
		}

	static final String PAGE_NAME = "Depends";

	private JList m_Views;
	private List<String> m_ViewList = new ArrayList<String>();

	/**
	 * Draws each view name alongside the view panel icon.
	 */
	private static class ViewRenderer extends LCellRenderer {
		public Component getListCellRendererComponent(
					JList list, Object value, int row,
					boolean isSelected, boolean hasFocus)
		{
			return super.getListCellRendererComponent(
				list, new Renderable2((String)value, PerspectiveIcons.PANEL_VIEW),
				row, isSelected, hasFocus);
			}
		}
	}
