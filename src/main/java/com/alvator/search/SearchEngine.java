/*
 * Runs a text query against a Lucene index and packs every hit into a Result. The engine either
 * uses a reader passed to its constructor, which stays open across searches until close, or holds
 * an index directory and opens and closes a reader in each search. The query is parsed with
 * QueryParser against the default search field, and wall-clock time is recorded. Parse and
 * corrupt-index errors are logged and rethrown.
 */
package com.alvator.search;

import com.alvator.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

public class SearchEngine
{
  public static final Logger m_Log = Logger.getLogger(SearchEngine.class);

  /**
   * Read once when the class loads, so a later change of log level does not switch the debug
   * output here.
   */
  public static final boolean m_DebugLog = m_Log.isDebugEnabled();

  private IndexReader m_IndexReader;

  private QueryParser m_QueryParser;

  private Analyzer m_Analyzer;

  private File m_IndexDir;

  /**
   * The parser stays null here, so search builds a new one on each call; the default field stays
   * "file.path".
   */
  public SearchEngine(File indexDir, Analyzer analyzer)
  {
    assert indexDir != null;
    assert indexDir.exists();

    m_IndexDir = indexDir;
    m_Analyzer = analyzer;
  }

  public SearchEngine(File indexDir, Analyzer analyzer, String defaultField)
  {
    assert indexDir.exists();

    m_IndexDir = indexDir;
    m_Analyzer = analyzer;
    if (defaultField != null)
      m_DefaultSearchField = defaultField;

    assert m_Analyzer != null;
    assert m_IndexDir != null;

  }

  /**
   * The parser is built once here, after the default field is set, and reused by each search.
   * search never closes this reader; close does.
   */
  public SearchEngine(IndexReader ir, Analyzer analyzer, String defaultField)
  {

    m_Analyzer = analyzer;
    m_IndexReader = ir;
    if (defaultField != null)
      m_DefaultSearchField = defaultField;
    m_QueryParser = new QueryParser(m_DefaultSearchField, m_Analyzer);

    assert m_Analyzer != null;
  }

  /**
   * Creates a new IndexSearcher over the given reader on each call; the reader's lifetime is
   * handled by the caller.
   */
  private Hits search(IndexReader ir, String queryStr) throws IOException, CorruptIndexException, ParseException
  {
    IndexSearcher searcher = new IndexSearcher(ir);

    QueryParser parser = m_QueryParser;
    if (parser == null)
    {
      parser = new QueryParser(m_DefaultSearchField, m_Analyzer);
    }

    Query query = parser.parse(queryStr);

    return searcher.search(query);
  }

  public Result search(String queryStr) throws IOException, CorruptIndexException, ParseException
  {
    Result result = new Result();

    result.m_QueryString = queryStr;
    // An empty default field leaves Result's own "file.path".
    if (!StringUtil.isEmpty(m_DefaultSearchField)) result.m_DefaultField = m_DefaultSearchField;

    // The measured time includes opening the reader and loading every hit document.
    long startTime = System.currentTimeMillis();

    IndexReader ir = null;
    try
    {
      if (m_IndexReader == null)
      {
        ir = IndexReader.open(m_IndexDir);
      }
      else
      {
        ir = m_IndexReader;
      }

      Hits hits = search(ir, queryStr);

      int sz = hits.length();

      result.m_TotalHits = sz;

      if (m_DebugLog)
        m_Log.debug("search hit for " + queryStr + " : " + sz);

      // There is no paging: every hit document is loaded, so time and memory grow with the total
      // hit count.
      for (int i = 0; i < sz; i++)
      {
        result.add(hits.doc(i));
      }
    }
    catch (CorruptIndexException e)
    {
      String msg = "Search failed due to corrupted index: " + e.getMessage();
      m_Log.error(msg, e);
      throw e;
    }
    catch (ParseException e)
    {
      String msg = "Search failed due to query error: " + e.getMessage();
      m_Log.error(msg, e);
      throw e;
    }
    finally
    {
      // Closes only a reader opened in this call. A reader given to the constructor stays open for
      // later searches.
      if (ir != null && m_IndexReader == null) ir.close();
    }

    result.m_TimeTaken = System.currentTimeMillis() - startTime;

    if (m_DebugLog)
      m_Log.debug("Query time taken (ms)" + result.m_TimeTaken);

    return result;
  }

  public void close()
  {
    if (m_IndexReader != null)
    {
      try
      {
        m_IndexReader.close();
      }
      catch (IOException e)
      {
        m_Log.error("close io exception: " + e.getMessage());
      }
    }
  }

  /**
   * Although declared after the constructors, it is set before their bodies run, so a null
   * defaultField keeps "file.path".
   */
  private String m_DefaultSearchField = "file.path";

}
