package com.alvator.erd.reportdesigner;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The header of a designer tab: its icon and name on a transparent label.
 */
public class TabLabel extends JLabel {

    public TabLabel(String name, Icon icon) {
        super(name, icon, LEADING);
        setOpaque(false);
        setIconTextGap(4);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
    }
}
