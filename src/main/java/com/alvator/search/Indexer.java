/*
 * Adds fields to a Lucene Document for one MIME type. IndexEngine registers implementations by
 * type and passes its depth.
 */
package com.alvator.search;

import java.io.IOException;

import org.apache.lucene.document.Document;

public interface Indexer
{
  public <T> Document document(Document doc, T t, int depth) throws IOException;

  public String getMimeType();
  
  public int getIndexLevel();
  
  public void setIndexLevel(int level);
  
}
