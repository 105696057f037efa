/*
 * Walks the content of a page sequence. For each page it visits the page header, every body part
 * of the body and the page footer, and descends through columns into their body parts until it
 * reaches individual logical elements.
 */
package com.alvator.report2.logical.model;

public class LogicalReportMerger {

    public static LogicalReport merge(LogicalReport[] in) {
        return null;
    }

    protected static void shiftFontIds(PageSequence ps, int offset) {
        for (Page p : ps.getPageList()) {
            shiftFontIds(p.getPageHeader(), offset);
            for (BodyPart bp : p.getBody().getBodyPartList()) {
                shiftFontIds(bp, offset);
            }
            shiftFontIds(p.getPageFooter(), offset);
        }
    }

    protected static void shiftFontIds(LogicalElementHolder leh, int offset) {
        // Headers and footers may be null, so this check covers them. A Columns holder is entered
        // through its columns instead of its element list.
        if (null != leh) {
            if (leh instanceof Columns) {
                for (Column bp : ((Columns) leh).getColumnList()) {
                    shiftFontIds(bp, offset);
                }
            } else {
                for (LogicalElement elem : leh.getLogicalElementList()) {
                    shiftFontIds(elem, offset);
                }
            }
        }
    }

    protected static void shiftFontIds(Column col, int offset) {
        for (BodyPart bp : col.getBodyPartList()) {
            shiftFontIds(bp, offset);
        }
    }

    protected static void shiftFontIds(LogicalElement e, int offset) {
    }
}
