/*
 * Implements the wizard page where the user chooses a chart category and type, and which turns the
 * chosen chart into a JDOM document on finish. On first display it rebuilds the chart from the
 * holder's document, or creates a default Column chart, and a CategoryTypeSelectionPanel edits it
 * through the ChartCategoryType adapter. lookupNextPage maps category and type to the name of the
 * following page, and getNextPage prepares type-specific pages for the chart. setWizard must run
 * before the page is shown, since it creates the panel that setVisible refreshes.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.ChartRegistry;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.sax.CMLSAXOut;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.sax.SAXHandler;
import org.jdom2.output.SAXOutputter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

public class ChooseChartPage extends WizardPage implements IFinishPage
{
	public static final String NAME = "ChooseChart";

	/**
	 * Adapter through which the selection panel reads and writes the chart; each setter refreshes
	 * the wizard buttons because a new category or type can change completeness and the next page.
	 */
	private class ChartCategoryType implements ICategoryType
	{
		@Override
		public String getCategory()
		{
			return m_Chart.getCategory();
		}

		public void setCategory(String category)
		{
			m_Chart.setCategory(category);
			m_Wizard.getContainer().updateButtons();
		}

		@Override
		public String getType()
		{
			return m_Chart.getType();
		}

		public void setType(String type)
		{
			m_Chart.setType(type);
			m_Wizard.getContainer().updateButtons();
		}
	}

	public ChooseChartPage()
	{
		super(NAME, "<dynamic>");

		setTitle(Messages.getString("ChooseChartPage.CHART_TYPE_SELECTION"));
		setMessage(Messages.getString("ChooseChartPage.MESSAGE"));

		m_CategoryRegistry = ChartRegistry.CHART_REGISTRY;

	}
	
	/**
	 * The category list is ignored; this behaves like the no-argument constructor.
	 */
	public ChooseChartPage(String[] showChartCategory)
	{
		this();
	}

	public ChooseChartPage(String name, String next)
	{
		super(name, next);
	}


	/**
	 * Does nothing if the page was never shown, since no chart exists yet. The next page finishes
	 * first so its settings reach the chart before serialization; that page must implement
	 * IFinishPage or the cast fails.
	 */
	public void doFinish()
	{
		if( !m_Initialized )
		{
			return;
		}

		IFinishPage next = (IFinishPage) getNextPage();
		if( next != null )
		{
			next.doFinish();
		}

		// The chart is written as SAX events into a handler that builds a JDOM document, ignoring
		// element-content whitespace, and that document replaces the holder's.
		SAXHandler h = new SAXHandler();
		h.setIgnoringElementContentWhitespace(true);
		new CMLSAXOut(h, m_Chart, false);

		IChartWizard w = (IChartWizard) m_Wizard;
		IChartHolder holder = w.getChartHolder();

		holder.setChartDocument(h.getDocument());
	}

	/**
	 * The panel is created here because the wizard must be set first; it is added at the centre of
	 * the page's component.
	 */
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		m_Panel = new CategoryTypeSelectionPanel(m_CategoryType, m_CategoryRegistry);
		
		m_Component.setLayout(new BorderLayout());
		m_Component.add(BorderLayout.CENTER, m_Panel);
	}

	public void setVisible(boolean visible)
	{
		if( visible )
		{
			// On the first visit, we load up the chart, if any exists.
			if( !m_Initialized )
			{
				IChartWizard w = (IChartWizard) m_Wizard;
				IChartHolder holder = w.getChartHolder();

				Document doc = holder.getChartDocument();
				if( doc != null )
				{
					// Replays the stored document as SAX events into ChartSAX, which builds the
					// Chart; loaded() runs before the panel reads the chart's fields.
					ChartSAX builder = new ChartSAX();

					SAXOutputter sax = new SAXOutputter(builder);
					try
					{
						sax.output(doc);
						m_Chart = (Chart) builder.getObject();
						m_Chart.loaded();
						m_Panel.updateFields();
					}
					catch( JDOMException ex )
					{
						// On a parse error the chart stays null, so the default chart below is
						// used instead.
						Elixir.error(Messages.getString("ChooseChartPage.ERROR1"), ex);
					}
				}

				// Default for a new chart: category Column-Category, type Column, which
				// lookupNextPage routes to the Column page.
				if( m_Chart == null )
				{
					m_Chart = new Chart();
					m_Chart.setCategory("Column-Category");
					m_Chart.setType("Column");
					m_Panel.updateFields();
				}

				m_Initialized = true;
			}

			// Runs on every visit so the read-only state is reapplied.
			m_Panel.setEnabled( ! m_Wizard.isReadOnly() );
		}
	}

	/**
	 * isPageComplete is checked first: it returns false before the first visit, which also keeps
	 * getNextPage from reading the still-null chart.
	 */
	public boolean canFlipToNextPage()
	{
		return isPageComplete() && (getNextPage() != null);
	}

	public IWizardPage getNextPage()
	{
		// Each lookup that finds a type-specific page calls ensureChartType on it, so that page
		// can prepare the chart whenever the wizard asks for it.
		String name = lookupNextPage(m_Chart.getCategory(), m_Chart.getType());
		if( StringUtil.notEmpty(name) )
		{
			IWizardPage ret = m_Wizard.getPage(name);

			if( ret instanceof TypeSpecificPage )
			{
				((TypeSpecificPage) ret).ensureChartType(m_Chart);
			}

			return ret;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Clears any earlier error, then reports only the first problem found: a missing category
	 * takes priority over a missing type.
	 */
	public boolean isPageComplete()
	{
		if( !m_Initialized )
		{
			return false;
		}

		setError(null);

		boolean ret = true;

		if( m_CategoryType.getCategory() == null )
		{
			setError(Messages.getString("ChooseChartPage.REMINDER1"));
			ret = false;
		}
		else
		if( m_CategoryType.getType() == null )
		{
			setError(Messages.getString("ChooseChartPage.REMINDER2"));
			ret = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ret;
	}

	public IChart getChart()
	{
		return m_Chart;
	}

	/**
	 * Matches by category prefix in a fixed order, then refines by type; e.g. (Bar-..., Gantt)
	 * gives Gantt, (Pie-..., Pie-Ring) gives Pie, (Pie-..., any other type) gives MultiPie,
	 * (Stocks-..., anything but Stocks-High-Low-Open-Close-Volume) gives Candlestick. A null
	 * category or type, an unmatched category, or an XY or 3D category whose type matches no case
	 * gives null, leaving no next page.
	 */
	protected String lookupNextPage(String category, String type)
	{
		if( category == null || type == null )
		{
			return null;
		}
		else
		if( category.startsWith("Meter") )
		{
			return "Meter";
		}
		else
		if( category.startsWith("Analysis") && type.startsWith("XY-DataAnalysis"))
		{
			return "XY-DataAnalysis";
		}
		else
		if( category.startsWith("Bar") )
		{
			if( type.equals("Gantt") )
			{
				return "Gantt";
			}

			return "Bar";
		}
		else
		if( category.startsWith("Column"))
		{
			return "Column";
		}
		else
		if( category.startsWith("Pie") )
		{
			if( type.equals("Pie") )
			{
				return "Pie";
			}
			else
			if( type.equals("Pie-Ring") )
			{
				return "Pie";
			}
			else
			if( type.equals("Pie-3D") )
			{
				return "Pie";
			}

			return "MultiPie";
		}
		else
		if( category.startsWith("Area") )
		{
			return "Area";
		}
		else
		if( category.startsWith("Line") )
		{
			if( type.equals("Wind") )
			{
				return "Wind";
			}

			return "Line";
		}
		else
		if( category.startsWith("Waterfall") )
		{
			return "Waterfall";
		}
		else
		if( category.startsWith("Polar") )
		{
			if( type.equals("WindRose") )
			{
				return "WindRose";
			}

			return "Polar";
		}
		else
		if( category.startsWith("Stocks") )
		{
			if( type.equals("Stocks-High-Low-Open-Close-Volume") )
			{
				return "HighLow";
			}
			else
			{
				return "Candlestick";
			}
		}
		else
		if( category.startsWith("XY") )
		{
			if( type.startsWith("XY") )
			{
				return "XY";
			}

			if( type.startsWith("Bubble") )
			{
				return "Bubble";
			}
			
			if(type.equals("HeatMapXY")){
				return "HeatMapXY";
			}
		}
		else
		if( category.startsWith("3D") )
		{
			if( type.equals("3D-Column") )
			{
				return "3DColumn";
			}
			
			if( type.equals("3D-Area") )
			{
				return "3DArea";
			}
			
			if( type.equals("3D-Line") )
			{
				return "3DLine";
			}
			if( type.equals("3D-Surface") )
			{
				return "3DSurface";
			}
			if( type.equals("3D-Scatter") )
			{
				return "3DScatter";
			}
		}

		return null;
	}

	/**
	 * Created with the page but reads m_Chart on each call, so it is usable only after the chart
	 * is loaded.
	 */
	protected ICategoryType m_CategoryType = new ChartCategoryType();
	protected ICategoryTypeRegistry m_CategoryRegistry;
	protected CategoryTypeSelectionPanel m_Panel;
	protected IChart m_Chart;
	protected boolean m_Initialized;

}
