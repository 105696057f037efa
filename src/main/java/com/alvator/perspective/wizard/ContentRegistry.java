/*
 * Keeps two static registries filled by the static initializer. The first is a set of content
 * types, sorted by name, each pairing a content model class with a display name, a type string and
 * an optional icon. The second is an ordered list of wizard page holders, each tying a page class
 * to the content class it serves. Callers list the types with getTypes and create an empty model
 * of a chosen type with newContent. They then ask getPageHolders for the pages whose content class
 * is assignable from the type's class, or from a content object's runtime class; these come back
 * in registration order.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.Elixir;
import com.alvator.chart2.ui.AnalysisXYPage;
import com.alvator.chart2.ui.AreaPage;
import com.alvator.chart2.ui.BarPage;
import com.alvator.chart2.ui.BubblePage;
import com.alvator.chart2.ui.CandlestickPage;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.chart2.ui.ColumnPage;
import com.alvator.chart2.ui.GanttPage;
import com.alvator.chart2.ui.HeatMapXYPage;
import com.alvator.chart2.ui.HighLowPage;
import com.alvator.chart2.ui.LinePage;
import com.alvator.chart2.ui.MeterPage;
import com.alvator.chart2.ui.MultiPiePage;
import com.alvator.chart2.ui.PiePage;
import com.alvator.chart2.ui.PolarPage;
import com.alvator.chart2.ui.ThreeDAreaPage;
import com.alvator.chart2.ui.ThreeDColumnPage;
import com.alvator.chart2.ui.ThreeDLinePage;
import com.alvator.chart2.ui.ThreeDScatterPage;
import com.alvator.chart2.ui.ThreeDSurfacePage;
import com.alvator.chart2.ui.WaterfallPage;
import com.alvator.chart2.ui.WindPage;
import com.alvator.chart2.ui.WindRosePage;
import com.alvator.chart2.ui.XYPage;
import com.alvator.ensemble.wizard.cube.AxisPage;
import com.alvator.ensemble.wizard.cube.FlagsPage;
import com.alvator.ensemble.wizard.cube.HierarchyPage;
import com.alvator.ensemble.wizard.cube.MeasurePage;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.HTMLContent;
import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.model.SWFChartContent;
import com.alvator.perspective.model.SWFContent;
import com.alvator.perspective.wizard.chart.ChartContentPage;
import com.alvator.perspective.wizard.chart.ChartFilterPage;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.perspective.wizard.content.CubeContentPage;
import com.alvator.perspective.wizard.content.CubeFilterPage;
import com.alvator.perspective.wizard.content.GlintContentPage;
import com.alvator.perspective.wizard.content.GridConfigPage;
import com.alvator.perspective.wizard.content.GridContentPage;
import com.alvator.perspective.wizard.content.GridFilterPage;
import com.alvator.perspective.wizard.content.HTMLContentPage;
import com.alvator.perspective.wizard.content.ImageConfigPage;
import com.alvator.perspective.wizard.content.ImageContentPage;
import com.alvator.perspective.wizard.content.MapConfigPage;
import com.alvator.perspective.wizard.content.MapContentPage;
import com.alvator.perspective.wizard.content.MapDataPage;
import com.alvator.perspective.wizard.content.ReportConfigPage;
import com.alvator.perspective.wizard.content.ReportContentPage;
import com.alvator.perspective.wizard.content.ReportParametersPage;
import com.alvator.perspective.wizard.content.SWFContentPage;
import com.alvator.perspective.wizard.content.SWFDiscardPage;
import com.alvator.perspective.wizard.content.SWFFilterPage;
import com.alvator.perspective.wizard.content.SWFParametersPage;
import com.alvator.perspective.wizard.content.TableContentPage;
import com.alvator.perspective.wizard.content.TableDiscardPage;
import com.alvator.perspective.wizard.content.TableFilterPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChartBubblePage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChartCategoryPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChartContentPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChartFilterPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChartXYPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFChooseChartPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFDataGridPage;
import com.alvator.perspective.wizard.content.swf.chart.SWFStockChartPage;
import com.alvator.ui.IRenderable;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

public class ContentRegistry
{
  /**
   * One selectable content kind. compareTo orders by name with case-sensitive String.compareTo, so
   * the TreeSet gives getTypes the order Chart, Cube, Glint, Grid, HTML, Image, Map, Report, SWF,
   * SWFCHART, Table, with "SWF" ahead of "SWFCHART" because it is a prefix of it.
   */
  public static class ContentType implements Comparable, IRenderable
  {
    /**
     * newContent instantiates this class reflectively, and getPageHolders(ContentType) filters
     * pages against it, so it needs an accessible no-argument constructor and must be a Content.
     */
    public Class cls;
    public String name;
    public String type;
    public Icon icon;
    /**
     * Derived as "ContentType." + name, for example "ContentType.Chart" for the chart type.
     */
    public String nameKey;

    public ContentType(Class cls, String name, String type, Icon icon)
    {
      this.cls = cls;
      this.name = name;
      this.type = type;
      this.icon = icon;
      this.nameKey = "ContentType." + name;
    }

    /**
     * The raw Comparable argument is cast without a check, so comparing with any other kind of
     * object throws ClassCastException, and a null name on either side throws
     * NullPointerException.
     */
    public int compareTo(Object o)
    {
      return name.compareTo(((ContentType) o).name);
    }

    public Icon getIcon()
    {
      return icon;
    }

    @Override
    public String getName()
    {
      return name;
    }

    public String getNameKey()
    {
      return nameKey;
    }
  }

  /**
   * A PageHolder that also remembers which content model class its page applies to, so the
   * registry can filter pages by content.
   */
  public static class MyPageHolder extends PageHolder
  {
    private Class<?> m_ContentClass;

    public MyPageHolder(Class contentClass,
        Class<? extends IWizardPage> pageClassName)
    {
      super((Class) pageClassName);
      m_ContentClass = contentClass;
    }

    /**
     * True when cls is the registered content class itself or any subclass or implementation of
     * it, so a page registered for a base class is also offered for every subtype.
     */
    public boolean isAppropriateFor(Class cls)
    {
      return m_ContentClass.isAssignableFrom(cls);
    }

    /**
     * Each page gets its resources injected under its simple class name. For example
     * "com.alvator.perspective.wizard.content.GridFilterPage" becomes "GridFilterPage". With no
     * dot, lastIndexOf gives -1 and the whole name is kept.
     */
    @Override
    public IWizardPage getPage() throws ClassNotFoundException,
        InstantiationException, IllegalAccessException
    {
      // Exceptions from super.getPage propagate unchanged, and the injection and icon steps below
      // are skipped.
      IWizardPage ret = super.getPage();
      String clsName = getPageClassName();
      int idx = clsName.lastIndexOf('.');
      String name = clsName.substring(idx + 1);
      I18N.PERSPECTIVE_MAP.injectObject(null, ret, name);
      // Set after injection, so every page built this way ends up with ContentWizard.ICON as its
      // icon.
      ret.setIcon(ContentWizard.ICON);
      return ret;
    }
  }

  /**
   * TreeSet uses compareTo for equality, so registering a second type with an existing name leaves
   * the set unchanged and keeps the first one.
   */
  public static void register(ContentType type)
  {
    m_Contents.add(type);
  }

  /**
   * Builds a new array on each call, in name order; the elements are the registered objects
   * themselves, so changing their public fields changes what later callers see.
   */
  public static ContentType[] getTypes()
  {
    ContentType[] ret = new ContentType[m_Contents.size()];
    m_Contents.toArray(ret);
    return ret;
  }

  /**
   * Appends without a duplicate check, so registering the same page twice makes it appear twice in
   * every matching result.
   */
  public static void registerPage(Class contentClass,
      Class<? extends IWizardPage> pageClassName)
  {
    m_Pages.add(new MyPageHolder(contentClass, pageClassName));
  }

  /**
   * Iterates the live list: calling remove on the iterator removes a holder from the registry, and
   * registering a page during iteration makes the next call to next() throw
   * ConcurrentModificationException.
   */
  public static Iterator getPageHolders()
  {
    return m_Pages.iterator();
  }

  /**
   * Filters by the content object's runtime class; a null content returns the unfiltered live
   * iterator. Otherwise the result is a new list in registration order, so a GridContent instance
   * gets GridContentPage, GridFilterPage and GridConfigPage in that order.
   */
  public static Iterator<PageHolder> getPageHolders(Object content)
  {
    if (content == null)
    {
      return m_Pages.iterator();
    }

    Class cls = content.getClass();
    List<PageHolder> list = new ArrayList<PageHolder>();
    Iterator it = m_Pages.iterator();
    while (it.hasNext())
    {
      // The cast holds because registerPage is the only code that adds to m_Pages, and it only
      // adds MyPageHolder.
      MyPageHolder ph = (MyPageHolder) it.next();
      if (ph.isAppropriateFor(cls))
      {
        list.add(ph);
      }
    }

    return list.iterator();
  }

  /**
   * Same filtering as the Object overload, but against type.cls, for use before any content object
   * exists. Java picks the overload by static type, so a literal null selects this one, while a
   * ContentType held in an Object variable goes to the other overload and is matched by
   * ContentType.class.
   */
  public static Iterator<PageHolder> getPageHolders(ContentType type)
  {
    if (type == null)
    {
      return m_Pages.iterator();
    }

    List<PageHolder> list = new ArrayList<PageHolder>();
    Iterator it = m_Pages.iterator();
    while (it.hasNext())
    {
      MyPageHolder ph = (MyPageHolder) it.next();
      if (ph.isAppropriateFor(type.cls))
      {
        list.add(ph);
      }
    }

    return list.iterator();
  }

  /**
   * Any failure is caught here: an abstract class, no accessible no-argument constructor, a
   * constructor exception, or a class that is not a Content (ClassCastException from the cast).
   * The failure is reported and null is returned, so callers must check the result.
   */
  public static Content newContent(ContentType type)
  {
    try
    {
      return (Content) type.cls.newInstance();
    }
    catch (Exception ex)
    {
      // The type's name is the only message argument, for example "Chart" when ChartContent cannot
      // be built.
      String msg = I18NUtil.getString(I18N.PERSPECTIVE,
          "ContentRegistry.CANT_INSTANTIATE", new Object[]
          { type.name });
      Elixir.error(msg, ex);
      return null;
    }
  }

  /**
   * Static initializers run in textual order, so these two fields must stay above the static
   * block; moved below it, register would find m_Contents null and throw NullPointerException
   * while the class loads.
   */
  private static Set<ContentType> m_Contents = new TreeSet<ContentType>();

  private static List<PageHolder> m_Pages = new ArrayList<PageHolder>();

  /**
   * Types may be registered in any order because the set sorts them, but the order of registerPage
   * calls is the order in which getPageHolders returns each type's pages.
   */
  static
  {
    register(new ContentType(ChartContent.class, "Chart", "Chart", PerspectiveIcons.P_CHART));
    register(new ContentType(CubeTable.class, "Cube", "Cube", PerspectiveIcons.P_CUBE));
    register(new ContentType(GlintContent.class, "Glint", "Glint", PerspectiveIcons.P_GLINT));
    register(new ContentType(GridContent.class, "Grid", "Grid", PerspectiveIcons.P_GLINT));
    // Types registered with a null icon, such as Image, HTML, SWF and Map, return null from
    // getIcon.
    register(new ContentType(ImageContent.class, "Image", "Image", null));
    register(new ContentType(HTMLContent.class, "HTML", "HTML", null));
    register(new ContentType(SWFContent.class, "SWF", "SWF", null));
    register(new ContentType(SWFChartContent.class, "SWFCHART", "SWFCHART",
        PerspectiveIcons.P_SWF_CHART));
    register(new ContentType(MapContent.class, "Map", "Map", null));
    register(new ContentType(ReportContent.class, "Report", "Report", PerspectiveIcons.P_REPORT));
    register(new ContentType(BasicTable.class, "Table", "Table", PerspectiveIcons.P_TABLE));

    registerPage(GlintContent.class, GlintContentPage.class);
    registerPage(GridContent.class, GridContentPage.class);
    registerPage(GridContent.class, GridFilterPage.class);
    registerPage(GridContent.class, GridConfigPage.class);
    registerPage(ImageContent.class, ImageContentPage.class);
    registerPage(ImageContent.class, ImageConfigPage.class);
    registerPage(HTMLContent.class, HTMLContentPage.class);
    registerPage(SWFContent.class, SWFContentPage.class);
    registerPage(SWFContent.class, SWFFilterPage.class);
    registerPage(SWFContent.class, SWFDiscardPage.class);
    registerPage(SWFContent.class, SWFParametersPage.class);
    registerPage(ReportContent.class, ReportContentPage.class);
    registerPage(ReportContent.class, ReportParametersPage.class);
    registerPage(ReportContent.class, ReportConfigPage.class);
    registerPage(BasicTable.class, TableContentPage.class);
    registerPage(BasicTable.class, TableFilterPage.class);
    registerPage(BasicTable.class, TableDiscardPage.class);
    registerPage(MapContent.class, MapContentPage.class);
    registerPage(MapContent.class, MapConfigPage.class);
    registerPage(MapContent.class, MapDataPage.class);
    registerPage(SWFChartContent.class, SWFChartContentPage.class);
    registerPage(SWFChartContent.class, SWFChartFilterPage.class);
    // The double cast through raw Class turns these classes into the bounded parameter type as an
    // unchecked conversion, so the compiler does not check the bound here.
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFChooseChartPage.class);
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFChartCategoryPage.class);
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFDataGridPage.class);
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFChartXYPage.class);
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFChartBubblePage.class);
    registerPage(SWFChartContent.class,
        (Class<? extends IWizardPage>) (Class) SWFStockChartPage.class);

    // ChooseChartPage is registered before the per-chart-style pages, so it precedes all of them
    // in the ChartContent page list.
    registerPage(ChartContent.class, ChartContentPage.class);
    registerPage(ChartContent.class, ChartFilterPage.class);
    registerPage(ChartContent.class, ChooseChartPage.class);
    registerPage(ChartContent.class, AreaPage.class);
    registerPage(ChartContent.class, BarPage.class);
    registerPage(ChartContent.class, BubblePage.class);
    registerPage(ChartContent.class, CandlestickPage.class);
    registerPage(ChartContent.class, ColumnPage.class);
    registerPage(ChartContent.class, GanttPage.class);
    registerPage(ChartContent.class, HighLowPage.class);
    registerPage(ChartContent.class, HeatMapXYPage.class);
    registerPage(ChartContent.class, MeterPage.class);
    registerPage(ChartContent.class, MultiPiePage.class);
    registerPage(ChartContent.class, LinePage.class);
    registerPage(ChartContent.class, PiePage.class);
    registerPage(ChartContent.class, PolarPage.class);
    registerPage(ChartContent.class, WaterfallPage.class);
    registerPage(ChartContent.class, XYPage.class);
    registerPage(ChartContent.class, AnalysisXYPage.class);
    registerPage(ChartContent.class, ThreeDAreaPage.class);
    registerPage(ChartContent.class, ThreeDColumnPage.class);
    registerPage(ChartContent.class, ThreeDLinePage.class);
    registerPage(ChartContent.class, ThreeDScatterPage.class);
    registerPage(ChartContent.class, ThreeDSurfacePage.class);
    registerPage(ChartContent.class, WindPage.class);
    registerPage(ChartContent.class, WindRosePage.class);
    // The hierarchy, axis, measure and flags pages come from the ensemble cube wizard package but
    // are registered for CubeTable like the other cube pages.
    registerPage(CubeTable.class, CubeContentPage.class);
    registerPage(CubeTable.class, CubeFilterPage.class);
    registerPage(CubeTable.class, HierarchyPage.class);
    registerPage(CubeTable.class, AxisPage.class);
    registerPage(CubeTable.class, MeasurePage.class);
    registerPage(CubeTable.class, FlagsPage.class);
  }

}
