/*
 * Drag-and-drop payload for one field of a data source, carrying the data source, the field name
 * and its type. It offers one custom flavor and hands back the object itself as transfer data, so
 * the drop side reads the fields directly. Any other flavor gives null rather than an exception.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.DataSource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DataField implements Transferable
{
	public static final DataFlavor DATAFIELD_FLAVOR = new
		DataFlavor("application/x-elixir-data-field", null);

	private static final Logger m_Log =
		Logger.getLogger(DataField.class);

	private DataSource m_DataSource;
	private String m_Name;
	private DataType m_Type;



	public DataField(DataSource src, String name, DataType type)
	{
		super();

		m_DataSource = src;
		m_Name = name;
		m_Type = type;
	}



	@Override
	public String toString()
	{
		// Shows the name, then " : ", then the type's string form.
		return m_Name + " : " + m_Type;
	}



	public DataSource getDataSource()
	{
		return m_DataSource;
	}



	public String getName()
	{
		return m_Name;
	}



	public DataType getType()
	{
		return m_Type;
	}



	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DATAFIELD_FLAVOR };
	}



	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return DATAFIELD_FLAVOR.equals(flavor);
	}



	@Override
	public Object getTransferData(DataFlavor flavor) throws
		UnsupportedFlavorException, IOException
	{
		// Returns this instance rather than a copy, so the receiver shares the same object.
		if (DATAFIELD_FLAVOR.equals(flavor))
			return this;

		return null;
	}
}
