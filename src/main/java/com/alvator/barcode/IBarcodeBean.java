package com.alvator.barcode;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A barcode that paints itself at the size it is given; the designer shows its component.
 */
public interface IBarcodeBean {
    JComponent getComponent();

    void setCode(String code);

    void setAngleDegrees(double angleDegrees);

    void setSize(Dimension size);

    void paint(Graphics g);
}
