/*
 * Same listener flow as the plain HTML one, but pages are output as XHTML and the SkipHeaders
 * parameter is not read.
 */
package com.alvator.report2.engine;

import com.alvator.report2.html.PlainHTMLGenerator;
import com.alvator.report2.html.XHTMLOutputter;

public class PlainXHTMLPageListener extends PlainHTMLPageListener {

    public PlainXHTMLPageListener(Result result) {
        super(result);
    }

    @Override
    protected PlainHTMLGenerator getGenerator(PageSource psrc) {
        return new PlainHTMLGenerator(psrc.getLogicalReport(),
            new XHTMLOutputter());
    }


}
