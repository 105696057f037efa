package com.alvator.search;

import java.util.Comparator;

import org.apache.lucene.document.Document;

/**
 * Sort order 0 keeps every pair equal, 1 sorts ascending, and any other value sorts descending.
 * Documents lacking the field sort last in either direction.
 */
public class DocumentComparator implements Comparator<Document>
{
  private String m_Field;

  private int m_SortOrder;

  public DocumentComparator(String field, int sortOrder)
  {
    m_Field = field;
    m_SortOrder = sortOrder;
  }

  @Override
  public int compare(Document o1, Document o2)
  {
    // 0: no sorting
    if (m_SortOrder == Sort.SORT_NONE)
      return 0;

    String val1 = o1.get(m_Field);
    String val2 = o2.get(m_Field);
    
    // If both null can't compare.
    if (val1 == null && val2 == null)
      return 0;
    
    // If one is null, it should be at the back.
    if (val1 == null)
      return 1;
    if (val2 == null)
      return -1;
    
    // Plain string order, so "10" sorts before "9".
    int rslt = val1.compareTo(val2);
    
    // 1: ascending
    if (m_SortOrder == Sort.SORT_ASCENDING)
      return rslt;
    
    return -1 * rslt;
  }

}
