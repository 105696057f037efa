package com.alvator.perspective.cube;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.cube.BasicCubeCanvas;
import com.alvator.ensemble.cube.DataSheet;
import com.alvator.ensemble.cube.SelectionMemento;
import com.alvator.perspective.cube.config.CubeConfigBar;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.view.cube.SwingCubeView;
import com.alvator.util.BitSetIterator;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The Swing component that presents the interactive cube, extending {@link BasicCubeCanvas} with a
 * configuration bar at the top and a schema bar at the left.
 * @see BasicCubeCanvas
 * @see CubeConfigBar
 * @see CubeSchemaBar
 */
public class InteractiveCubeCanvas
   extends BasicCubeCanvas
{
   //
   // Constructors
   //
   /**
    * Constructs all of the subcomponents of this class and sets the fields of this class with the given parameters.
    * A {@link CubePresentation} for the CubeTable is passed to
    * {@link BasicCubeCanvas#BasicCubeCanvas(PushContext, CubeDataSource, CubePresentation)}.
    * The {@link CubeConfigBar} and CubeSchemaBar are constructed as well, and the row and column headers' show
    * parents and totals after settings are taken from the CubeTable and the presentation.
    * @param perspective The Perspective the configuration bar is built for.
    * @param cubeView The SwingCubeView that this InteractiveCubeCanvas belongs to.
    * @param cubeTable The CubeTable object that encompasses the presentation model of this InteractiveCubeCanvas.
    * @param context The push context of the data.
    * @param dataSource The current CubeDataSource of this object.
    */
   public InteractiveCubeCanvas(Perspective perspective, SwingCubeView cubeView, CubeTable cubeTable,
                                PushContext context, CubeDataSource dataSource)
      throws DataException
   {
      super(context, dataSource, new CubePresentation(cubeTable));

      // No border around the canvas itself.
      setBorder(null);

      m_CubeView = cubeView;
      m_CubeTable = cubeTable;

      m_Top = new CubeConfigBar(perspective, this);
      m_Left = new CubeSchemaBar(this);

      // The field initializers have already run at this point, so m_TopExpanded is false here and
      // the configuration bar starts out hidden.
      if (m_TopExpanded)
      {
         add(m_Top, BorderLayout.NORTH);
      }

      // For the same reason, the schema bar is not added during construction.
      if (m_LeftExpanded)
      {
         add(m_Left, BorderLayout.WEST);
      }

      adjustDataSheet();

      // The header settings are seeded from the CubeTable and the presentation, so a reopened cube
      // shows parents and totals as they were saved.
      m_ShowRowParents = cubeTable.isShowRowParents();
      m_RowHeader.setShowParents(m_ShowRowParents);
      m_RowHeader.setTotalsAfter(m_CubePresentation.isRowTotalsAfter());
      m_ShowColumnParents = cubeTable.isShowColumnParents();
      m_ColumnHeader.setShowParents(m_ShowColumnParents);
      m_ColumnHeader.setTotalsAfter(m_CubePresentation.isColumnTotalsAfter());
   }

   //
   // Methods
   //
   /**
    * This method sets the state of whether to show Row totals after or not by invoking
    * {@link CubePresentation#setRowTotalsAfter(boolean)}, the row header's setTotalsAfter, and
    * {@link BasicCubeCanvas#refresh()}
    * @param rowTotalsAfter the state of whether to show Row totals after or not.
    */
   public void setRowTotalsAfter(boolean rowTotalsAfter)
   {
      // The presentation and the row header must receive the same value, or the painted totals and
      // the header layout would disagree.
      m_CubePresentation.setRowTotalsAfter(rowTotalsAfter);
      m_RowHeader.setTotalsAfter(rowTotalsAfter);
      refresh();
   }

   /**
    * This method sets the state of whether to show Column totals after or not by invoking
    * {@link CubePresentation#setColumnTotalsAfter(boolean)}, the column header's setTotalsAfter, and
    * {@link BasicCubeCanvas#refresh()}
    * @param columnTotalsAfter the state of whether to show Column totals after or not.
    */
   public void setColumnTotalsAfter(boolean columnTotalsAfter)
   {
      m_CubePresentation.setColumnTotalsAfter(columnTotalsAfter);
      m_ColumnHeader.setTotalsAfter(columnTotalsAfter);
      refresh();
   }

   /**
    * This method does the following:
    * <ol><li>Invokes {@link CubeTable#setKeepRowTotals(boolean)}, which sets whether to show Row totals or not in
    * the <code>CubeTable</code>.</li>
    * <li>Invokes {@link CubeDataSource#setKeepRowTotals(boolean)}, which sets whether to show Row totals or not in
    * the <code>CubeDataSource</code>.</li>
    * <li>Refreshes the state of the {@link SwingCubeView}.</li></ol>
    * @param showTotals The state of whether to show Row totals in the {@link SwingCubeView} UI or not.
    */
   public void setShowRowGrandTotals(boolean showTotals)
   {
      // The CubeTable keeps the setting and the data source applies it, so both are set before the
      // view state is refreshed.
      m_CubeTable.setKeepRowTotals(showTotals);
      m_DataSource.setKeepRowTotals(showTotals);
      m_CubeView.getState().refresh();
   }

   /**
    * This method does the following:
    * <ol><li>Invokes {@link CubeTable#setKeepColumnTotals(boolean)}, which sets whether to show Column totals or not in
    * the <code>CubeTable</code>.</li>
    * <li>Invokes {@link CubeDataSource#setKeepColumnTotals(boolean)}, which sets whether to show Column totals or not in
    * the <code>CubeDataSource</code>.</li>
    * <li>Refreshes the state of the {@link SwingCubeView}.</li></ol>
    * @param showTotals The state of whether to show Column totals in the {@link SwingCubeView} UI or not.
    */
   public void setShowColumnGrandTotals(boolean showTotals)
   {
      m_CubeTable.setKeepColumnTotals(showTotals);
      m_DataSource.setKeepColumnTotals(showTotals);
      m_CubeView.getState().refresh();
   }

   /**
    * This method updates the data sheet's presentation by invoking {@link DataSheet#updatePresentation()}.
    */
   public void updatePresentation()
   {
      m_Data.updatePresentation();
   }

   /**
    * This method rebuilds the configuration bar by invoking {@link CubeConfigBar#rebuild()}.
    */
   public void rebuildTop()
   {
      m_Top.rebuild();
   }

   /**
    * This method sets the EventListener that {@link #fireEvent(String)} notifies.
    * @param listener The EventListener to notify, or <code>null</code> for none.
    */
   public void setEventListener(EventListener listener)
   {
      m_EventListener = listener;
   }

   /**
    * This method passes the named event on to the <code>m_EventListener</code> field, if one is set.
    * @param eventName The name of the event.
    */
   public void fireEvent(String eventName)
   {
      if (m_EventListener != null)
      {
         m_EventListener.fireEvent(eventName);
      }
   }

   /**
    * This method queries whether or not this InteractiveCubeCanvas's CubeConfigBar {@link CubeConfigBar} is expanded
    * or collapsed.
    * @return Returns <code>true</code> if the CubeConfigBar is expanded, <code>false</code> if it isn't.
    */
   public boolean isTopExpanded()
   {
      return m_TopExpanded;
   }

   /**
    * This method queries whether or not this InteractiveCubeCanvas's CubeSchemaBar {@link CubeSchemaBar} is expanded
    * or collapsed.
    * @return Returns <code>true</code> if the CubeSchemaBar is expanded, <code>false</code> if it isn't.
    */
   public boolean isLeftExpanded()
   {
      return m_LeftExpanded;
   }

   /**
    * This is called when the ExpandUp button is pressed. This method does the following:
    * <ol> <li>Gets a SelectionMemento {@link SelectionMemento} of the current <code>DataSheet</code>. It's
    * accomplished by invoking {@link DataSheet#getSelectionMemento()}.</li>
    * <li>Negates the state of whether the CubeConfigBar is expanded or not. This means that that if the
    * configuration bar is expanded, then it becomes collapsed. However, if the configuration bar is collapsed,
    * it becomes expanded.</li>
    * <li>If <code>m_TopExpanded</code> is <code>true</code>, then this method adds its <code>m_Top</code>
    * CubeConfigBar object.</li>
    * <li>If <code>m_TopExpanded</code> is <code>false</code>, then it removes its <code>m_Top</code>
    * CubeConfigBar object.</li>
    * <li>It's validated by invoking {@link #invalidate()} and {@link #validate()}.</li>
    * <li>Restores the selection of this <code>SelectionMemento</code> of the current DataSheet. It's accomplished
    * by invoking {@link DataSheet#setSelectionMemento(SelectionMemento)}.</li></ol>
    */
   public void toggleTop()
   {
      // The memento is taken before the layout changes, because validate() below reapplies
      // m_CurrentSelection, which can differ from what is currently selected on screen.
      SelectionMemento mem = m_Data.getSelectionMemento();

      m_TopExpanded = !m_TopExpanded;

      if (m_TopExpanded)
      {
         add(m_Top, BorderLayout.NORTH);
      }
      else
      {
         remove(m_Top);
      }

      // invalidate() followed by validate() lays out the added or removed bar straight away
      // instead of waiting for a later layout pass.
      invalidate();
      validate();

      // Restoring the memento last puts back the on-screen selection from before the toggle.
      m_Data.setSelectionMemento(mem);
   }

   /**
    * This toggles whether the CubeSchemaBar is expanded or collapsed by doing the following:
    * <ol><li>The current DataSheet's selection is retrieved by invoking {@link DataSheet#getSelectionMemento()}.
    * That selection is a SelectionMemento which is then assigned to <code>mem</code>.</li>
    * <li>A negation of whether the CubeSchemaBar is expanded or not is assigned to <code>m_LeftExpanded</code>.
    * This means that if the CubeSchemaBar is expanded, then it collapses. However, if the CubeSchemaBar is
    * collapsed, then it expands.</li>
    * <li>If <code>m_LeftExpanded</code> is <code>true</code>, it refreshes the CubeSchemaBar, <code>m_Left</code>,
    * and adds it to the <code>BorderLayout.WEST</code> region. However, if <code>m_LeftExpanded</code>
    * is <code>false</code>, it removes its CubeSchemaBar object.</li>
    * <li>It's validated by invoking {@link #invalidate()} and {@link #validate()}.</li>
    * <li>Restores the DataSheet with the SelectionMemento <code>mem</code> by invoking {@link DataSheet#setSelectionMemento(SelectionMemento)}.</li></ol>
    */
   public void toggleLeft()
   {
      SelectionMemento mem = m_Data.getSelectionMemento();

      m_LeftExpanded = !m_LeftExpanded;

      if (m_LeftExpanded)
      {
         // The schema bar is refreshed only when it is about to be shown, so its contents are
         // current each time it opens.
         m_Left.refresh();
         add(m_Left, BorderLayout.WEST);
      }
      else
      {
         remove(m_Left);
      }

      invalidate();
      validate();

      m_Data.setSelectionMemento(mem);
   }

   /**
    * Returns this class's <code>CubeView</code>.
    * @return Returns this canvas's {@link SwingCubeView}.
    */
   public SwingCubeView getCubeView()
   {
      return m_CubeView;
   }

   /**
    * Returns this CubeCanvas's <code>CubeTable</code>.
    * @return Returns this CubeCanvas's <code>CubeTable</code>.
    */
   public CubeTable getCubeTable()
   {
      return m_CubeTable;
   }

   /**
    * This method assigns the given parameter, <code>sel</code>, to this InteractiveCubeCanvas's BitSet,
    * <code>m_CurrentSelection</code>, which represents the cells the user has selected, and applies it to the
    * data sheet by invoking {@link #setCubeSelection()}. This method also asserts that <code>sel</code>
    * isn't <code>null</code>.
    * @param sel The BitSet that this InteractiveCubeCanvas's <code>m_CurrentSelection</code> is assigned to.
    */
   public void setCubeSelection(BitSet sel)
   {
      // This check runs only when assertions are enabled.
      assert sel != null;

      m_CurrentSelection = sel;
      setCubeSelection();
   }

   /**
    * Ignores selection events caused by applying a selection to the data sheet.
    */
   @Override
   public void valueChanged(ListSelectionEvent ev)
   {
      // While setCubeSelection() is applying a selection, the resulting events are not passed on,
      // so applying a selection does not look like a user selection.
      if (!m_IsUpdatingDataSheet)
      {
         super.valueChanged(ev);
      }
   }

   /**
    * This method does the following:
    * <ol><li>Assigns the model of this CubeCanvas's <code>DataSheet</code> to
    * <code>TableModel model</code>.</li>
    * <li>Assigns the number of columns of <code>model</code> to <code>cols</code>.</li>
    * <li>Assigns the number of rows of <code>model</code> to <code>rows</code>.</li>
    * <li>Creates an array list: <code>List<Point> cells</code>.</li>
    * <li>Creates a BitSetIterator for this CubeCanvas's <code>m_CurrentSelection</code>, which represents what
    * data is selected {@link #setCubeSelection(BitSet)} on this CubeCanvas.</li>
    * <li>While the BitSetIterator has a next selection, it's assigned to <code>int pos</code>, and a Point
    * representing <code>pos mod cols</code> and <code>pos divide cols</code> is added to the ArrayList,
    * <code>cells</code>.</li>
    * <li>Creates a SelectionMemento with the variables: <code>cols</code>, <code>rows</code>, and ArrayList
    * of <code>cells</code>.</li>
    * <li><code>m_IsUpdatingDataSheet</code> is set <code>true</code>, meaning that this class's CubeCanvas's
    * <code>DataSheet</code> is in the process of updating.</li>
    * <li>The <code>SelectionMemento mem</code> is applied to <code>m_Data</code> of this CubeCanvas.</li>
    * <li>This CubeCanvas's <code>m_IsUpdatingDataSheet</code> is set <code>false</code> again, meaning that
    * the updating process is finished.</li></ol>
    */
   private void setCubeSelection()
   {
      TableModel model = m_Data.getModel();
      int cols = model.getColumnCount();
      int rows = model.getRowCount();
      List<Point> cells = new ArrayList<Point>();

      BitSetIterator it = new BitSetIterator(m_CurrentSelection);
      while (it.hasNext())
      {
         int pos = it.next();
         // Bits are row-major: with cols = 5, bit 12 becomes Point(2, 2). If cols is 0 and any bit
         // is set, pos % cols throws ArithmeticException.
         cells.add(new Point(pos % cols, pos / cols));
      }

      SelectionMemento mem = new SelectionMemento(cols, rows, cells);

      // The flag stays set only for the duration of apply(), so the selection events it causes
      // reach valueChanged() while the flag is true.
      m_IsUpdatingDataSheet = true;
      mem.apply(m_Data);
      m_IsUpdatingDataSheet = false;
   }

   /**
    * This method does the following:
    * <ol><li>Creates a BitSet: <code>ret</code>.</li>
    * <li>Assigns the column count of this InteractiveCubeCanvas's ColumnHeader to <code>width</code>.</li>
    * <li>Gets the SelectionMemento of this InteractiveCubeCanvas's DataSheet <code>m_Data</code>.</li>
    * <li>For each selected cell point, adjusts its <code>x</code> and <code>y</code> values and sets the bit
    * <code>y * width + x</code> in <code>ret</code>.</li>
    * <li>Assigns the selected cells, encoded by sheet coordinates, to this InteractiveCubeCanvas's current selection: <code>m_CurrentSelection</code>.</li></ol>
    *
    * @return Returns the BitSet value of the <code>DataSheet</code>'s SelectionMemento.
    */
   public BitSet getCubeSelection()
   {
      BitSet ret = new BitSet();

      // Each cell maps to bit y * width + x, using the column header's count. For example, cell
      // (3, 2) with a width of 10 sets bit 23.
      int width = m_ColumnHeader.getColumnCount();
      int cols = m_Data.getModel().getColumnCount();
      BitSet sheetSel = new BitSet();
      SelectionMemento mem = m_Data.getSelectionMemento();
      for (Point pt : mem.getCellPoints())
      {
         sheetSel.set(pt.y*cols + pt.x);
         // The sheet coordinates are replaced by header positions before encoding, so each cell is
         // encoded by the node it belongs to.
         pt.x = adjustX(pt.x);
         pt.y = adjustY(pt.y);
         ret.set(pt.y*width + pt.x);
      }

      // The sheet coordinates are also stored, so the next validateTree() reapplies exactly this selection.
      m_CurrentSelection = sheetSel;

      return ret;
   }

   /**
    * This method invokes {@link BasicCubeCanvas#validateTree()}, turns off autoscrolls of the data sheet,
    * and reapplies the current selection by invoking {@link #setCubeSelection()}.
    */
   @Override
   protected void validateTree()
   {
      super.validateTree();
      // This runs after every layout pass. Autoscroll is turned off, so dragging past the sheet's
      // edge does not scroll it. The stored selection is then reapplied to the rebuilt sheet.
      m_Data.setAutoscrolls(false);
      setCubeSelection();
   }

   @Override
   public void setRowShowParents(boolean showRowParents)
   {
      // The CubeTable is updated before the superclass so that the saved setting matches what is
      // shown.
      m_CubeTable.setShowRowParents(showRowParents);
      super.setRowShowParents(showRowParents);
   }

   @Override
   public void setColumnShowParents(boolean showColumnParents)
   {
      // The CubeTable is updated before the superclass so that the saved column setting matches
      // what is shown.
      m_CubeTable.setShowColumnParents(showColumnParents);
      super.setColumnShowParents(showColumnParents);
   }

   /**
    * Each node spans mcount sheet columns. With mcount = 3, column 7 belongs to node column 2, and
    * the result is that node's position for measure 0. A measure count of 0 throws
    * ArithmeticException.
    */
   private int adjustX(int x)
   {
      int mcount = m_ColumnHeader.getMeasureCount();
      int xpos = x/mcount;
      TreeNode tn = m_ColumnHeader.getNodeAtColumn(xpos);

      return  m_ColumnHeader.getX(tn, m_ColumnHeader.getMeasure(0));
   }

   /**
    * A sheet row is mapped to the row header's position for the node shown on that row.
    */
   private int adjustY(int y)
   {
      TreeNode tn = m_RowHeader.getNodeAtRow(y);

      return  m_RowHeader.getY(tn);
   }

   protected void adjustDataSheet()
   {
      // This installs the per-measure renderer in place of the sheet's default one.
      m_Data.setDynamicRenderer(new DynamicRenderer());
   }

   protected void setupPaneDecorations()
   {
      // The pane and viewport are transparent, so the canvas background shows through.
      m_Pane.setOpaque(false);
      m_Pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      JViewport vp = m_Pane.getViewport();
      vp.setOpaque(false);

      // The name must match the scroll pane layout's upper-left-corner key, otherwise the
      // CubeTopLeft buttons will not be placed in the corner.
      m_Pane.add("UPPER_LEFT_CORNER", new CubeTopLeft(this));
   }

   protected CubeMeasure getCubeMeasure(int col)
   {
      // Measures repeat across the columns, so with 3 measures, column 7 uses measure 1. With zero
      // measures, col % count throws ArithmeticException.
      int count = m_CubeTable.getMeasureCount();

      return m_CubeTable.getMeasure(col%count);
   }

   protected DataType getMeasureType(int col)
   {
      Cube cube = m_DataSource.getCube();
      Measure m = m_ColumnHeader.getMeasure(col);
      int idx = m.getIndex();

      // A negative index means the measure has no schema column to take a type from, so its type
      // is reported as unknown.
      if (idx >= 0)
      {
         return m.getResultType(cube.getSchema().getColumnType(idx));
      }
      else
      {
         return DataType.UNKNOWN;
      }
   }
   //
   // Nested classes
   //
   /**
    * Receives the events fired by {@link InteractiveCubeCanvas#fireEvent(String)}.
    */
   public interface EventListener
   {
      /**
       * Called when an event is fired on the InteractiveCubeCanvas.
       * @param eventName The name of the event.
       */
      public void fireEvent(String eventName);
   }

   /**
    * This class provides a dynamic cell renderer. This renderer renders cells in the data sheet.
    * @see DataSheet.IDynamicRenderer
    */
   public class DynamicRenderer
      implements DataSheet.IDynamicRenderer
   {
      /**
       * The pattern name passed to each cell renderer.
       */
      public static final String VALUE = "Value";

      /**
       * This method sets the field of this renderer's schema, <code>m_Schema</code>, to <code>schema</code>.
       * @param schema This <code>DataSchema[] schema</code> that m_Schema is being assigned.
       */
      public void setSchema(DataSchema[] schema)
      {
         m_Schema = schema;
      }

      /**
       * This method gets the CellRenderer for the column by invoking {@link #getRenderer(int)}, and sets on it
       * the record and whether the cell is a total.
       * @param row This row index of the cell.
       * @param column The column index of the cell.
       * @param rec The DataRecord of the cell.
       *
       * @return The cell renderer for the cell.
       */
      public TableCellRenderer getCellRenderer(int row, int column, DataRecord rec)
      {
         CellRenderer ret = getRenderer(column);
         // One renderer is shared by every cell showing the same measure, so the record and the
         // total flag are set on each call, just before it is returned.
         ret.setRecord(rec, m_Data.isTotal(row, column));

         return ret;
      }

      /**
       * This method returns the renderer for the measure shown in the given <code>column</code>. One renderer is
       * created lazily per measure of the CubeTable and reused for every column showing that measure.
       * @param column The column of the data sheet.
       *
       * @return The CellRenderer <code>ret</code> for the column's <code>CubeMeasure</code> {@link CubeMeasure}.
       */
      public CellRenderer getRenderer(int column)
      {
         // The array length is fixed from the measure count at the time of the first call.
         if (m_Renderers == null)
         {
            int count = m_CubeTable.getMeasureCount();
            m_Renderers = new CellRenderer[count];
         }

         // With 3 measures, column 7 uses slot 1, the same slot as columns 1 and 4.
         int actualColumn = column%m_Renderers.length;

         CellRenderer ret = m_Renderers[actualColumn];

         if (ret == null)
         {
            CubeMeasure cm = getCubeMeasure(actualColumn);
            // m_Schema must already be set and hold an entry for this measure index before the
            // first renderer for that measure is created.
            ret = new CellRenderer(m_CubeTable.getDataFont(), cm, m_Schema[actualColumn], VALUE);
            m_Renderers[actualColumn] = ret;
         }

         return ret;
      }

      //
      // Fields
      //
      /**
       * The schemas, one per measure.
       */
      private DataSchema[] m_Schema;

      /**
       * The renderers, one per measure.
       */
      private CellRenderer[] m_Renderers;
   }

   //
   // Fields
   //
   /**
    * This <code>SwingCubeView</code> {@link SwingCubeView} is the Swing component that this InteractiveCubeCanvas
    * belongs to.
    */
   private final SwingCubeView m_CubeView;

   /**
    * The CubeTable holding the presentation model of this InteractiveCubeCanvas.
    */
   private final CubeTable m_CubeTable;

   /**
    * The configuration bar, shown at the top when expanded.
    */
   private final CubeConfigBar m_Top;

   /**
    * The schema bar, shown at the left when expanded.
    */
   private final CubeSchemaBar m_Left;

   /**
    * This field determines whether or not this class's <code>InteractiveCubeCanvas</code> {@link InteractiveCubeCanvas}
    * is expanded on top, revealing this class's {@link CubeConfigBar}.
    */
   private boolean m_TopExpanded = false;

   /**
    * This field determines whether or not this class's <code>InteractiveCubeCanvas</code> {@link InteractiveCubeCanvas}
    * is expanded to its left, revealing this class's {@link CubeSchemaBar}.
    */
   private boolean m_LeftExpanded = false;

   /**
    * This field is assigned when {@link #setEventListener(EventListener)} is invoked, and is notified by
    * {@link #fireEvent(String)}.
    */
   private EventListener m_EventListener;

   /**
    * The current selection of this InteractiveCubeCanvas, one bit per cell. This BitSet is assigned by
    * {@link #setCubeSelection(BitSet)} and {@link #getCubeSelection()}.
    */
   private BitSet m_CurrentSelection = new BitSet();

   /**
    * <code>true</code> while a selection is being applied to the DataSheet <code>m_Data</code>, so that
    * the resulting selection events are ignored.
    */
   private boolean m_IsUpdatingDataSheet;
}
