/*
 * Edits a TableSecurity attribute's principals as free text in a wrapped, scrollable text area
 * filling a BorderLayout panel. The text is trimmed both when loaded and when read back.
 */
package com.alvator.data.universe.ui.attrs

import com.alvator.data.universe.TableAttribute
import com.alvator.data.universe.attrs._
import com.alvator.data.universe.ui.I18N
import com.alvator.v2.swing._

import java.awt._
import javax.swing._;

class TableSecurityPanel extends ComboPanelContent[TableAttribute] {
    val id = "TableSecurity"
    val panel:JPanel = new JPanel(new BorderLayout());
    val label = I18N.Universe getString "TableSecurityPanel.label";
    
    val principals = new JTextArea(10,30);
    principals setLineWrap true;
    principals setToolTipText(I18N.Universe getString "TableSecurityPanel.Tip");
    panel add (new JScrollPane(principals));
    
    /**
     * This method expects a TableSecurity, and any other attribute makes the cast throw.
     */
    def setValue (a:TableAttribute) {
        principals setText (
            a.asInstanceOf[TableSecurity].principals.trim());
    }
    def getValue():TableAttribute = {
        TableSecurity(principals.getText.trim);
    }
    /**
     * This toggles editability rather than the enabled state, so the text stays readable while
     * locked.
     */
    def setEnabled (b:Boolean) { principals setEditable b }
}
