/*
 * Runs a one-page wizard for adding or editing a style in a report. The constructor picks add or
 * edit by checking whether the style is already among the report's styles, and takes a working
 * copy whose items the embedded StylesEditor changes, so the original is touched only on finish.
 * isPageComplete requires a non-empty name not used by another style; performFinish then applies
 * the rename, base and items, and marks the report dirty.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class StylePage extends WizardPage implements OnePageWizard.Page
{
	/**
	 *  Creates a one page wizard for adding or editing the given style
	 */
	public static IWizard getWizard(RawReport report, Style style)
	{
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("StylePageWizard.title"),
																						 new StylePage(report, style));

		wizard.setStandardSize(false);
		wizard.setReadOnly(report.getSecurity().isReadOnly());

		return wizard;
	}

	public StylePage(RawReport report, Style style)
	{
		super("StylePage", null);

		// Membership among the map's values, rather than a lookup by name, decides add versus
		// edit.
		boolean edit = report.getStyleMap().values().contains(style);

		if (edit)
			setTitle(I18N.ERD.getString("StylePage.title.edit"));
		else
			setTitle(I18N.ERD.getString("StylePage.title.add"));

		setMessage(I18N.ERD.getString("StylePage.message"));

		m_Report = report;
		m_Style = style;
		try
		{
			m_WorkingStyle = new Style(m_Style);
		}
		catch (Exception ex)
		{
			m_Log.error("Can't create local copy of Style");
		}
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Component.setLayout(new BorderLayout());

		Box box = Box.createHorizontalBox();

		box.add(SwingFactory.newLabel("UI.name"));
		box.add(Box.createHorizontalStrut(5));

		m_StyleName = SwingFactory.newTextField("name");
		m_StyleName.setText(m_Style.getName());
		m_StyleName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
		box.add(m_StyleName);

		box.add(Box.createHorizontalStrut(5));
		box.add(SwingFactory.newLabel("base"));
		box.add(Box.createHorizontalStrut(5));

		m_StyleBase = SwingFactory.newComboBox("base-name", getBaseNames());
		m_StyleBase.setSelectedItem(m_Style.getBaseName());

		box.add(m_StyleBase);
		box.add(Box.createHorizontalStrut(5));
		box.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		m_Editor = new StylesEditor(m_WorkingStyle);

		m_Component.add(box, BorderLayout.NORTH);
		m_Component.add(m_Editor);

		I18N.ERD_MAP.injectComponents("StylePage.", m_Component);
	}

	public boolean isPageComplete()
	{
		boolean ok = true;
		setError(null);

		String name = m_StyleName.getText();

		if (StringUtil.isEmpty(name))
		{
			setError(I18N.ERD.getString("StylesheetPage.name-required"));
			ok = false;
		}

		Style style = m_Report.getStyle(name);

		// A style found under the typed name is allowed only when it is the very object being
		// edited, so keeping the current name passes.
		if (style != null && style != m_Style)
		{
			setError(I18N.ERD.getString("StylesheetPage.name-notunique"));
			ok = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	public boolean performFinish()
	{
		// Closes the property table's editor before the working items are copied back.
		m_Editor.setCurrent(false);

		String oldName = m_Style.getName();
		String newName = m_StyleName.getText();

		// On a rename the style is taken out of the map under its old key, renamed, and put back,
		// with renameStyle called in between.
		if (!oldName.equals(newName))
		{
			m_Report.removeStyle(m_Style);
			m_Style.setName(newName);
			m_Report.renameStyle(oldName, newName);
			m_Report.addStyle(m_Style);
		}

		m_Style.setBaseName((String)m_StyleBase.getSelectedItem());
		// The working copy's item map replaces the original's; the base comes from the combo,
		// whose empty entry dependsOn treats as having no base.
		m_Style.setStyleItemMap(m_WorkingStyle.getStyleItemMap());

		if (m_Style.getParent() == null)
			m_Report.addStyle(m_Style);

		m_Report.setDirty(true);

		return true;
	}

	public boolean performCancel()
	{
		return true;
	}

	private RawReport m_Report;
	private Style m_Style;
	private Style m_WorkingStyle;

	private JTextField m_StyleName;
	private JComboBox m_StyleBase;
	private StylesEditor m_Editor;

	/**
	 * Offers every other style name except those whose base chain already leads back to this
	 * style, which would form a loop, plus an empty entry. Example: editing X, where A is based on
	 * B, B is based on X and C has no base, yields the sorted array ["", "C"].
	 */
	private String[] getBaseNames()
	{
		String myName = m_Style.getName();
		Map<String, Style> map = m_Report.getStyleMap();
		Set<String> available = new TreeSet<String>();
		available.addAll(map.keySet());
		available.remove(myName);

		Iterator<String> it = available.iterator();

		while (it.hasNext())
		{
			String name = it.next();
			if (dependsOn(map, name, myName))
				it.remove();
		}

		available.add("");

		String[] ret = new String[available.size()];
		available.toArray(ret);
		return ret;
	}

	/**
	 * Walks the base chain of name one link per call, returning false at a missing style or an
	 * empty base and true once a base equals myName.
	 */
	private boolean dependsOn(Map<String, Style> map, String name, String myName)
	{
		Style s = map.get(name);

		if (s == null)
			return false;

		String base = s.getBaseName();

		if (StringUtil.isEmpty(base))
			return false;

		if (base.equals(myName))
			return true;

		return dependsOn(map, base, myName);
	}

	private static final Logger m_Log = Logger.getLogger(StylePage.class);

}
