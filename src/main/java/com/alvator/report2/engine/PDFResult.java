/*
 * A streamed result whose content type is PDF.
 */
package com.alvator.report2.engine;

import java.io.OutputStream;

public class PDFResult extends StreamedResult
{
	public PDFResult(OutputStream os)
	{
		super(os, "application/pdf");
	}
}
