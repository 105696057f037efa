package com.alvator.report2.html;

/**
 * Navigator for zipped XHTML reports: the pages are .xhtml files and the navigation files are
 * listed in "xhtml-files.xml".
 */
public class XHTMLNavigator extends HTMLNavigator {

    @Override
    protected String getFilesSpecName() {
        return "xhtml-files.xml";
    }

    @Override
    protected String getContentsExtension() {
        return ".xhtml";
    }

    @Override
    protected String getHTMLExtension() {
        return ".xhtml";
    }
}
