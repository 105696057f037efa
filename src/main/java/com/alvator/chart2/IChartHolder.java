package com.alvator.chart2;

import org.jdom2.Document;

/**
 * Something that stores a chart definition as an XML document (a report element, for example).
 */
public interface IChartHolder
{
    /**
     * @return the stored chart document, or null when no chart has been stored yet.
     */
    public Document getChartDocument();

    public void setChartDocument(Document doc);
}
