/*
 * Base type for any content that renders itself as HTML text onto a Writer.
 */
package com.alvator.web.html;

import java.io.IOException;
import java.io.Writer;

public abstract class HTMLContent {
	public abstract void write(Writer w) throws IOException;
}
