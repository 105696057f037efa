/*
 * Holds the outcome of one search: the matched Lucene documents in hit order, the query text, the
 * default field, the total hit count and the elapsed times. SearchEngine sets the protected fields
 * directly and appends documents through add. Sort reorders the list that getListOfDocument
 * returns, which is the live field and not a copy. The field accessors read each stored document
 * and turn "file.last-modified" from Lucene's date string into epoch milliseconds.
 */
package com.alvator.search;

import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;

public class Result
{

  /**
   * Documents stay in the order add was called; getFilteredHits is this size, which can differ
   * from m_TotalHits.
   */
  protected List<Document> m_Documents = new ArrayList<Document>();

  protected String m_DefaultField = "file.path";

  protected String m_QueryString;

  protected int m_TotalHits;

  protected long m_TimeTaken;

  protected long m_FilteredTimeTaken;

  public Result()
  {
  }

  /**
   * Copies only the counts and times, so the new Result starts with no documents, a null query
   * string and the "file.path" default field.
   */
  public Result(Result rs)
  {
    m_TotalHits = rs.m_TotalHits;
    m_TimeTaken = rs.m_TimeTaken;
    m_FilteredTimeTaken = rs.m_FilteredTimeTaken;
  }

  /**
   * Documents where the field is missing or empty are skipped, so the list can be shorter than the
   * document list and its positions need not match document positions.
   */
  public List<String> getFieldValue(String fieldName)
  {
    assert fieldName != null;

    List<String> list = new ArrayList<String>();

    for (Document doc : m_Documents)
    {
      String val = doc.get(fieldName);

      if (!StringUtil.isEmpty(val))
      {
        if (fieldName.equals("file.last-modified"))
        {
          val = convertToTime(val);
        }
        list.add(val);
      }
    }

    return list;
  }

  /**
   * Unlike getFieldValue, each document gets one array with null for a missing field, so list
   * index i is document i and array index j is fieldNames[j].
   */
  public List<String[]> getFieldValues(String[] fieldNames)
  {
    assert fieldNames != null;

    List<String[]> list = new ArrayList<String[]>();

    for (Document doc : m_Documents)
    {
      String[] strvalues = new String[fieldNames.length];

      for (int i = 0; i < fieldNames.length; i++)
      {
        strvalues[i] = doc.get(fieldNames[i]);
        if (strvalues[i] != null && fieldNames[i].equals("file.last-modified"))
        {
          strvalues[i] = convertToTime(strvalues[i]);
        }
      }
      list.add(strvalues);
    }

    return list;
  }

  /**
   * If the value does not parse as a DateTools string, it is returned unchanged. A parsed value
   * comes back as the instant's millisecond count in decimal text.
   */
  public String convertToTime(String value)
  {
    try
    {
      long time = DateTools.stringToTime(value);
      return (Long.toString(time));
    }
    catch (ParseException e)
    {
    }

    return value;
  }

  public List<Document> getListOfDocument()
  {
    return m_Documents;
  }

  public String getQueryString() {
    return m_QueryString;
  }

  public int getFilteredHits()
  {
    return m_Documents.size();
  }

  public int getHits()
  {
    return m_TotalHits;
  }

  public long getFilteredTimeTaken()
  {
    return m_FilteredTimeTaken;
  }

  /**
   * Adds to the running total, so several filter passes can each add their own time.
   */
  public void addFilteredTimeTaken(long time)
  {
    m_FilteredTimeTaken += time;
  }

  public long getTimeTaken()
  {
    return m_TimeTaken;
  }

  public String getDefaultField()
  {
    return m_DefaultField;
  }

  public void add(Document doc)
  {
    m_Documents.add(doc);
  }

}
