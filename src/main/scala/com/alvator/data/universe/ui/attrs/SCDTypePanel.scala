/*
 * Edits an SCDType1 or SCDType2 attribute. Two grouped radio buttons choose the kind, a surrogate
 * field applies to both kinds, and the validFrom and validThrough fields apply only to SCDType2.
 * The constructor groups the buttons, adds and lays out the components, and attaches LSL, which
 * keeps the two validity fields enabled while type2 is selected. setValue selects a button and
 * fills or clears the fields, getValue reads them back into the chosen type, and setEnabled
 * combines the caller's flag with the type2 selection.
 */
package com.alvator.data.universe.ui.attrs

import com.alvator.arch.ui._
import com.alvator.data.universe.TableAttribute
import com.alvator.data.universe.attrs._
import com.alvator.data.universe.ui._
import com.alvator.ui._
import com.alvator.v2.swing._

import java.awt.event._
import javax.swing._;

class SCDTypePanel extends ComboPanelContent[TableAttribute] {
    val id = "SCDType";
    val arch = new ArchLayout();
    val panel:JPanel = new JPanel(arch);
    val label = I18N.Universe getString "SCDTypePanel.label";

    val type1 = SwingFactory newRadioButton "type1";
    val type2 = SwingFactory newRadioButton "type2";

    val surrogate = SwingFactory newTextField "surrogate";
    val validFrom = SwingFactory newTextField "validFrom";
    val validThrough = SwingFactory newTextField "validThrough";

    /**
     * LSL listens to both buttons, and a group change fires for the button losing selection as
     * well as the one gaining it. Reading type2.isSelected gives the right result whichever event
     * arrives.
     */
    object LSL extends ItemListener {
        def itemStateChanged (ev:ItemEvent) {
            validFrom setEnabled type2.isSelected;
            validThrough setEnabled type2.isSelected;
        }
    }

    addComponents;
    layoutComponents;

    def addComponents() {
        // The ButtonGroup makes type1 and type2 mutually exclusive, which lets getValue decide
        // between the two types from type1 alone.
        val bg = new ButtonGroup();
        bg add type1;
        bg add type2;

        panel add type1;
        panel add type2;

        panel add SwingFactory.newLabel("surrogate-label");
        panel add surrogate;

        panel add SwingFactory.newLabel("validFrom-label");
        panel add validFrom;
        panel add SwingFactory.newLabel("validThrough-label");
        panel add validThrough;

        type1 addItemListener LSL;
        type2 addItemListener LSL;

        I18N.UniverseMap.injectComponents("SCDTypePanel.", panel);
    }

    def layoutComponents() {
        arch stickTop "type1";
        arch stickTop "type2";
        arch stickLeft "type1";
        arch.putRight ("type2", "type1", 10);

        arch putBelow ("surrogate", "type1"); 
        arch.putRight ("surrogate", "surrogate-label,validFrom-label,validThrough-label", 10);
        arch stickRight "surrogate";
        arch stickLeft "surrogate-label";
        arch.vCenter ("surrogate-label", "surrogate");

        arch.alignBelow ("validFrom", "surrogate", 5);
        arch stickRight "validFrom";
        arch.alignBelow ("validThrough", "validFrom");
        arch stickRight "validThrough";
        arch stickLeft "validFrom-label";
        arch.vCenter ("validFrom-label", "validFrom");
        arch stickLeft "validThrough-label";
        arch.vCenter ("validThrough-label", "validThrough");
    }

    def setValue (a:TableAttribute) {
        a match {
            case t1:SCDType1 =>
                type1 setSelected true;
                surrogate setText t1.surrogateKeyField;
                // Clearing the validity fields drops values left from an earlier SCDType2, so they
                // cannot reappear if the user then switches to type2.
                validFrom setText "";
                validThrough setText "";
                validFrom setEnabled false;
                validThrough setEnabled false;
            case t2:SCDType2 =>
                type2 setSelected true;
                surrogate setText t2.surrogateKeyField;
                validFrom setText t2.validFromField;
                validThrough setText t2.validThroughField;
                validFrom setEnabled true;
                validThrough setEnabled true;
            // Any other attribute, including null, falls back to an empty SCDType1 state with the
            // validity fields disabled.
            case _ =>
                type1 setSelected true;
                surrogate setText "";
                validFrom setText "";
                validThrough setText "";
                validFrom setEnabled false;
                validThrough setEnabled false;
        }
    }

    /**
     * The text is taken untrimmed. If neither button is selected, as before any setValue call,
     * this method yields an SCDType2.
     */
    def getValue():TableAttribute = if (type1.isSelected) {
        SCDType1(surrogate getText);
    } else {
        SCDType2(surrogate getText, validFrom getText, validThrough getText);
    }

    def setEnabled (b:Boolean) { 
        surrogate setEnabled b;
        // The validity fields open only when the panel is enabled and type2 is selected. For
        // example, setEnabled(true) with type1 chosen keeps them disabled.
        validFrom setEnabled (b && type2.isSelected);
        validThrough setEnabled (b && type2.isSelected);
    }
}
