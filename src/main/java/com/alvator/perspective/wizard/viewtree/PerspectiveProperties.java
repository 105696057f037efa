/*
 * Edits the perspective's default width, default height and dynamic-size flag. Any change to a
 * spinner or the checkbox runs changeListener, which saves through saveChanges and marks the
 * perspective dirty when a value differed. Hiding the panel saves as well.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PerspectiveProperties extends PanelProperties
{
    public PerspectiveProperties(ViewTreePanel page, Perspective p)
    {
        super(page);

        m_Perspective = p;

        setBorder(BorderFactory.createTitledBorder(I18N.PERSPECTIVE.getString("PerspectiveProperties.TITLE")));

        // Both spinners accept 100 to 16384. SpinnerNumberModel throws IllegalArgumentException
        // when the stored default lies outside that range, so the perspective must hold sizes
        // within it.
        m_Width = SwingFactory.newSpinner("width", new SpinnerNumberModel(m_Perspective.getDefaultWidth(), 100, 16384, 1));
        m_Height = SwingFactory.newSpinner("height", new SpinnerNumberModel(m_Perspective.getDefaultHeight(), 100, 16384, 1));
        m_DynamicSize = SwingFactory.newCheckBox("dynamic-size");
        m_DynamicSize.setSelected(m_Perspective.isDynamicSize());

        add(SwingFactory.newLabel("width-label"));
        add(m_Width);
        add(SwingFactory.newLabel("height-label"));
        add(m_Height);
        add(m_DynamicSize);

        m_Layout.stickTop("width");
        m_Layout.vCenter("width-label", "width");
        m_Layout.putRight("width", "width-label,height-label", 10);

        m_Layout.alignBelow("height", "width");
        m_Layout.vCenter("height-label", "height");

        m_Layout.stickLeft("width-label");
        m_Layout.stickLeft("height-label");
        m_Layout.stickLeft("dynamic-size");

        m_Layout.putBelow("dynamic-size", "height", 5);

        // Listeners are attached after the checkbox is set from the model, so loading does not
        // trigger a save.
        CodeBlock changeListener = new CodeBlock(this, "changeListener");
        m_Width.addChangeListener(changeListener);
        m_Height.addChangeListener(changeListener);
        m_DynamicSize.addChangeListener(changeListener);

        I18N.PERSPECTIVE_MAP.injectComponents("PerspectiveProperties.", this);
    }


    /**
     * Only the panel itself is toggled; the child controls stay as they are, but saveChanges
     * writes nothing while the panel is disabled.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }


    /**
     * Becoming visible needs no refresh here, since this panel has no preview.
     */
    public void setPanelVisible(boolean visible)
    {
        if (!visible)
            saveChanges();
    }


    /**
     * Returns whether any value differed; it does not set the dirty flag itself, which is left to
     * changeListener.
     */
    public boolean saveChanges()
    {
        boolean changed = false;
        if (isEnabled())
        {
            // Text that fails to parse is dropped, leaving the spinner at its last valid value.
            try
            {
                m_Width.commitEdit();
            }
            catch (ParseException pe) {}
            try
            {
                m_Height.commitEdit();
            }
            catch (ParseException pe) {}

            int intWidth  = ((Number)m_Width.getValue()).intValue();
            int intHeight  = ((Number)m_Height.getValue()).intValue();

            if (intWidth != m_Perspective.getDefaultWidth())
            {
                m_Perspective.setDefaultWidth(intWidth);
                changed = true;
            }
            if (intHeight != m_Perspective.getDefaultHeight())
            {
                m_Perspective.setDefaultHeight(intHeight);
                changed = true;
            }

            // isDynamicSize returns a Boolean object, which is unboxed here for the comparison
            // with the checkbox.
            if (m_DynamicSize.isSelected() != m_Perspective.isDynamicSize().booleanValue())
            {
                m_Perspective.setDynamicSize(m_DynamicSize.isSelected());
                changed = true;
            }
        }

        return changed;
    }


    public void changeListener()
    {
        if (saveChanges())
            m_Perspective.setDirty(true);
    }


    private Perspective m_Perspective;

    private JSpinner m_Width;
    private JSpinner m_Height;
    private JCheckBox m_DynamicSize;
}
