/*
 * Navigator for the single-page streamed output: it declares no page-total script support and
 * writes nothing to the zip stream.
 */
package com.alvator.report2.html;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class StreamedHTMLNavigator extends HTMLNavigator {
	
	@Override
	public boolean supportsPageTotalScripts(){
		return false;
	}

	
	@Override
	public void render(ZipOutputStream zos,int pageCount) throws IOException {
		// do nothing
	}
	
	
}
