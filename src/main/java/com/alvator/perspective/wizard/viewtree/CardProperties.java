/*
 * Edits one card's name, background colour, split direction and optional custom size, and shows a
 * preview of its layout. The constructor builds and positions the controls and loads their values
 * from the card, attaching each listener only after its control's initial value is set. Changes to
 * the size controls go through changeListener into saveChanges, which copies the controls back
 * into the card. Hiding the panel also saves, and showing it refreshes the preview. A width and
 * height of zero together mean no custom size.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.util.ColorPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class CardProperties extends PanelProperties
{
    public CardProperties(ViewTreePanel page, Card card)
    {
        super(page);

        m_Card = card;

        setBorder(BorderFactory.createTitledBorder(I18N.PERSPECTIVE.getString("CardProperties.TITLE")));

        m_Name.setText(m_Card.getName());
        m_Name.getDocument().addDocumentListener(m_VTPanel.new DL(this));
        add(SwingFactory.newLabel("name-label"));
        add(m_Name);

        m_ColorPanel = new ColorPanel();
        m_ColorPanel.build(this, "bg");
        m_Layout.alignBelow("bg-field", "name");

        add(SwingFactory.newLabel("direction-label"));
        ButtonGroup group = new ButtonGroup();
        group.add(m_Horizontal);
        group.add(m_Vertical);

        // Either dimension being non-zero counts as a custom size, so a card of 300 by 0 starts
        // with the box checked.
        boolean hasCustomSize = m_Card.getCustomWidth() != 0 || m_Card.getCustomHeight() != 0;

        m_CustomSize = SwingFactory.newCheckBox("custom-size");
        m_CustomSize.setSelected(hasCustomSize);

        add(SwingFactory.newLabel("width-label"));
        // SpinnerNumberModel throws IllegalArgumentException for an initial value outside 0 to
        // 16384, so the card's custom width and height must lie in that range.
        m_Width = SwingFactory.newSpinner("width",
            new SpinnerNumberModel(m_Card.getCustomWidth(), 0, 16384, 1));

        add(SwingFactory.newLabel("height-label"));
        m_Height = SwingFactory.newSpinner("height",
            new SpinnerNumberModel(m_Card.getCustomHeight(), 0, 16384, 1));

        m_Width.setEnabled(hasCustomSize);
        m_Height.setEnabled(hasCustomSize);

        // Toggling the box only enables or disables the spinners; the card itself is updated
        // through changeListener.
        m_CustomSize.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                boolean custom = m_CustomSize.isSelected();

                m_Width.setEnabled(custom);
                m_Height.setEnabled(custom);
            }
        });

        m_Preview = new ViewTreePreview(m_VTPanel, m_Card);
        m_Preview.setName("preview");

        add(m_Horizontal);
        add(m_Vertical);
        add(m_CustomSize);
        add(m_Width);
        add(m_Height);
        add(m_Preview);

        // Runs after the ColorPanel build call, because the layout refers to the components
        // registered there under the "bg" prefix.
        positionComponents();

        m_ColorPanel.setColor(m_Card.getBackgroundColor());

        // The direction is loaded after layout and falls back to vertical for any value but
        // "horizontal", null included.
        String dir = m_Card.getDirection();
        if ("horizontal".equals(dir))
            m_Horizontal.setSelected(true);
        else
            m_Vertical.setSelected(true);

        // Both radio buttons share the same item listener and the same CodeBlock built for
        // "refreshPreview".
        ItemListener  cb      = m_VTPanel.new CB(this);
        CodeBlock     refresh = new CodeBlock(this, "refreshPreview");
        m_Horizontal.addItemListener(cb);
        m_Horizontal.addChangeListener(refresh);
        m_Vertical.addItemListener(cb);
        m_Vertical.addChangeListener(refresh);

        I18N.PERSPECTIVE_MAP.injectComponents("CardProperties.", this);

        CodeBlock changeListener = new CodeBlock(this, "changeListener");

        // Only the custom-size box and the two spinners are wired to changeListener here.
        m_CustomSize.addChangeListener(changeListener);
        m_Width.addChangeListener(changeListener);
        m_Height.addChangeListener(changeListener);
    }


    /**
     * Lays out a column of labels on the left with fields to their right, from the name row at the
     * top down to the preview, which is stuck to the left, right and bottom edges.
     */
    private void positionComponents()
    {
        m_Layout.stickLeft("name-label");
        m_Layout.stickTop("name");
        m_Layout.vCenter("name-label","name");
        m_Layout.stickRight("name");
        // Name, width and height are each placed against the same label list with the same gap of
        // 10, so they share one placement rule.
        m_Layout.putRight("name", "bg-label,direction-label,name-label,width-label,height-label", 10);

        m_Layout.alignBelow("h", "bg-field");
        m_Layout.stickLeft("direction-label");

        m_Layout.vCenter("direction-label","h");

        m_Layout.putRight("v", "h", 5);
        m_Layout.vCenter("v", "h");

        m_Layout.putBelow("custom-size", "h,v", 5);
        m_Layout.stickLeft("custom-size");

        m_Layout.putBelow("width", "custom-size");
        m_Layout.putRight("width", "bg-label,direction-label,name-label,width-label,height-label", 10);

        m_Layout.putBelow("height", "width");
        m_Layout.putRight("height", "bg-label,direction-label,name-label,width-label,height-label", 10);

        m_Layout.stickLeft("width-label");
        m_Layout.vCenter("width-label", "width");

        m_Layout.stickLeft("height-label");
        m_Layout.vCenter("height-label", "height");

        m_Layout.putBelow("preview", "height", 5);
        m_Layout.stickLeft("preview");
        m_Layout.stickRight("preview");
        m_Layout.stickBottom("preview");
    }


    /**
     * The spinners stay disabled while the custom-size box is unchecked, even when the panel
     * itself is enabled.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        m_Name.setEnabled(enabled);
        m_Horizontal.setEnabled(enabled);
        m_Vertical.setEnabled(enabled);

        m_CustomSize.setEnabled(enabled);

        m_Width.setEnabled(m_CustomSize.isSelected() && enabled);
        m_Height.setEnabled(m_CustomSize.isSelected() && enabled);
    }


    public void setPanelVisible(boolean visible)
    {
        if (visible)
            refreshPreview();
        else
            saveChanges();
    }


    public void refreshPreview()
    {
        m_Preview.refresh();
    }


    /**
     * While the panel is disabled, writes nothing and returns false. Otherwise compares each
     * control with the card, writes only the values that differ, and marks the perspective dirty
     * if any did.
     */
    public boolean saveChanges()
    {
        boolean changed = false;
        if (isEnabled())
        {
            String name   = m_Name.getText();

            if (changed(m_Card.getName(), name))
            {
                m_Card.setName(name);
                changed = true;
            }

            String dir = (m_Horizontal.isSelected()) ? "horizontal"
                                                     : "vertical";
            if (changed(m_Card.getDirection(), dir))
            {
                m_Card.setDirection(dir);
                changed = true;
            }

            String bg    = m_ColorPanel.getColor();
            String oldBg = m_Card.getBackgroundColor();
            if (!bg.equals(oldBg))
            {
                m_Card.setBackgroundColor(bg);
                changed = true;
            }

            boolean wasCustomSize = m_Card.getCustomWidth() != 0 || m_Card.getCustomHeight() != 0;
            try
            {
                // commitEdit moves typed text into the spinner value; a ParseException is ignored,
                // leaving the last valid value in place.
                m_Width.commitEdit();
            }
            catch (ParseException pe) {}
            try
            {
                m_Height.commitEdit();
            }
            catch (ParseException pe) {}

            // A checked box stores the spinner values as they are, even 0. An unchecked box resets
            // a former custom size, so 300 by 0 becomes 0 by 0 and counts as a change.
            if (m_CustomSize.isSelected())
            {
                int newWidth  = ((Number)m_Width.getValue()).intValue();
                int newHeight = ((Number)m_Height.getValue()).intValue();

                if (newWidth != m_Card.getCustomWidth())
                {
                    m_Card.setCustomWidth(newWidth);
                    changed = true;
                }
                if (newHeight != m_Card.getCustomHeight())
                {
                    m_Card.setCustomHeight(newHeight);
                    changed = true;
                }
            }
            else if (wasCustomSize)
            {
                m_Card.setCustomWidth(0);
                m_Card.setCustomHeight(0);
                changed = true;
            }
        }

        if (changed)
            m_VTPanel.getPerspective().setDirty(true);

        return changed;
    }


    /**
     * Saves right away on every size-control change instead of waiting for the panel to be hidden.
     */
    public void changeListener()
    {
        if (saveChanges())
            m_VTPanel.getPerspective().setDirty(true);
    }


    /**
     * The protected controls are created by SwingFactory under the names that positionComponents
     * refers to.
     */
    private Card                m_Card;
    protected JTextField        m_Name = SwingFactory.newTextField("name");
    protected ColorPanel        m_ColorPanel;
    protected JRadioButton      m_Horizontal = SwingFactory.newRadioButton("h");
    protected JRadioButton      m_Vertical   = SwingFactory.newRadioButton("v");
    protected JSpinner          m_Width;
    protected JSpinner          m_Height;
    protected JCheckBox         m_CustomSize;

    protected ViewTreePreview   m_Preview;
}
