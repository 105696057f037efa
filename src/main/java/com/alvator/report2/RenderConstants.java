package com.alvator.report2;

import org.jdom2.Namespace;

/**
 * Constants shared by the report engine: the RML namespace and the tokens that stand for the
 * page number and page count in text until the physical renderer knows them.
 */
public interface RenderConstants
{
    /** URI of the report markup language. */
    public static final String URI_RML = "http://www.alvator.com/ElixirReport/RML";

    /** Default (unprefixed) namespace of report markup elements. */
    public static final Namespace NS_RML = Namespace.getNamespace(URI_RML);

    /** Stands for the current page number in rendered text. */
    public static final String PAGE_NUMBER_STRING = "{PageNumber}";

    /** Stands for the total page count in rendered text. */
    public static final String PAGE_COUNT_STRING = "{PageCount}";
}
