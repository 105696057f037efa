package com.alvator.report2.raw.property;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.i18n.I18NName;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.property.I18NChoicePropertyType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
  * Custom property choices.
  * <p>
  * To define a choice type, create a new choice property type, passing a
  * type key in the constructor and override the getChoices() method.
  */
public class UiPropertyChoices
{	
  /** Style. */
  public static final ChoicePropertyType STYLE                  = new StylePropertyType();
  /** Arrow end style. */
  public static final ChoicePropertyType ARROW_END_STYLE        = new ArrowEndPropertyType();
  /** Border style. */
  public static final ChoicePropertyType BORDER_STYLE           = new BorderStylePropertyType();
  /** Line style. */
  public static final ChoicePropertyType LINE_STYLE             = new LineStylePropertyType();
  /** Background style. */
  public static final ChoicePropertyType BACKGROUND_STYLE       = new BackgroundStylePropertyType();
  /** Rectangle alignment. */
  public static final ChoicePropertyType RECTANGLE_ALIGNMENT    = new RectangleAlignmentPropertyType();
  /** Rectangle size. */
  public static final ChoicePropertyType RECTANGLE_SIZE         = new RectangleSizePropertyType();
  /** Text alignment. */
  public static final ChoicePropertyType TEXT_ALIGNMENT         = new TextAlignmentPropertyType();
  /** Orientation. */
  public static final ChoicePropertyType ORIENTATION            = new OrientationPropertyType();
  /** Writing mode. */
  public static final ChoicePropertyType WRITING_MODE           = new WritingModePropertyType();
  /** Grid mode. */
  public static final ChoicePropertyType GRID_MODE              = new GridModePropertyType();
  /** Glyph orientation. */
  public static final ChoicePropertyType GLYPH_ORIENTATION      = new GlyphOrientationPropertyType();
  /** Horizontal alignment. */
  public static final ChoicePropertyType HORIZONTAL_ALIGNMENT   = new HorizontalAlignmentPropertyType();
  /** Left right alignment. */
  public static final ChoicePropertyType LEFT_RIGHT_ALIGNMENT   = new LeftRightAlignmentPropertyType();
  /** Vertical alignment. */
  public static final ChoicePropertyType VERTICAL_ALIGNMENT     = new VerticalAlignmentPropertyType();
  /** Sort. */
  public static final ChoicePropertyType SORT                   = new SortPropertyType();
  /** Group on. */
  public static final ChoicePropertyType GROUP_ON               = new GroupOnPropertyType();
  /** Section. */
  public static final ChoicePropertyType SECTION                = new SectionPropertyType();
  /** Force page break. */
  public static final ChoicePropertyType FORCE_PAGE_BREAK       = new ForcePageBreakPropertyType();
  /** Page header footer. */
  public static final ChoicePropertyType PAGE_HEADER_FOOTER     = new ShowPageHeaderFooterPropertyType();
  /** Page setup. */
  public static final ChoicePropertyType PAGE_SETUP             = new PageSetupPropertyType();
  /** Data source. */
  public static final ChoicePropertyType DATASOURCE             = new DataSourcePropertyType();
  /** Data field. */
  public static final ChoicePropertyType DATA_FIELD             = new DataFieldPropertyType();
  /** Meter display style. */
  public static final ChoicePropertyType METER_DISPLAY_STYLE    = new MeterDisplayStylePropertyType();
  /** Data range. */
  public static final ChoicePropertyType DATA_RANGE             = new DataRangePropertyType();
  /** Width override. */
  public static final ChoicePropertyType WIDTH_OVERRIDE         = new WidthOverridePropertyType();
  /** URL target. */
  public static final ChoicePropertyType URL_TARGET             = new URLTargetPropertyType();
  
  /**
   * This is used only by DataFieldPropertyType, to report lookup failures without interrupting the
   * editor.
   */
  private static final Logger m_Log = Logger.getLogger(UiPropertyChoices.class);

  /**
   * Style choice type class. Look up the resource provider for the styles.
   */
  private static class StylePropertyType extends ChoicePropertyType
  {
  	/**
     * Instantiates a new style choice type.
     */
		public StylePropertyType()
		{
			super("Choice.Style");
		}
		
		public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
    {
			// An empty selection still gets one blank choice so the editor has something to show.
			if (PROPERTY_HOLDERS.size() == 0)
			  return new String [] {""};
			
			// Only the first holder is consulted, so a multi-selection shows the styles of the
			// first element's report. The holder must be a RawModelElement, and its resource
			// provider must be a RawReport.
			RawModelElement e = (RawModelElement)PROPERTY_HOLDERS.get(0);
			RawReport rr = (RawReport)e.getResourceProvider();
			// With no report there are no choices at all, not even the blank one given for an
			// empty selection.
			if (rr == null)
			  return new Object[0];
			return rr.getStyleNames();
		}
	}
	
  /**
   * Border style choice type class.
   */
	private static class BorderStylePropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { BorderStyle.NONE.NAME,
                                            BorderStyle.SOLID.NAME,
                                            BorderStyle.DASHED.NAME,
                                            BorderStyle.DOTTED.NAME,
                                            BorderStyle.DOUBLE.NAME,
                                            BorderStyle.GROOVE.NAME,
                                            BorderStyle.RIDGE.NAME,
                                            BorderStyle.INSET.NAME,
                                            BorderStyle.OUTSET.NAME,
                                            BorderStyle.DOTDASH.NAME,
                                            BorderStyle.DOTDOTDASH.NAME,
                                            BorderStyle.WAVE.NAME };
	  /** Key values. */
    private static final String[] KEYS  = { "BorderStyle.None",
                                            "BorderStyle.Solid",
                                            "BorderStyle.Dashed",
                                            "BorderStyle.Dotted",
                                            "BorderStyle.Double",
                                            "BorderStyle.Groove",
                                            "BorderStyle.Ridge",
                                            "BorderStyle.Inset",
                                            "BorderStyle.Outset",
                                            "BorderStyle.DotDash",
                                            "BorderStyle.DotDotDash",
                                            "BorderStyle.Wave" };
    /**
     * Instantiates a new border style choice type.
     */
    public BorderStylePropertyType()
    {
      // IDS are the stored values and KEYS the resource keys in I18N.ERD. Entries match by
      // position, so both arrays must keep the same length and order.
      super("Choice.BorderStyle", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Line style choice type class.
   */
  private static class LineStylePropertyType extends I18NChoicePropertyType
  {
    /** IDS. */
    private static final  String[] IDS  = { BorderStyle.NONE.NAME,
                                            BorderStyle.SOLID.NAME,
                                            BorderStyle.DASHED.NAME,
                                            BorderStyle.DOTTED.NAME,
                                            BorderStyle.DOUBLE.NAME,
                                            BorderStyle.DOTDASH.NAME,
                                            BorderStyle.DOTDOTDASH.NAME,
                                            BorderStyle.WAVE.NAME };
    /** Key values. */
    private static final String[] KEYS  = { "BorderStyle.None",
                                            "BorderStyle.Solid",
                                            "BorderStyle.Dashed",
                                            "BorderStyle.Dotted",
                                            "BorderStyle.Double",
                                            "BorderStyle.DotDash",
                                            "BorderStyle.DotDotDash",
                                            "BorderStyle.Wave" };
    /**
     * Instantiates a new line style choice type.
     */
    public LineStylePropertyType()
    {
      // This is BORDER_STYLE without Groove, Ridge, Inset and Outset. The ids are the same
      // BorderStyle names, so a line style value is also a valid border style.
      super("Choice.LineStyle", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Background style choice type class.
   */
	private static class BackgroundStylePropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Solid", "Transparent" };
	  /** Key values. */
    private static final String[] KEYS  = { "BackgroundStyle.Solid",
                                            "BackgroundStyle.Transparent" };
    /**
     * Instantiates a new background style choice type.
     */
    public BackgroundStylePropertyType()
    {
      super("Choice.BackgroundStyle", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Arrow end choice type class.
   */
  private static class ArrowEndPropertyType extends I18NChoicePropertyType
  {
		/** IDS. */
		private static final  String[] IDS  = { "None", "Arrow", "Diamond", "Open-Arrow",
                                            "Round", "Square", "Symmetric-Arrow" };
		/** Key values. */
    private static final String[] KEYS  = { "ArrowEnd.None", "ArrowEnd.Arrow", "ArrowEnd.Diamond", "ArrowEnd.OpenArrow",
                                            "ArrowEnd.Round", "ArrowEnd.Square", "ArrowEnd.SymmetricArrow" };
		/**
		 * Instantiates a new arrow end choice type.
		 */
		public ArrowEndPropertyType()
		{
			super("Choice.ArrowEndStyle", IDS, I18N.ERD, KEYS);
		}
	}

  /**
   * Rectangle alignment choice type class.
   */
	private static class RectangleAlignmentPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Top Left", "Top Right", "Bottom Left", "Bottom Right", "Center" };
	  /** Key values. */
    private static final String[] KEYS  = { "Alignment.TopLeft", "Alignment.TopRight", "Alignment.BottomLeft",
                                            "Alignment.BottomRight", "Alignment.Center" };
    /**
     * Instantiates a new rectangle alignment choice type.
     */
    public RectangleAlignmentPropertyType()
    {
      super("Choice.RectangleAlignment", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Rectangle size choice type class.
   */
  private static class RectangleSizePropertyType extends I18NChoicePropertyType
  {
    /** IDS. */
    private static final  String[] IDS  = { "Clip", "Stretch", "Zoom" };
    /** Key values. */
    private static final String[] KEYS  = { "Size.Clip", "Size.Stretch", "Size.Zoom" };
    /**
     * Instantiates a new rectangle size choice type.
     */
    public RectangleSizePropertyType()
    {
      super("Choice.RectangleSize", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Text alignment choice type class.
   */
  private static class TextAlignmentPropertyType extends I18NChoicePropertyType
  {
    /** IDS. */
    private static final  String[] IDS  = { "Left", "Right", "Center", "Justify" };
    /** Key values. */
    private static final String[] KEYS  = { "TextAlignment.Left", "TextAlignment.Right",
                                            "TextAlignment.Center", "TextAlignment.Justify" };
    /**
     * Instantiates a new text alignment choice type.
     */
    public TextAlignmentPropertyType()
    {
      super("Choice.TextAlignment", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Orientation choice type class.
   */
  private static class OrientationPropertyType extends ChoicePropertyType
  {
  	/**
     * Instantiates a new orientation choice type.
     */
    public OrientationPropertyType()
    {
      // These are fixed rotations in degrees, in 90-degree steps. They are stored as Integer and
      // shown as is, with no translation.
      super("Choice.Orientation",
      				new Integer[] { new Integer(0), new Integer(90), new Integer(180), new Integer(270) });
    }
  }

  /**
   * Writing mode choice type class.
   */
  private static class WritingModePropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { WritingMode.LR_TB.getName(), WritingMode.TB_RL.getName(),
                                            WritingMode.RL_TB.getName(), WritingMode.TB_LR.getName() };
	  /** Key values. */
    private static final String[] KEYS  = { "Grid.WritingMode.LR_TB",
                                            "Grid.WritingMode.TB_RL",
                                            "Grid.WritingMode.RL_TB",
                                            "Grid.WritingMode.TB_LR" };
    
    /**
     * Instantiates a new writing mode choice type.
     */
    public WritingModePropertyType()
    {
      super("Choice.WritingMode", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Grid mode choice type class.
   */
  private static class GridModePropertyType extends I18NChoicePropertyType
  {
    /** IDS. */
    private static final  String[] IDS  = { "All", "Ideograph" };
    /** Key values. */
    private static final String[] KEYS  = { "GridMode.All", "GridMode.Ideograph" };
    /**
     * Instantiates a new grid mode choice type.
     */
    public GridModePropertyType()
    {
      super("Choice.GridMode", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Glyph orientation choice type class.
   */
  private static class GlyphOrientationPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { GlyphOrientation.AUTO.getName(), GlyphOrientation.INLINE.getName(),
                                            GlyphOrientation.UPRIGHT.getName() };
	  /** Key values. */
    private static final String[] KEYS  = { "GlyphOrientation.Auto", "GlyphOrientation.Inline", "GlyphOrientation.Upright" };
    /**
     * Instantiates a new glyph orientation choice type.
     */
    public GlyphOrientationPropertyType()
    {
      super("Choice.GlyphOrientation", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Horizontal alignment choice type class.
   */
  private static class HorizontalAlignmentPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Left", "Center", "Right" };
	  /** Key values. */
    private static final String[] KEYS  = { "HorizontalAlignment.Left", "HorizontalAlignment.Center", "HorizontalAlignment.Right" };
    /**
     * Instantiates a new horizontal alignment choice type.
     */
    public HorizontalAlignmentPropertyType()
    {
      super("Choice.HorizontalAlignment", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Left right alignment choice type class.
   */
  private static class LeftRightAlignmentPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Left", "Right" };
	  /** Key values. */
    private static final String[] KEYS  = { "Alignment.Left", "Alignment.Right" };
    /**
     * Instantiates a new left right alignment choice type.
     */
    public LeftRightAlignmentPropertyType()
    {
      super("Choice.LeftRightAlignment", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Vertical alignment choice type class.
   */
  private static class VerticalAlignmentPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Top", "Center", "Bottom" };
	  /** Key values. */
    private static final String[] KEYS  = { "VAlignment.Top", "VAlignment.Center", "VAlignment.Bottom" };
    /**
     * Instantiates a new vertical alignment choice type.
     */
    public VerticalAlignmentPropertyType()
    {
      super("Choice.VerticalAlignment", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Sort choice type class.
   */
  private static class SortPropertyType extends I18NChoicePropertyType
  {
    /** IDS. */
    private static final  String[] IDS  = { "None", "Ascending", "Ascending-Lexicographic",
                                            "Descending", "Descending-Lexicographic" };
    /** Key values. */
    private static final String[] KEYS  = { "Sort.NONE", "Sort.ASCENDING", "Sort.ASCENDING_LEXICOGRAPHIC",
                                            "Sort.DESCENDING", "Sort.DESCENDING_LEXICOGRAPHIC" };
    /**
     * Instantiates a new sort choice type.
     */
    public SortPropertyType()
    {
      // Sort labels come from the ENSEMBLE resource bundle, not ERD, so the KEYS must exist there.
      super("Choice.Sort", IDS, com.alvator.ensemble.I18N.ENSEMBLE, KEYS);
    }
  }

  /**
   * Group on choice type class.
   */
  private static class GroupOnPropertyType extends I18NChoicePropertyType
  {
  	/**
     * Instantiates a new group on choice type.
     */
    public GroupOnPropertyType()
  	{
  		super("Choice.GroupOn", buildNames());
  	}
  	
  	/**
  	 * This must be static because the constructor calls it inside super(). The names come from
  	 * GrouperFactory once, when the single GROUP_ON instance is built.
  	 */
  	private static I18NName[] buildNames()
  	{
  		String[] ids = GrouperFactory.getGroupOnNames();
  		I18NName[] names = new I18NName[ids.length];
  		for (int i = 0; i < names.length; i++)
  		{
  			// Spaces become underscores and the result is upper-cased with Locale.ENGLISH, so the
  			// key does not change under locales with special case rules. For example, "Day of
  			// Week" gives "Group.DAY_OF_WEEK".
  			String key = "Group." + ids[i].replace(' ', '_').toUpperCase(Locale.ENGLISH);
  			names[i] = new I18NName(ids[i], com.alvator.ensemble.I18N.ENSEMBLE, key);
  		}
  		return names;
  	}
  }
  
  /**
   * Section choice type class.
   */
	private static class SectionPropertyType extends ChoicePropertyType
	{
		/**
     * Instantiates a new section choice type.
     */
    public SectionPropertyType()
	  {
	  	super("Choice.Section");
	  }
	  
	  public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
    {
	  	// Holders that are neither Section nor SubReport fall through and also get an empty array.
	  	if (PROPERTY_HOLDERS.size() == 0)
	  		return new String[0];
	  	
	  	PropertyHolder ph = PROPERTY_HOLDERS.get(0);
	  	List<Object> list = new ArrayList<Object>();
	  	
	  	if (ph instanceof Section)
	  	{ 		
	  		// The leading "" is a "no section" choice. It is offered only when editing a Section;
	  		// the SubReport branch lists names without it.
	  		list.add("");
	  		Section section = (Section)ph;
	  		RawReport report = (RawReport)section.getRawReport();
	  		
	  		for(Section s : report.getSectionList())
	  		{
	  			// The comparison is by identity, so a section never offers itself. A different
	  			// section with the same name is still listed.
	  			if (s != section)
	  				list.add(s.getName());
	  		}
	  	}
	  	else if (ph instanceof SubReport)
	  	{
	  		// For a subreport, sections come from its resource provider, which must be a
	  		// RawReport. Every section is listed.
	  		SubReport subreport = (SubReport)ph;
	  		RawReport report = (RawReport)subreport.getResourceProvider();
	  		
	  		for(Section s : report.getSectionList())
	  		{
	  			list.add(s.getName());
	  		}
	  	}
	  	
	  	String[] ret = new String[list.size()];
	  	list.toArray(ret);
	  	return ret;
    }
	}

	/**
   * Force page break choice type class.
   */
	private static class ForcePageBreakPropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "None", "Before", "After", "Before and After" };
	  /** Key values. */
    private static final String[] KEYS  = { "ForcePageBreak.None", "ForcePageBreak.Before",
                                            "ForcePageBreak.After", "ForcePageBreak.BeforeAndAfter" };
    /**
     * Instantiates a new force page break choice type.
     */
    public ForcePageBreakPropertyType()
    {
      super("Choice.ForcePageBreak", IDS, I18N.ERD, KEYS);
    }
  }

  /**
   * Show page header footer choice type class.
   */
  private static class ShowPageHeaderFooterPropertyType extends I18NChoicePropertyType
  {
		/** IDS. */
		private static final  String[] IDS  = { "Always", "Not with Section Header",
                                            "Not with Section Footer", "Never" };
		/** Key values. */
    private static final String[] KEYS  = { "ShowPHF.Always", "ShowPHF.NotWithSectionHeader",
                                            "ShowPHF.NotWithSectionFooter", "ShowPHF.Never" };
		/**
		 * Instantiates a new show page header footer choice type.
		 */
		public ShowPageHeaderFooterPropertyType()
		{
			super("Choice.ShowPageHeaderFooter", IDS, I18N.ERD, KEYS);
		}
	}

  /**
   * Page setup choice type class.
   */
  private static class PageSetupPropertyType extends ChoicePropertyType
	{
	  /**
     * Instantiates a new page setup choice type.
     */
    public PageSetupPropertyType()
		{
		  super("Choice.PageSetup");
		}
	
		public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
		{
		  if (PROPERTY_HOLDERS.size() == 0)
		    return new String[0];
	
		  PropertyHolder ph = PROPERTY_HOLDERS.get(0);
		  List<Object> list = new ArrayList<Object>();
	
		  // Only a Section holder gets page setup names. Any other holder gets an empty array.
		  if (ph instanceof Section)
		  {
		    Section section = (Section)ph;
		    RawReport report = (RawReport)section.getRawReport();
	
		    for(PageSetup ps : report.getPageSetupList())
		      list.add(ps.getName());
		  }
	
		  String[] ret = new String[list.size()];
		  list.toArray(ret);    
		  return ret;
		}
	}
  
  /**
   * URL target choice type class.
   */
  private static class URLTargetPropertyType extends ChoicePropertyType
  {
  	/**
     * Instantiates a new URL target choice type.
     */
    public URLTargetPropertyType()
  	{
  		super("Choice.URLTarget");
  	}

		public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
  	{
  		// These are the standard HTML link target keywords, plus "" for none.
  		return new String[] { "", "_blank", "_parent", "_self", "_top" };
  	}
  	
  	/**
  	 * Editable, so a frame name not in the list can be typed in.
  	 */
  	public boolean isEditable()
  	{
  		return true;
  	}
  }
  
  /**
   * Data source choice type class.
   */
	private static class DataSourcePropertyType extends ChoicePropertyType
	{
		/**
     * Instantiates a new data source choice type.
     */
    public DataSourcePropertyType()
	  {
	  	super("Choice.DataSource");
	  }
	  
	  public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
    {
	  	// Only the first holder decides the list, so a multi-selection shows the data sources of
	  	// the first element's report.
	  	if (PROPERTY_HOLDERS.size() == 0)
	  		return new String [] {""};
	  	
	  	PropertyHolder ph = PROPERTY_HOLDERS.get(0);
	  	List<Object> list = new ArrayList<Object>();
	  	// A blank first entry is always present, so the data source can be cleared, even when the
	  	// report defines none.
	  	list.add("");
	  	
	  	if (ph instanceof Section)
	  	{ 		
	  		Section section = (Section)ph;
	  		RawReport report = (RawReport)section.getRawReport();
	  		
	  		for(DataSource ds : report.getDataSourceList())
	  		{
	  			list.add(ds.getName());
	  		}
	  	}
	  	else if (ph instanceof SubReport)
	  	{
	  		SubReport subreport = (SubReport)ph;
	  		RawReport report = (RawReport)subreport.getResourceProvider();
	  		
	  		for(DataSource ds : report.getDataSourceList())
	  		{
	  			list.add(ds.getName());
	  		}
	  	}
	  	
	  	String[] ret = new String[list.size()];
	  	list.toArray(ret);
	  	return ret;
    }
	}

	/**
   * Data field choice type class.
   */
	private static class DataFieldPropertyType extends ChoicePropertyType
	{
		/**
     * Instantiates a new data field choice type.
     */
    public DataFieldPropertyType()
		{
			super("Choice.DataField");
		}
	
		public Object[] getChoices (final List<? extends PropertyHolder> PROPERTY_HOLDERS)
		{
			// With no holders this returns a single blank choice. With holders, no blank entry is
			// ever added, unlike DATASOURCE.
			if (PROPERTY_HOLDERS.size() == 0)
				return new String [] {""};
			
			PropertyHolder ph = PROPERTY_HOLDERS.get(0);
			List<Object> list = new ArrayList<Object>();
			
			// Only a Section yields field names. A Map holder, or any other holder, gets an empty
			// array, with no blank entry.
			if (ph instanceof Section)
			{
				Section section = (Section)ph;
				RawReport report = (RawReport)section.getRawReport();
				// The section's data source is looked up by name in the report first, then in the
				// shared DataSourceManager. Columns are listed only if every link of that chain
				// resolves.
				DataSource src = report.getDataSource(section.getDataSource());
				
				if (src != null)
				{
					DataSourceManager dsm = Elixir.get(DataSourceManager.class);
					try
					{
						String dsName = src.getDataSourceName();
						if (dsName != null)
						{
							// Columns come from the live schema. Whatever the schema reports at
							// the moment the list is opened is what the user sees.
							IDataSource ds = dsm.getDataSource(dsm, dsName);
							
							if (ds != null)
							{
								DataSchema schema = ds.getSchema();
								int cols = schema.getColumnCount();
								for (int i = 0; i < cols; i++)
								{
									list.add(schema.getColumnName(i));
								}
							}
							else
							{
								// A name that is set but unknown to the manager is logged. The
								// result is then an empty choice list, not an error.
								m_Log.error("No datasource " + src.getDataSourceName() + " found");
							}
						}
					}
					catch (DataException ex)
					{
						// The error is logged and not rethrown. Columns added before the failure
						// are kept, so the list may be partial or empty.
						m_Log.error("Exception populating DataFieldPropertyType : " + ex, ex);
					}
				}
				else
				{
					// A section whose data source name is not defined in the report also gives an
					// empty list, after logging.
					m_Log.error("No DataSource " + section.getDataSource() + " defined in report");
				}
			}
			else if (ph instanceof Map)
			{
				
			}
			
			String[] ret = new String[list.size()];
			list.toArray(ret);
			return ret;
		}
	}

	/**
   * Meter display style choice type class.
   */
	private static class MeterDisplayStylePropertyType extends I18NChoicePropertyType
	{
	  /** IDS. */
	  private static final  String[] IDS  = { "Pie", "Circle", "Chord" };
	  /** Key values. */
    private static final String[] KEYS  = { "Meter.Pie", "Meter.Circle", "Meter.Chord" };
    /**
     * Instantiates a new meter display style choice type.
     */
    public MeterDisplayStylePropertyType()
    {
      super("Choice.MeterDisplayStyle", IDS, I18N.ERD, KEYS);
    }
  }
	
	/**
   * Data range choice type class.
   */
	private static class DataRangePropertyType extends I18NChoicePropertyType
	{
		/** IDS. */
		private static final  String[] IDS  = { "All", "Group", "Record" };
		/** Key values. */
    private static final String[] KEYS  = { "DataRange.All", "DataRange.Group", "DataRange.Record" };
	  
    /**
     * Instantiates a new data range choice type.
     */
    public DataRangePropertyType()
		{
			super("Choice.DataRange", IDS, I18N.ERD, KEYS);
		}
	}

	/**
	 * Width override choice type class.
	 */
	private static class WidthOverridePropertyType extends I18NChoicePropertyType
	{
		/** IDS. */
		private static final  String[] IDS  = { "BestFit", "Fixed", "Maximum", "Minimum" };
		/** Key values. */
    private static final String[] KEYS  = { "WidthOverride.BestFit", "WidthOverride.Fixed", "WidthOverride.Maximum", "WidthOverride.Minimum" };
    
    /**
     * Instantiates a new width override choice type.
     */
    public WidthOverridePropertyType()
		{
			super("Choice.WidthOverride", IDS, I18N.ERD, KEYS);
		}
	}
}
