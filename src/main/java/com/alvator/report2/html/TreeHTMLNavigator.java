/*
 * A navigator for tree mode that writes no page list and renders nothing, and reports that
 * page-total scripts are unsupported.
 */
package com.alvator.report2.html;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class TreeHTMLNavigator extends HTMLNavigator
{
    @Override
    protected void genPageList(ZipOutputStream zos, int total) { }

    @Override
    public void render(ZipOutputStream zos, int pageCount) throws IOException { }

    @Override
    public boolean supportsPageTotalScripts() { return false; }
}
