package com.alvator.search.doc;

import com.alvator.search.Indexer;
import com.alvator.util.StringUtil;

import java.util.Calendar;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Base of the indexers: holds the configured index level and adds the common fields.
 */
public abstract class BasicIndexer implements Indexer
{
    /**
     * The configured index level; -1 (not configured) leaves the level the engine passes in.
     */
    protected int m_IndexLevel = -1;

    @Override
    public int getIndexLevel()
    {
        return m_IndexLevel;
    }

    @Override
    public void setIndexLevel(int level)
    {
        m_IndexLevel = level;
    }

    /**
     * Adds the searchable object name (obj.name): the file name already on the document, without
     * its extension.
     */
    protected void addName(Document doc)
    {
        String name = doc.get(MetaDataKey.FileObject.NAME);
        if (StringUtil.isEmpty(name))
            return;
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        doc.add(new Field(MetaDataKey.DocumentObject.NAME, name, Field.Store.YES, Field.Index.ANALYZED));
    }

    /** Adds a stored, tokenized field; an empty value adds nothing. */
    protected void addTextField(Document doc, String name, String value)
    {
        if (StringUtil.isEmpty(value))
            return;
        doc.add(new Field(name, value, Field.Store.YES, Field.Index.ANALYZED));
    }

    /** Adds a date as a stored, untokenized day string (yyyyMMdd); null adds nothing. */
    protected void addTextField(Document doc, String name, Calendar value)
    {
        if (value == null)
            return;
        String s = DateTools.dateToString(value.getTime(), DateTools.Resolution.DAY);
        doc.add(new Field(name, s, Field.Store.YES, Field.Index.NOT_ANALYZED));
    }
}
