/*
 * Builds a read-only HTML page of the script code attached to a report and lets the user jump from
 * each script to the editor for it. getHTML visits the report's own properties, then each section
 * and its bands in print order, recursing into nested elements. Each non-empty script becomes a
 * heading, the escaped text and, for property holders, an "editN" link whose Link object is stored
 * at index N of m_Hyperlinks. The HLL listener turns a clicked N back into that Link and opens a
 * wizard, property dialog or function editor. refresh rebuilds the page at construction and
 * whenever the tab becomes current.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.section.SectionWizard;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;
import com.alvator.wizard.report.ReportPropertiesWizard;

import java.awt.BorderLayout;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

public class
ScriptSummary extends JPanel
		implements FunctionsPanel.IEditorTab
{
	/**
	 * The functions panel that hosts this summary tab.
	 */
	FunctionsPanel m_Panel;

	/**
	 * The report whose scripts are summarised.
	 */
	RawReport m_Report;

	/**
	 * Read-only HTML view of the collected scripts.
	 */
	private JEditorPane m_Editor;

	private JScrollPane m_Scroller;

	public
	ScriptSummary(FunctionsPanel panel, RawReport report)
	{
		m_Panel = panel;
		m_Report = report;

		setLayout(new BorderLayout());
		m_Editor = new JEditorPane();
m_Scroller = SwingFactory.newScrollPane("scroller", m_Editor);
		add(m_Scroller, BorderLayout.CENTER);
		// Swing delivers hyperlink events only while the pane is not editable, so the edit links
		// depend on this.
		m_Editor.setEditable(false);
		// refresh casts the editor kit to HTMLEditorKit, so the kit must be installed before the
		// refresh call below.
		m_Editor.setEditorKit(new HTMLEditorKit());
		m_Editor.addHyperlinkListener(new HLL());

		refresh();
	}

	@Override
	public void
	setCurrent(boolean b)
	{
		// Only becoming current rebuilds the page, so script changes made in other tabs show up
		// when the user returns here; checkEnabled then re-reads the can* answers, all of which
		// are false for this tab.
		if (b)
		{
			refresh();
			m_Panel.checkEnabled();
		}
	}

	public void
	refresh()
	{
		HTMLEditorKit kit = (HTMLEditorKit) m_Editor.getEditorKit();
		// A fresh document is built each time; if reading fails the error is logged and whatever
		// was parsed so far is still installed.
		Document doc = kit.createDefaultDocument();
		try
		{
			kit.read(getHTML(), doc, 0);
		}
		catch (Exception ex)
		{
m_Log.error("Can't build Script Summary: " + ex, ex);
		}

		m_Editor.setDocument(doc);
	}

	public Reader
	getHTML()
	{
		// Link numbers come from the list size, so the list must start empty for each build to
		// keep "editN" matching index N.
		m_Hyperlinks.clear();

		StringBuffer sb = new StringBuffer();
		sb.append("<html>");

		buildScriptForHolder(sb, m_Report);

		Iterator<Section> it = m_Report.getSectionIterator();
		while (it.hasNext())
		{
			Section s = it.next();
			getHTML(sb, s);
		}

		sb.append("</html>");

		return new StringReader(sb.toString());
	}

	public JComponent
	getComponent()
	{
		return this;
	}

	@Override
	public boolean
	canCut()
	{
		return false;
	}

	@Override
	public boolean
	canCopy()
	{
		return false;
	}

	@Override
	public boolean
	canPaste()
	{
		return false;
	}

	@Override
	public boolean
	canSaveAs()
	{
		return false;
	}

	@Override
	public boolean
	canPrint()
	{
		return false;
	}

	/**
	 * Order follows the band nesting: section properties, headers, group headers outermost first,
	 * detail, then group footers in reverse. With groups A and B this gives header A, header B,
	 * detail, footer B, footer A.
	 */
	private void
	getHTML(StringBuffer sb, Section s)
	{
		buildScriptForHolder(sb, s);

		buildScript(sb, s.getSectionHeader());
		buildScript(sb, s.getPageHeader());

		int gCount = s.getGroupCount();
		for (int i = 0; i < gCount; i++)
		{
			buildScript(sb, s.getGroup(i).getGroupHeader());
		}

		buildScript(sb, s.getDetail());

		for (int i = gCount - 1; i >= 0; i--)
		{
			buildScript(sb, s.getGroup(i).getGroupFooter());
		}

		buildScript(sb, s.getPageFooter());
		buildScript(sb, s.getSectionFooter());
	}

	private void
	buildScript(StringBuffer sb, RawModelElement rme)
	{
		if (rme != null)
		{
			buildScriptForHolder(sb, rme);

			// Nested elements are listed depth-first right after their container.
			if (rme instanceof IRawElementHolder)
			{
				Iterator<RawModelElement> it =
					((IRawElementHolder) rme).getRawElementIterator();

				while (it.hasNext())
				{
					buildScript(sb, it.next());
				}
			}
		}
	}

	private void
	buildScriptForHolder(StringBuffer sb, PropertyHolder holder)
	{
		if (holder == null)
		{
			return;
		}

		Set<Name> names = new HashSet<Name>();
		holder.getPropertyNames(names);

		// Sorting the names fixes the output order, which a HashSet alone would leave arbitrary;
		// it relies on Name's natural ordering.
		TreeSet<Name> sortedNames = new TreeSet<Name>(names);

		Iterator<Name> it = sortedNames.iterator();
		while (it.hasNext())
		{
			Name n = it.next();

			Property p = holder.getProperty(n);

			// Script properties are shown unless hidden; control sources are always passed on and
			// filtered by their type in the callee.
			if (p.getType() == PropertyTypes.SCRIPT)
			{
				if (!isHide(p))
				{
					buildScript(sb, holder, p, (Script) p.getValue());
				}
			}

			else if (p.getType() == PropertyTypes.CONTROL_SOURCE)
			{
				buildScript(sb, holder, p, (ControlSource) p.getValue());
			}
		}
	}

	private void
	buildScript(
		StringBuffer sb, Object holder, Property p, ControlSource src)
	{
		if (src == null)
		{
			return;
		}

		// Only control sources of type "Script" are listed. A leading "=" is dropped, so "=a+b"
		// shows as "a+b", and a lone "=" leaves nothing to show.
		if ("Script".equals(src.getType()))
		{
			String script = src.getText();
			if (script != null && script.startsWith("="))
			{
				script = script.substring(1);
			}
			if (StringUtil.isEmpty(script))
			{
				return;
			}

			sb.append("<h2>" + getName(holder) + ":" + p.getShortLabel() + "</h2>");
			sb.append("<pre>");
			sb.append(fixup(script));
			sb.append("</pre>");

			if (holder instanceof PropertyHolder)
			{
				PropertyHolder ph = (PropertyHolder) holder;

				// The number is taken before the Link is added, so the third link gets "edit2" and
				// lands at index 2.
				String href = "edit" + m_Hyperlinks.size();
				sb.append("<a href=\"" + href + "\">" + EDIT + "</a>");

				m_Hyperlinks.add(new Link(ph, p));
			}

			sb.append("<hr>");
		}
	}

	private boolean
	isHide(Property p)
	{
		// Hides the report's function definitions property from the summary.
		if (p.getName().getName().equals("RawReport.FunctionDefinitions"))
		{
			return true;
		}

		return false;
	}

	private void
	buildScript(StringBuffer sb, Object holder, Property property,
			Script script)
	{
		// Empty scripts add no heading and no link.
		if (Script.isEmpty(script))
		{
			return;
		}

		sb.append("<h2>" + getName(holder) + ":" + property.getShortLabel() + "</h2>");
		sb.append("<pre>");
		sb.append(fixup(script.getText()));
		sb.append("</pre>");

		if (holder instanceof PropertyHolder)
		{
			PropertyHolder ph = (PropertyHolder) holder;

			String href = "edit" + m_Hyperlinks.size();
			sb.append("<a href=\"" + href + "\">" + EDIT + "</a>");

			m_Hyperlinks.add(new Link(ph, property));
		}

		sb.append("<hr>");
	}

	private String
	getName(Object o)
	{
		// The first matching type decides the heading label; group bands include their grouping
		// field, and other named elements show as their simple class name with the element name in
		// brackets.
		if (o instanceof RawReport)
		{
			return "Report";
		}

		if (o instanceof Section)
		{
			return ((Section) o).getName();
		}

		if (o instanceof PageHeader)
		{
			return "PageHeader";
		}

		if (o instanceof GroupHeader)
		{
			GroupHeader h = (GroupHeader) o;
			return "GroupHeader(" + h.getGroup().getField() + ")";
		}

		if (o instanceof Detail)
		{
			return "Detail";
		}

		if (o instanceof GroupFooter)
		{
			GroupFooter h = (GroupFooter) o;
			return "GroupFooter(" + h.getGroup().getField() + ")";
		}

		if (o instanceof PageFooter)
		{
			return "PageFooter";
		}

		if (o instanceof RawElement)
		{
			return getClassName(o) + "(" + ((RawElement) o).getName() + ")";
		}

		return getClassName(o);
	}

	private String
	getClassName(Object o)
	{
		// Strips the package, so "com.alvator.x.Foo" gives "Foo"; a nested class keeps its
		// "Outer$Inner" form.
		Class<?> cls = o.getClass();
		String name = cls.getName();
		int idx = name.lastIndexOf('.');
		if (idx >= 0)
		{
			name = name.substring(idx + 1);
		}

		return name;
	}

	/**
	 * Only "&" and "<" are replaced, so "a<b" shows as "a&lt;b"; all other characters pass through
	 * unchanged.
	 */
	private String
	fixup(String s)
	{
		// "&" must be escaped first, otherwise the "&" inside "&lt;" would be escaped again into
		// "&amp;lt;".
		s = StringUtil.findAndReplace(s, "&", "&amp;");
		s = StringUtil.findAndReplace(s, "<", "&lt;");
		return s;
	}

	/**
	 * Pairs a script's owner with its property so a clicked link knows what to edit.
	 */
	private static class
	Link
	{
		private PropertyHolder	m_Holder;
		private Property		m_Property;

		public
		Link(PropertyHolder holder, Property property)
		{
			m_Holder = holder;
			m_Property = property;
		}

		public PropertyHolder
		getPropertyHolder()
		{
			return m_Holder;
		}

		public Property
		getProperty()
		{
			return m_Property;
		}
	}

	// edit links, indexed by the number following "edit" in their href
	List<Link> m_Hyperlinks = new ArrayList<Link>();

	private class
	HLL implements HyperlinkListener
	{
		@Override
		public void
		hyperlinkUpdate(HyperlinkEvent e)
		{
			HyperlinkEvent.EventType type = e.getEventType();
			// Only clicks act; entering or leaving a link is ignored.
			if (HyperlinkEvent.EventType.ACTIVATED.equals(type))
			{
				String desc = e.getDescription();
				if (desc.startsWith("edit"))
				{
					// Drops the four-letter "edit" prefix, so "edit3" leaves "3"; a suffix that is
					// not a number is ignored by the empty catch below.
					desc = desc.substring(4);
					try
					{
						int idx = Integer.parseInt(desc);
						Link link = m_Hyperlinks.get(idx);
						PropertyHolder ph = link.getPropertyHolder();

						// The report opens its properties wizard, a section opens its wizard on
						// the script tab, control sources open the element's property dialog
						// honouring the panel's read-only state, and other scripts open in the
						// functions panel.
						if (ph instanceof RawReport)
						{
							ElixirFrame f =
		Elixir.get(ElixirFrame.class);
							f.showWizard(new ReportPropertiesWizard(m_Report));
						}
						else if (ph instanceof Section)
						{
							ElixirFrame f =
		Elixir.get(ElixirFrame.class);
							SectionWizard wiz =
								new SectionWizard(m_Report, (Section) ph);
							wiz.showScriptTab();
							f.showWizard(wiz);
						}
						else
						{
							Property p = link.getProperty();
							if (p.getType() == PropertyTypes.CONTROL_SOURCE)
							{
								UiElementBeanFactory.showPropertyDialog(
								(RawModelElement) ph,
								p.getName().getName(), m_Panel.isReadOnly());
							}
							else
							{
m_Panel.showFunction(ph, p);
							}
						}
					}
					catch (NumberFormatException ex)
					{
					}
				}
			}
		}
	}

	/**
	 * Localized text for every edit link, resolved once when the class loads.
	 */
	private static String EDIT = I18N.ERD.getString("ScriptSummary.Edit");
//  ###
//  # The private static Logger instance for this class
//  ###

	private static final Logger m_Log = Logger.getLogger(ScriptSummary.class);
}
