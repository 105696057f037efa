/*
 * Extends the HTML navigator for zipped SVG pages. After the inherited entries it adds a
 * page-index.html entry with one link per page, and it overrides the spec file name and content
 * extension with svg-files.xml and .svg.
 */
package com.alvator.report2.engine;

import com.alvator.report2.html.HTMLElement;
import com.alvator.report2.html.HTMLNavigator;
import com.alvator.report2.html.HTMLOutputter;
import com.alvator.report2.html.HTMLPage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SVGNavigator extends HTMLNavigator {

    public void render(ZipOutputStream zos, int pageCount) throws IOException {
        // The inherited entries are written first, and the index is written as the last entry.
        super.render(zos, pageCount);
        ZipEntry ze = new ZipEntry("page-index.html");
        zos.putNextEntry(ze);
        writeIndex(zos, pageCount);
        zos.closeEntry();
    }

    protected String getFilesSpecName() {
        return "svg-files.xml";
    }

    protected String getContentsExtension() {
        return ".svg";
    }

    private void writeIndex(OutputStream os, int pageCount) throws IOException {
        HTMLPage index = new HTMLPage("Page Index", "page-index.html", "index");
        HTMLElement body = index.getBody();
        // Pages count from 1 to match the names page1.svg, page2.svg and so on. Each link calls
        // showPage in the parent frame with the page number, and a count of 0 gives an empty
        // index.
        for (int x = 1; x <= pageCount; x++) {
            HTMLElement a = body.addChild("a");
            a.addAttribute("href", "javascript:parent.showPage(" + x + ");");
            a.addText("page" + x + getContentsExtension());
            body.addChild("br");
        }
        HTMLOutputter outputter = new HTMLOutputter(false);
        outputter.output(index, os);
    }

}

/* end of class SVGNavigator */
