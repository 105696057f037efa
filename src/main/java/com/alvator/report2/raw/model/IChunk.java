package com.alvator.report2.raw.model;

import com.alvator.report2.raw.IChunkPanel;

import java.util.Iterator;

/**
 * A chunk of a section (header, detail, footer) as the designer sees it: a band holding raw
 * model elements, shown by a chunk panel.
 */
public interface IChunk
{
    public IChunkPanel getChunkPanel();

    public void setChunkPanel(IChunkPanel chunkPanel);

    public int getHeight();

    public void setHeight(int height);

    public String getBackgroundColor();

    public Iterator<RawModelElement> getRawElementIterator();

    public IResourceProvider getResourceProvider();
}
