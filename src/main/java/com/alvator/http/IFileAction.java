package com.alvator.http;

import java.util.Map;

/**
 * An action the web repository tool offers on a file or folder: shown as a labelled icon that sends
 * its parameters to its url with its method.
 */
public interface IFileAction
{
    String getName();

    String getDescription();

    /** The url of the action's icon, or null for none. */
    String getImageURL();

    String getActionURL();

    /** The request parameters the action sends (may be empty). */
    Map<String, String> getActionParameters();

    /** "GET" or "POST". */
    String getActionMethod();
}
