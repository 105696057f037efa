package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;

import javax.swing.JComponent;

/**
 * Edits one kind of data attribute.
 */
public interface IDataAttributePanel {

	/** The kind of attribute edited, as returned by DataAttribute.getName. */
	public String getType();

	/** The editor, a JPanel. */
	public JComponent getComponent();

	/** Shows the attribute's settings; an attribute of another kind clears the editor. */
	public void setAttribute(DataAttribute da);

	/** An attribute with the settings shown. */
	public DataAttribute getAttribute();

	public void setEnabled(boolean b);
}
