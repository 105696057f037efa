/*
 * Sorts a Result's document list in place, one pass per field, from the last field to the first.
 * Collections.sort is stable, so the first field decides the final order and later fields only
 * break ties.
 */
package com.alvator.search;

import java.util.Collections;
import java.util.List;

import org.apache.lucene.document.Document;

public class Sort
{

  public static final int SORT_NONE = 0;

  public static final int SORT_ASCENDING = 1;

  public static final int SORT_DESCENDING = 2;

  /**
   * fieldsortorder needs at least as many entries as sortfields. The same Result object is
   * returned after it has been changed.
   */
  public Result sort(Result result, String[] sortfields, int[] fieldsortorder)
  {
    List<Document> list = result.getListOfDocument();

    int size = sortfields.length;
    for (int i = size - 1; i >= 0; i--)
    {
      String field = sortfields[i];

      // "custom" is sorted by the path field.
      if (field.equals("custom"))
      {
        field = "file.path";
      }
      Collections.sort(list, new DocumentComparator(field, fieldsortorder[i]));

    }

    return result;
  }

}
