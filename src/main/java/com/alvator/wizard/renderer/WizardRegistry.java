/*
 * Holds, in static state, the output types the renderer wizard can offer and the wizard pages that
 * go with them. The static block asks IReportAccess which MIME types can be rendered. For each
 * supported type it registers a RenderType and one or more page class names. register, deregister
 * and registerPage can still change this state afterward. getTypes returns the types sorted by
 * name, while getPageHolders walks the pages in registration order.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.icons.RenderIcons;
import com.alvator.report2.IReportAccess;
import com.alvator.ui.IRenderable;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

public class WizardRegistry
{
	
	private static final boolean DEBUG = !true;
	
	// declared before the static block so they are initialised before it registers anything
	private static Set<RenderType>		m_Renderers = new TreeSet<RenderType>();
	/**
	 * Unlike m_Renderers, this is a list: it keeps insertion order and allows repeats, so page
	 * order follows the order of the registerPage calls.
	 */
	private static List<PageHolder>		m_Pages = new ArrayList<PageHolder>();

	/**
	 * Category labels stored in RenderType.category to group the types.
	 */
	public static final String STANDARD = "Standard";
	public static final String WEB = "Web";
	public static final String OTHERS = "Others";
	
	static
	{
		// Support is checked once, when the class is first initialised; a type the access object
		// cannot render at that moment is not registered here.
		IReportAccess access = Elixir.get(IReportAccess.class);
		
		Icon icon = RendererWizard.ICON;
		
		// Registered first and with no MIME check, so it heads the page list whatever else is
		// supported.
		registerPage("com.alvator.wizard.renderer.ChooseRenderTypePage", null, null, icon);
		
		if (access.canRender("application/x-print"))
		{
			register(new RenderType(STANDARD, "Print", RenderIcons.PRINT, "Print"));
			registerPage("com.alvator.wizard.renderer.PrintPage", "Print Format", "Choose Print parameters", icon);
		}
		
		if (access.canRender("application/pdf"))
		{
			register(new RenderType(STANDARD, "PDF", RenderIcons.PDF, "PDF"));
			// PDF is the one type that adds two pages, both under the same title and in this
			// order.
			registerPage("com.alvator.wizard.renderer.PDFPage", 
					"Portable Document Format", 
					"Choose PDF output parameters", icon);
			registerPage("com.alvator.wizard.renderer.PDFPage2", 
					"Portable Document Format", 
					"Choose a CJK Font Mapping File", icon);
		}
		
		if (access.canRender("application/postscript"))
		{
			register(new RenderType(STANDARD, "PS", RenderIcons.PS, "PostScript"));
			registerPage("com.alvator.wizard.renderer.PSPage", 
					"Postscript Format", 
					"There are currently no Postscript output parameters", icon);
		}
		
		if (access.canRender("application/rtf"))
		{
			register(new RenderType(STANDARD, "RTF", RenderIcons.RTF, "RTF"));
			registerPage("com.alvator.wizard.renderer.RTFPage", 
					"Rich Text Format", 
					"Choose RTF output parameters", icon);
		}
		
		if (access.canRender("application/vnd.ms-excel"))
		{
			register(new RenderType(STANDARD, "XLS", RenderIcons.XLS, "XLS"));
			registerPage("com.alvator.wizard.renderer.XLSPage", 
					"Excel Format", 
					"Choose Excel output parameters", icon);
		}

		if (access.canRender("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
		{
			register(new RenderType(STANDARD, "XLSX", RenderIcons.XLSX, "XLSX"));
			registerPage("com.alvator.wizard.renderer.XLSXPage", 
					"Excel (XLSX) Format", 
					"Choose Excel output parameters", icon);
		}

		if (access.canRender("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
		{
			register(new RenderType(STANDARD, "DOCX", RenderIcons.DOCX, "DOCX"));
			registerPage("com.alvator.wizard.renderer.DocxPage", 
					"Docx Format", 
					"There are currently no Docx output parameters", icon);
		}


		if (access.canRender("application/x-shockwave-flash"))
		{
			register(new RenderType(OTHERS, "SWF", RenderIcons.SWF, "SWF"));
			registerPage("com.alvator.wizard.renderer.SWFPage", 
					"Shockwave Format", 
					"Choose SWF output parameters", icon);
		}
		
		if (access.canRender("application/x-glint"))
		{
			register(new RenderType(STANDARD, "Glint", RenderIcons.GLINT, "Glint"));
			registerPage("com.alvator.wizard.renderer.GlintPage", 
					"Glint Format", 
					"There are currently no Glint output parameters", icon);
		}
		
		if (access.canRender("text/x-lpt"))
		{
			register(new RenderType(OTHERS, "LPT", RenderIcons.LPT, "LPT"));
			registerPage("com.alvator.wizard.renderer.LPTPage",
					"Line Printer Format",
					"Choose LPT output parameters", icon);
		}
		
		if (access.canRender("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
		{
			register(new RenderType(STANDARD, "PPT", RenderIcons.PPT, "PPT"));
			registerPage("com.alvator.wizard.renderer.PPTPage", 
					"Powerpoint Format", 
					"There are currently no Powerpoint output parameters", icon);
		}
		
		if (access.canRender("text/csv"))
		{
			register(new RenderType(STANDARD, "CSV", RenderIcons.CSV, "CSV"));
			registerPage("com.alvator.wizard.renderer.CSVPage", null, null, icon);
		}
		
		if (access.canRender("text/html"))
		{
			register(new RenderType(WEB, "HTML", RenderIcons.HTML, "HTML"));
			registerPage("com.alvator.wizard.renderer.HTMLPage", 
					"HTML Format", 
					"Choose HTML output parameters", icon);
		}
		
		if (access.canRender("application/x-html-zip"))
		{
			register(new RenderType(WEB, "HTML-Zip", RenderIcons.HTML, "HTML-Zip"));
			registerPage("com.alvator.wizard.renderer.HTMLZipPage", 
					"HTML-Zip Format", 
					"Choose HTML-Zip output parameters", icon);
		}

		if (access.canRender("text/xml"))
		{
			register(new RenderType(OTHERS, "XML", RenderIcons.XML, "XML"));
			registerPage("com.alvator.wizard.renderer.XMLPage", 
					"XML Format", 
					"Choose XML output parameters", icon);
		}
		
		// One Image type and page stand for four MIME types; it is enough for any one of them to
		// be renderable.
		if (access.canRender("image/png") || access.canRender("image/jpeg") || access.canRender("application/x-png-zip") || access.canRender("application/x-jpeg-zip"))
		{
			register(new RenderType(STANDARD, "Image", RenderIcons.IMAGE, "Image"));
			registerPage("com.alvator.wizard.renderer.ImagePage", 
					"Image Format", 
					"Choose Image type and output parameters", icon);
		}
		
		if (access.canRender("application/x-svg-zip"))
		{
			register(new RenderType(WEB, "SVG-Zip", RenderIcons.SVG, "SVG-Zip"));
			registerPage("com.alvator.wizard.renderer.SVGZipPage", 
					"SVG-Zip Format", 
					"There are currently no SVG-Zip output parameters", icon);
		}
		
		if (access.canRender("application/x-rml-interactive"))
		{
			register(new RenderType(STANDARD, "IML", RenderIcons.IML, "Interactive"));
			registerPage("com.alvator.wizard.renderer.InteractivePage", 
					"Interactive Format", 
					"Choose Interactive output parameters", icon);
		}
		
		if (access.canRender("application/vnd.hp-pcl"))
		{
			register(new RenderType(OTHERS, "PCL", RenderIcons.PCL, "PCL"));
			registerPage("com.alvator.wizard.renderer.PCLPage", 
					"PCL Format", 
					"Choose PCL output parameters", icon);
		}
	}

	/**
	 * m_Renderers is a TreeSet ordered by compareTo, so a type whose name equals one already
	 * present is not added and the first one stays.
	 */
	public static void register(RenderType type)
	{
		m_Renderers.add(type);
	}

	public static void deregister(RenderType type)
	{
		// Removes whichever stored type has the same name, because a TreeSet matches entries by
		// compareTo rather than equals.
		m_Renderers.remove(type);
	}

	/**
	 * The array follows the set's order, which is String order of the names. For example, "IML"
	 * comes before "Image" because uppercase 'M' sorts before lowercase 'm', and "HTML" comes
	 * before "HTML-Zip" because a prefix sorts first.
	 */
	public static RenderType[] getTypes()
	{
		RenderType []ret = new RenderType[m_Renderers.size()];
		m_Renderers.toArray(ret);
		return ret;
	}

	public static void registerPage(String pageClass, String title, String msg, Icon icon)
	{
		m_Pages.add(new PageHolder(pageClass, title, msg, icon));
	}

	public static Iterator<PageHolder> getPageHolders()
	{
		// This is an iterator over the live list; calling registerPage while iterating makes the
		// next step throw ConcurrentModificationException.
		return m_Pages.iterator();
	}

	/**
	 * Describes one output type offered for selection; its fields are public, so callers may
	 * change them directly.
	 */
	public static class RenderType implements Comparable<RenderType>, IRenderable
	{
		public String category;
		public String name;
		public Icon icon;
		public String dsClass;

		public RenderType(String category, String name, Icon icon, String dsClass)
		{
			this.category = category;
			this.name = name;
			this.icon = icon;
			this.dsClass = dsClass;
		}

		public int compareTo(RenderType other)
		{
			// Compares by name only and case-sensitively, so two types with equal names count as
			// the same in m_Renderers even if their category, icon or dsClass differ.
			return name.compareTo(other.name);
		}

		public Icon getIcon()
		{
			return icon;
		}

		public String getName()
		{
			return name;
		}
	}
}
