/*
 * Carries a schema field name through drag-and-drop, offered under FIELD_FLAVOR. When built from a
 * DimensionLabel it also offers the label itself under FIELD_OBJECT_FLAVOR, taking the field name
 * from the label's getName().
 */
package com.alvator.perspective.view.tree;

import com.alvator.perspective.cube.config.DimensionPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FieldTransferable implements Transferable
{
	public FieldTransferable(String s)
	{
		m_Label = null;
		m_Field = s;
	}
	
	public FieldTransferable(DimensionPanel.DimensionLabel label)
	{
		m_Label = label;
		m_Field = m_Label.getName();
	}

	/**
	 * The string flavor is listed first, and the object flavor appears only when a label was
	 * given.
	 */
	public DataFlavor[] getTransferDataFlavors() 
	{
		if (m_Label == null)
		{
			return new DataFlavor[] {FIELD_FLAVOR};
		}
		else
		{
			return new DataFlavor[] {FIELD_FLAVOR, FIELD_OBJECT_FLAVOR};
		}
	}

	/**
	 * Support is decided with DataFlavor.equals against the flavors listed for this instance.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
        DataFlavor[] flavors = getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) 
        {
            if (flavor.equals(flavors[i])) 
            {
                return true;
            }
        }
        return false;
	}

	/**
	 * Flavors are matched by reference to the two static constants; any other flavor object
	 * throws.
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException 
	{
		if(flavor == FIELD_FLAVOR)
		{
			return m_Field;
		}
		else if (flavor == FIELD_OBJECT_FLAVOR)
		{
			return m_Label;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	private static final Logger m_Log = Logger.getLogger(FieldTransferable.class);
	
	/**
	 * Custom MIME types shared by drag sources and drop targets that exchange field names.
	 */
	public static final DataFlavor FIELD_FLAVOR = new DataFlavor("application/x-schema-field", null);
	public static final DataFlavor FIELD_OBJECT_FLAVOR = new DataFlavor("application/x-schema-field-object", null);
	
	private final String m_Field;
	private final DimensionPanel.DimensionLabel m_Label;
}
