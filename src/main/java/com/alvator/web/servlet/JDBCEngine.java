/*
 * Handles POST requests whose path selects one of four XML services. These are JDBC metadata for a
 * connection described in the body, evaluation of an SQL command with named parameters, a listing
 * of repository ".ds" files as tables, and a listing of those files' columns. Table and column
 * filters use SQL LIKE patterns that buildPattern turns into regular expressions, matched against
 * the whole file path or column name. Table listing walks every repository file system
 * recursively. Column listing first gathers matching files in a ColumnProcessor, then loads each
 * data source and writes its schema columns.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.JDBCMetadata;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.sql.SQLProcessor;
import com.alvator.ensemble.ds.DSUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * JDBC services
 */
public class JDBCEngine extends HttpServlet {
  /**
   * These are compared exactly with getPathInfo. TABLES and COLUMNS without their leading slash
   * also serve as the expected root element names.
   */
  public static final String METADATA = "/metadata";
  public static final String COMMAND  = "/command";
  public static final String TABLES   = "/tables";
  public static final String COLUMNS  = "/columns";

  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
  throws ServletException, IOException {
    // Any other path, including none, leaves the response untouched.
    String pathInfo = req.getPathInfo();
    if (METADATA.equals(pathInfo)) {
      processMetadata(req, resp);
    }
    else if (COMMAND.equals(pathInfo)) {
      processCommand(req, resp);
    }
    else if (TABLES.equals(pathInfo)) {
      processTables(req, resp);
    }
    else if (COLUMNS.equals(pathInfo)) {
      processColumns(req, resp);
    }
  }

  private void processMetadata(HttpServletRequest req, HttpServletResponse resp)
  throws IOException, ServletException {
    String mode = req.getParameter("mode");

    // mode defaults to "all", and an unrecognized mode writes nothing.
    if (StringUtil.isEmpty(mode)) {
      mode = "all";
    }
    Document doc = ServletUtil.readDocument(req.getInputStream());
    if (doc == null) {
      throw new ServletException("JDBC connection details not available");
    }
    Element root = doc.getRootElement();
    // The same root element carries the connection details and, in column mode, the catalog,
    // schema and table attributes.
    JDBCConnector conn = JDBCConnector.load(root);

    if ("all".equals(mode)) {
      try {
        Document reply = JDBCMetadata.getMetadata(conn);
        ServletUtil.writeDocument(resp, reply);
      }
      catch (DataException ex) {
        throw new ServletException("Error reading metadata: " + ex, ex);
      }
    }
    else if ("table".equals(mode)) {
      try {
        Document reply = JDBCMetadata.getTableMetadata(conn);
        ServletUtil.writeDocument(resp, reply);
      }
      catch (DataException ex) {
        throw new ServletException("Error reading table metadata: " + ex, ex);
      }
    }
    else if ("column".equals(mode)) {
      String catalog = root.getAttributeValue("catalog");
      String schema  = root.getAttributeValue("schema");
      String table   = root.getAttributeValue("table");
      try {
        Document reply = JDBCMetadata.getColumnMetadata(conn, catalog, schema, table);
        ServletUtil.writeDocument(resp, reply);
      }
      catch (DataException ex) {
        throw new ServletException("Error reading table metadata: " + ex, ex);
      }
    }
  }

  private void processCommand(HttpServletRequest req, HttpServletResponse resp)
  throws ServletException, IOException {
    Document doc = ServletUtil.readDocument(req.getInputStream());
    if (doc == null) {
      throw new ServletException("JDBC command details not available");
    }
    Element root = doc.getRootElement();
    if ("command".equals(root.getName()) == false) {
      throw new ServletException("JDBC <command> nor provided");
    }
    // Parameters without a name attribute are skipped, and a later parameter with the same name
    // replaces an earlier one.
    Map<String,String> params = new HashMap<String,String>();
    for (Element param: root.getChildren("parameter")) {
      String name = param.getAttributeValue("name");
      String value = param.getText();
      if (name != null) {
        params.put(name, value);
      }
    }
    Element sqlElement = root.getChild("sql");
    if (sqlElement == null) {
      throw new ServletException("JDBC <sql> nor provided");
    }
    String sql = sqlElement.getText();

    try {
      // Encoding and content type are set before the output stream is obtained, and SQLProcessor
      // writes its result straight to that stream.
      resp.setCharacterEncoding("UTF-8");
      resp.setContentType("text/xml");
      OutputStream os = resp.getOutputStream();
      SQLProcessor.evaluate(sql, params, os);
      os.flush();
    }
    catch (DataException ex) {
      throw new ServletException("Error executing command: " + ex, ex);
    }
  }

  private void processTables(HttpServletRequest req, HttpServletResponse resp)
  throws ServletException, IOException {
    Document doc = ServletUtil.readDocument(req.getInputStream());
    if (doc == null) {
      throw new ServletException("JDBC tables details not available");
    }
    Element root = doc.getRootElement();
    // The body root must be <tables>. A missing tableNamePattern gives a null pattern, so every
    // .ds file is listed.
    if (TABLES.substring(1).equals(root.getName()) == false) {
      throw new ServletException("JDBC <tables> nor provided");
    }
    String tableNamePattern = root.getAttributeValue("tableNamePattern");

    Pattern p = buildPattern(tableNamePattern);

    Repository r = Elixir.get(Repository.class);
    Element reply = new Element("tables");
    for (FileSystem fs: r.getFileSystems()) {
      processTables(reply, fs.getRoot(), p);
    }
    Document ret = new Document(reply);
    ServletUtil.writeDocument(resp, ret);
  }

  /**
   * Walks depth-first: folders recurse, and only files with extension "ds" whose full path matches
   * the pattern, or any path when it is null, become <table name=path>.
   */
  private void processTables(Element root, FileObject fo, Pattern p) {
    if (fo.isFolder()) {
      for (FileObject child: fo.getChildren()) {
        processTables(root, child, p);
      }
    }
    else {
      if ("ds".equals(fo.getExtension())) {
        String path = fo.getPath();
        if (p == null || p.matcher(path).matches()) {
          Element table = new Element("table");
          table.setAttribute("name", path);
          root.addContent(table);
        }
      }
    }
  }

  private void processColumns(HttpServletRequest req, HttpServletResponse resp)
  throws ServletException, IOException {
    Document doc = ServletUtil.readDocument(req.getInputStream());
    if (doc == null) {
      throw new ServletException("JDBC columns details not available");
    }
    Element root = doc.getRootElement();
    if (COLUMNS.substring(1).equals(root.getName()) == false) {
      throw new ServletException("JDBC <columns> nor provided");
    }
    String tableNamePattern  = root.getAttributeValue("tableNamePattern");
    String columnNamePattern = root.getAttributeValue("columnNamePattern");

    Pattern tablePattern  = buildPattern(tableNamePattern);
    Pattern columnPattern = buildPattern(columnNamePattern);

    Repository r = Elixir.get(Repository.class);

    ColumnProcessor processor = new ColumnProcessor(tablePattern, columnPattern);

    for (FileSystem fs: r.getFileSystems()) {
      processor.buildTables(fs.getRoot());
    }

    Element reply = new Element("columns");
    processor.buildReply(reply);

    Document ret = new Document(reply);
    ServletUtil.writeDocument(resp, ret);
  }

  // converts an SQL LIKE pattern into a regular expression
  private static Pattern buildPattern(String pattern) {
    // A null pattern means no filtering, since callers treat a null Pattern as match-all.
    if (pattern == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    int len = pattern.length();
    for (int i = 0; i < len; i ++) {
      char ch = pattern.charAt(i);
      // A backslash quotes the next character literally, so "a\_b" matches only "a_b". A lone
      // trailing backslash falls through to the last branch and is quoted itself.
      if (ch == '\\' && i + 1 < len) {
        sb.append(Pattern.quote(String.valueOf(pattern.charAt(++ i))));
      }
      else if (ch == '.') {
        sb.append("\\.");
      }
      else if (ch == '*') {
        sb.append("\\*");
      }
      else if (ch == '_') {
        sb.append('.');
      }
      else if (ch == '%') {
        sb.append(".*");
      }
      else {
        sb.append(Pattern.quote(String.valueOf(ch)));
      }
    }
    String regexp = sb.toString();
    try {
      return Pattern.compile(regexp);
    }
    catch (java.util.regex.PatternSyntaxException ex) {
      // A pattern that fails to compile is only logged and returns null, which turns off filtering
      // instead of rejecting the request.
      m_Log.warn("Unable to parse pattern: \"" + regexp + "\" built from \"" + pattern + "\"");
      return null;
    }
  }

  private static final Logger m_Log = Logger.getLogger(JDBCEngine.class);

  /**
   * Holds the two patterns and gathers matching .ds files across all file systems before any is
   * loaded, so buildTables must run for every root before buildReply.
   */
  private static class ColumnProcessor {
    public ColumnProcessor(Pattern tablePattern, Pattern columnPattern) {
      m_TablePattern  = tablePattern;
      m_ColumnPattern = columnPattern;
    }

    public void buildTables(FileObject fo) {
      if (fo.isFolder()) {
        for (FileObject child: fo.getChildren()) {
          buildTables(child);
        }
      }
      else {
        if ("ds".equals(fo.getExtension())) {
          String path = fo.getPath();
          if (m_TablePattern == null || m_TablePattern.matcher(path).matches()) {
            m_Tables.add(fo);
          }
        }
      }
    }

    /**
     * Columns are numbered from 1 in idx, so the first schema column (index 0) gets idx "1".
     */
    public void buildReply(Element table) {
      for (FileObject fo: m_Tables) {
        String path = fo.getPath();
        try {
          IDataSource src = DSUtil.load(fo);
          if (src != null) {
            DataSchema schema = src.getSchema();
            if (schema != null) {
              int count = schema.getColumnCount();
              for (int i = 0; i < count; i ++) {
                String col = schema.getColumnName(i);
                if (m_ColumnPattern == null || m_ColumnPattern.matcher(col).matches()) {
                  Element column = new Element("column");
                  column.setAttribute("table", path);
                  column.setAttribute("column", col);
                  column.setAttribute("type", schema.getColumnType(i).getTypeName());
                  column.setAttribute("idx", String.valueOf(i + 1));
                  table.addContent(column);
                }
              }
            }
            else {
              m_Log.warn("Can't read datasource schema: " + fo.getPath());
            }
          }
          else {
            m_Log.warn("Can't read datasource: " + fo.getPath());
          }
        }
        catch (Throwable ex) {
          m_Log.warn("Can't read datasource: " + fo.getPath(), ex);
        }
      }
    }

    /**
     * Filled by buildTables in walk order, and buildReply emits columns in that same order.
     */
    private final List<FileObject> m_Tables = new ArrayList<FileObject>();
    private final Pattern m_TablePattern;
    private final Pattern m_ColumnPattern;
  }
}
