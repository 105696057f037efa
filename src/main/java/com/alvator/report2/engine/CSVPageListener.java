/*
 * Writes the text and empty elements of each page to the result's output stream as CSV lines.
 * startReport must run first, because the writer is opened lazily on the first addPage using the
 * report's "text/csv" render details for encoding, separator and qualifier. For each body part,
 * nested elements are flattened and grouped into rows by vertical position within TOLERANCE. The
 * rows are then ordered left to right, joined with the separator, and each is ended with CRLF.
 * endReport closes the writer.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Empty;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.ByteCounterOutputStream;
import com.alvator.util.FileUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Page listener that writes the text elements of each page as CSV lines
 */
public class CSVPageListener implements PageListener {
  /**
   * Rows match on strict bounds: a row started at top 100 takes tops 81 to 119, so 119 joins it
   * but 120 starts a new row.
   */
  public static final int TOLERANCE = 20;

  private Result m_Result;
  private LogicalReport m_LogicalReport;
  private PrintWriter m_Writer;

  public CSVPageListener(Result out) {
    m_Result = out;
  }

  // PageListener implementation -------------------------------------------
  public void startReport(PageSource psrc) throws RenderException {
    m_LogicalReport = psrc.getLogicalReport();
  }

  private void initWriter() {
    try {
      String encoding = "UTF-8";
      RenderDetails rd = m_LogicalReport.getRenderDetails("text/csv");

      if (rd != null) {

        // Falls back to UTF-8 when the render details do not name an encoding.
        encoding = rd.getParameterValue("Encoding", encoding);

        m_Separator = rd.getParameterValue("Separator", m_Separator);

        // The names Tab, Semicolon, Colon, Comma and Space become their characters; any other
        // value is used literally as the separator string.
        if ("Tab".equals(m_Separator))
          m_Separator = "\t";

        if ("Semicolon".equals(m_Separator))
          m_Separator = ";";

        if ("Colon".equals(m_Separator))
          m_Separator = ":";

        if ("Comma".equals(m_Separator))
          m_Separator = ",";

        if ("Space".equals(m_Separator))
          m_Separator = " ";

        m_Qualifier = rd.getParameterValue("Qualifier", m_Qualifier);

        // "None" turns quoting off; any other value is written around every field.
        if ("None".equals(m_Qualifier))
          m_Qualifier = null;
      }

      ByteCounterOutputStream bc = new ByteCounterOutputStream(m_Result.getOutputStream());

      m_Writer = new PrintWriter(new OutputStreamWriter(bc, encoding));

      // inserting the byte order mark U+FEFF when requested
      if ("UTF-8".equals(encoding) && System.getProperty("com.alvator.report.csv.utf8.bom") != null) {
        m_Writer.write('\ufeff');
      }
    } catch (Throwable t) {
      // Any failure here, such as an unsupported encoding name, is reported as a RenderException.
      throw new RenderException("Can't start report: " + t, t);
    }
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
  }

  public void addPage(Page page) throws RenderException {
    // The first page opens the writer, which needs m_LogicalReport from startReport.
    if (m_Writer == null)
      initWriter();

    Iterator<BodyPart> it = page.getBody().getBodyPartIterator();

    while (it.hasNext()) {
      BodyPart bp = it.next();

      outputBodyPart(bp, m_Writer, m_Separator, m_Qualifier);
    }

  }

  public void endPageSequence(PageSequence ps) throws RenderException {
  }

  public void endReport(PageSource psrc) throws RenderException {
    FileUtil.close(m_Writer);
    m_Result = null;
    m_Writer = null;
  }

  /**
   * Collects the body part's Text and Empty elements, assigns each a row, sorts by row and then by
   * left edge, and builds one line per row. All lines are printed only after the whole body part
   * has been processed.
   */
  protected void outputBodyPart(BodyPart bp, PrintWriter w, String delimiter, String qualifier) {
    List list = new ArrayList();
    Iterator it = bp.getLogicalElementIterator();

    while (it.hasNext())
      addToList(list, (LogicalElement) it.next());

    if (list.size() > 0) {
      // Row tops are computed before sorting so the comparator uses fixed row keys instead of raw
      // tops, which keeps the ordering consistent.
      Map<Object, Integer> rows = rowTops(list);
      Collections.sort(list, new YOrdering(rows));

      int y = rows.get(list.get(0));
      Iterator yit = list.iterator();
      List lines = new ArrayList();
      StringBuffer sb = new StringBuffer();
      lines.add(sb);

      boolean lineStart = true;

      while (yit.hasNext()) {
        Object obj = yit.next();

        if (obj instanceof Text) {
          Text log = (Text) obj;
          int logY = rows.get(log);

          // Elements are sorted by row top, so a row change means a new line. Each line starts
          // without a separator.
          if (!withinTolerance(y, logY)) {
            y = logY;
            sb = new StringBuffer();
            lines.add(sb);

            lineStart = true;
          }

          if (!lineStart)
            sb.append(delimiter);

          if (qualifier != null)
            sb.append(qualifier);

          sb.append(log.getText());

          if (qualifier != null)
            sb.append(qualifier);

          lineStart = false;
        } else if (obj instanceof Empty) {
          Empty log = (Empty) obj;
          int logY = rows.get(log);

          if (!withinTolerance(y, logY)) {
            y = logY;
            sb = new StringBuffer();
            lines.add(sb);

            lineStart = true;
          }

          // An Empty element becomes an empty field: just a separator, or two qualifiers (for
          // example "") when quoting is on.
          if (!lineStart)
            sb.append(delimiter);

          if (qualifier != null)
            sb.append(qualifier);
          if (qualifier != null)
            sb.append(qualifier);

          lineStart = false;
        }
      }

      Iterator sbs = lines.iterator();

      while (sbs.hasNext()) {
        // Each line ends with CRLF whatever the platform line separator is.
        w.print(sbs.next().toString());
        w.print("\r\n");
      }
    }
  }

  /**
   * Flattens holders recursively; only Text and Empty leaves are kept, and any other element type
   * is dropped.
   */
  private void addToList(List list, LogicalElement log) {
    if (log instanceof ILogicalElementHolder) {
      Iterator it = ((ILogicalElementHolder) log).getLogicalElementIterator();

      while (it.hasNext())
        addToList(list, (LogicalElement) it.next());
    } else if (log instanceof Text) {
      list.add(log);
    } else if (log instanceof Empty) {
      list.add(log);
    }
  }

  // Utility methods --------------------------------------------------------
  private static Map<Object, Integer> rowTops(List list) {
    List sorted = new ArrayList(list);
    Collections.sort(sorted, new Comparator<LogicalElement>() {
      public int compare(LogicalElement e1, LogicalElement e2) {
        return e1.getTop() < e2.getTop() ? -1 : (e1.getTop() > e2.getTop() ? 1 : 0);
      }
    });
    // The map is keyed by reference, so each element object gets its own entry even if elements
    // compare equal.
    Map<Object, Integer> rows = new IdentityHashMap<Object, Integer>();
    int y = 0;
    for (int i = 0; i < sorted.size(); i++) {
      int top = ((LogicalElement) sorted.get(i)).getTop();
      if (i == 0 || !withinTolerance(y, top))
        y = top;
      rows.put(sorted.get(i), y);
    }
    return rows;
  }

  private static class YOrdering implements Comparator<LogicalElement> {
    private final Map<Object, Integer> m_RowTops;

    YOrdering(Map<Object, Integer> rowTops) {
      m_RowTops = rowTops;
    }
    /*
     * Orders by Y position; elements on the same line (within tolerance) are
     * ordered by X position.
     */
    public int compare(LogicalElement e1, LogicalElement e2) {
      // Both elements must be in the map, which holds for every element of the list that was
      // passed to rowTops.
      int y1 = m_RowTops.get(e1);
      int y2 = m_RowTops.get(e2);

      if (y1 == y2) {
        int x1 = e1.getLeft();
        int x2 = e2.getLeft();

        if (x1 < x2)
          return -1;

        if (x1 > x2)
          return 1;

        return 0;
      } else {
        if (y1 < y2)
          return -1;

        if (y1 > y2)
          return 1;

        return 0;
      }
    }

    public boolean equals(Object obj) {
      return (obj instanceof YOrdering);
    }
  }

  /**
   * The test is symmetric; the rows are anchored at the first top of each run, so elements on one
   * line can span almost twice TOLERANCE only if chained from the anchor.
   */
  static boolean withinTolerance(int y, int logY) {
    return ((logY > y - TOLERANCE) && (logY < y + TOLERANCE));
  }

  /**
   * Default output is comma-separated with no quoting.
   */
  private String m_Separator = ",";
  private String m_Qualifier = null;
}
