/*
 * Drag-and-drop payload for several data fields at once. It has its own flavor, distinct from the
 * single-field one, so drop targets can tell the two apart. The array is kept and returned as the
 * reference passed in.
 */
package com.alvator.erd.reportdesigner.data;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DataFieldSet implements Transferable
{
	public static final DataFlavor DATAFIELD_SET_FLAVOR = new
		DataFlavor("application/x-elixir-data-field-set", null);

	private static final Logger m_Log =
		Logger.getLogger(DataFieldSet.class);

	/**
	 * Held exactly as given to the constructor; a null array is accepted and returned unchanged.
	 */
	private DataField[] m_DataFields;



	public DataFieldSet(DataField[] fields)
	{
		super();

		m_DataFields = fields;
	}



	public DataField[] getDataFields()
	{
		return m_DataFields;
	}



	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DATAFIELD_SET_FLAVOR };
	}



	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return DATAFIELD_SET_FLAVOR.equals(flavor);
	}



	@Override
	public Object getTransferData(DataFlavor flavor) throws
		UnsupportedFlavorException, IOException
	{
		// Returns this set itself for its own flavor and null for any other, without throwing
		// UnsupportedFlavorException.
		if (DATAFIELD_SET_FLAVOR.equals(flavor))
			return this;

		return null;
	}
}
