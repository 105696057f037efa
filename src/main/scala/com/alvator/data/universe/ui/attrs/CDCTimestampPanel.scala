/*
 * Edits a CDCTimestamp attribute through three text fields, one each for the insert, update and
 * delete field names, set out as a label column beside a field column. The constructor builds and
 * lays out the components once. After that, setValue fills the fields from an attribute, getValue
 * builds a new CDCTimestamp from the current text, and setEnabled switches all three fields
 * together. Blank text maps to None and None maps back to empty text, so an absent field
 * round-trips as an empty box.
 */
package com.alvator.data.universe.ui.attrs

import com.alvator.arch.ui._
import com.alvator.data.universe.TableAttribute
import com.alvator.data.universe.attrs._
import com.alvator.data.universe.ui.I18N
import com.alvator.ui._
import com.alvator.v2.swing._

import javax.swing._;

class CDCTimestampPanel extends ComboPanelContent[TableAttribute] {
    val id="CDCTimestamp";
    val arch = new ArchLayout();
    val panel:JPanel = new JPanel(arch);
    val label = I18N.Universe getString "CDCTimestampPanel.label";
    
    val insert = SwingFactory newTextField "insert";
    val update = SwingFactory newTextField "update";
    val delete = SwingFactory newTextField "delete";

    // These calls run in the constructor after the field vals above, so the text fields already
    // exist when they are added; moving the calls above those vals would add nulls.
    addComponents;
    layoutComponents;
    def addComponents() {
        panel add SwingFactory.newLabel("insert-label");
        panel add insert;
        panel add SwingFactory.newLabel("update-label");
        panel add update;
        panel add SwingFactory.newLabel("delete-label");
        panel add delete;
        I18N.UniverseMap injectComponents ("CDCTimestampPanel.", panel);
    }
    
    def layoutComponents() {
        arch stickTop "insert";
        // The name strings used in the layout calls match the names passed to SwingFactory above,
        // so renaming a component means changing both places.
        arch.putRight ("insert", "insert-label,update-label,delete-label", 10);
        arch stickRight "insert";
        arch stickLeft "insert-label";
        arch.vCenter ("insert-label", "insert");

        arch.alignBelow ("update", "insert");
        arch stickRight "update";
        arch.alignBelow("delete", "update");
        arch stickRight "delete";
        arch stickLeft "update-label";
        arch.vCenter ("update-label", "update");
        arch stickLeft "delete-label";
        arch.vCenter ("delete-label", "delete");
    }

    def setValue (a:TableAttribute) {
        a match {
            case cdc: CDCTimestamp =>
                insert setText (cdc.insertField getOrElse "");
                update setText (cdc.updateField getOrElse "");
                delete setText (cdc.deleteField getOrElse "");
            // Any attribute other than a CDCTimestamp, null included, leaves the current text as
            // it is.
            case _ =>
        }
    }

    def getValue():TableAttribute = {
        CDCTimestamp(opt(insert), opt(update), opt(delete));
    }

    def setEnabled (b:Boolean) {
        insert setEnabled b;
        update setEnabled b;
        delete setEnabled b;
    }

    // Blank text means no field
    private def opt(tf:JTextField):Option[String] = {
        // Trimming first means whitespace-only input such as "   " becomes "" and so yields None,
        // while "  ts " yields Some("ts").
        val t = tf.getText trim;
        if (t.length > 0) Some(t) else None
    }
}
