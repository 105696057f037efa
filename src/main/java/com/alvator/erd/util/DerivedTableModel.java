/*
 * Presents a list of PropertyImplementor rows as a Swing table. Each Column reads and writes one
 * named property of a row. The table refreshes when the notifier reports a change to one named
 * property. Edits pass through setValueAt, which checks the not-empty and unique flags before
 * writing and reports failures with Elixir.error without throwing. NotifierColumn adds a veto step
 * before each write and a change callback after it. The model stays registered with the notifier
 * until dispose is called.
 */
package com.alvator.erd.util;

import com.alvator.arch.Elixir;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class DerivedTableModel extends AbstractTableModel implements ChangeListener
{
	/**
	 * These are bit flags that can be combined, for example COL_UNIQUE | COL_NOT_EMPTY gives 3.
	 */
	public static final int COL_UNIQUE    = 1;
	public static final int COL_NOT_EMPTY = 2;

	public static class Column
	{
		protected final Name m_PropertyName;
		protected final int m_Flags;
		protected final boolean m_Editable;

		/**
		 * Such a column has no flags and is read-only unless the whole model is made editable.
		 */
		public Column(Name propertyName)
		{
			this(propertyName, 0);
		}

		public Column(Name propertyName, int flags)
		{
			this(propertyName, flags, false);
		}

		public Column(Name propertyName, int flags, boolean editable)
		{
			m_PropertyName = propertyName;
			m_Flags = flags;
			m_Editable = editable;
		}

		public Name getPropertyName()
		{
			return m_PropertyName;
		}

		public boolean isUnique()
		{
			return (m_Flags & COL_UNIQUE) != 0;
		}

		public boolean notEmpty()
		{
			return (m_Flags & COL_NOT_EMPTY) != 0;
		}

		/**
		 * The property is looked up on the row at each call, so nothing is cached per column.
		 */
		public Object getValue(PropertyImplementor obj)
		{
			final Property prop = obj.getProperty(m_PropertyName);
			return prop.getValue();
		}

		public void setValue(PropertyImplementor obj, Object value)
		{
			final Property prop = obj.getProperty(m_PropertyName);
			prop.setValue(value);
		}

		public boolean isEditable()
		{
			return m_Editable;
		}
	}

	/**
	 * These columns are always editable, and they wrap each write with an optional veto listener
	 * and an optional change listener.
	 */
	public static class NotifierColumn extends Column
	{
		public NotifierColumn(Name propertyName)
		{
			super(propertyName, 0, true);
		}

		public NotifierColumn(Name propertyName, int flags)
		{
			super(propertyName, flags, true);
		}

		public NotifierColumn(Name propertyName, int flags, VetoableChangeListener vcl)
		{
			this(propertyName, flags, vcl, null);
		}

		public NotifierColumn(Name propertyName, int flags, PropertyChangeListener pcl)
		{
			this(propertyName, flags, null, pcl);
		}

		public NotifierColumn(Name propertyName, int flags, VetoableChangeListener vcl, PropertyChangeListener pcl)
		{
			// A null listener is accepted, because the add methods only check that the slot is
			// empty before storing.
			super(propertyName, flags, true);
			addVetoableChangeListener(vcl);
			addPropertyChangeListener(pcl);
		}

		public void setValue(PropertyImplementor obj, Object value)
		{
			final Property prop = obj.getProperty(m_PropertyName);
			final Object oldValue = prop.getValue();
			// The event's source is the column itself and it carries both the old and the new
			// value. The same event goes to both listeners.
			final PropertyChangeEvent ev = new PropertyChangeEvent(this, m_PropertyName.getName(), oldValue, value);
			try
			{
				// A veto is raised before the write, so a PropertyVetoException leaves the
				// property unchanged and skips the change callback.
				if (m_VetoListener != null)
				{
					m_VetoListener.vetoableChange(ev);
				}
				prop.setValue(value);
				if (m_Listener != null)
				{
					m_Listener.propertyChange(ev);
				}
			}
			catch (PropertyVetoException ex)
			{
				Elixir.error(getPropertyName().getLabel() + " '" + value + "' : " + ex.getLocalizedMessage());
			}
		}

		public void addPropertyChangeListener(PropertyChangeListener pcl)
		{
			// There is one slot. Once it holds a listener, a second add throws, while adding null
			// leaves the slot open.
			if (m_Listener == null)
			{
				m_Listener = pcl;
			}
			else
			{
				throw new IllegalStateException("Only a single listener supported");
			}
		}

		public void addVetoableChangeListener(VetoableChangeListener vcl)
		{
			if (m_VetoListener == null)
			{
				m_VetoListener = vcl;
			}
			else
			{
				throw new IllegalStateException("Only a single veto listener supported");
			}
		}

		public void removePropertyChangeListener(PropertyChangeListener pcl)
		{
			// Removal happens only when the exact same instance is passed.
			if (m_Listener == pcl)
			{
				m_Listener = null;
			}
		}

		public void removeVetoableChangeListener(VetoableChangeListener vcl)
		{
			if (m_VetoListener == vcl)
			{
				m_VetoListener = null;
			}
		}

		protected VetoableChangeListener m_VetoListener;
		protected PropertyChangeListener m_Listener;
	}

	public DerivedTableModel(ChangeNotifier notifier, List source, String property, Column[] columns)
	{
		m_Notifier = notifier;
		m_Source = source;
		m_Property = property;
		m_Columns = columns;
		m_Notifier.addChangeListener(this);
		refresh();
	}

	/**
	 * When true, every cell is editable regardless of each column's own setting.
	 */
	public void setEditable(boolean b)
	{
		m_IsEditable = b;
	}

	public void dispose()
	{
		m_Notifier.removeChangeListener(this);
	}

	public void beanChanged(ChangeNotifier bean, String property)
	{
		if (m_Property.equals(property))
		{
			refresh();
		}
	}

	private void refresh()
	{
		// Refresh the table
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return m_Source.size();
	}

	public int getColumnCount()
	{
		return m_Columns.length;
	}

	public String getColumnName(int idx)
	{
		return m_Columns[idx].getPropertyName().getLabel();
	}

	public Class<?> getColumnClass(int idx)
	{
		// Type lookup falls back in order: the master property list, then the class of row 0's
		// value, then String. An unknown property with an empty list or a null first value is
		// shown as String.
		final IMasterPropertyList list = Elixir.get(IMasterPropertyList.class);
		final PropertyType type = list.getPropertyType(m_Columns[idx].getPropertyName());
		if (type != null)
		{
			return type.getTypeClass();
		}
		// Not defined to the master, use the type of the first object
		else
		{
			m_Log.warn("No type defined for property " + m_Columns[idx].getPropertyName());
			if (m_Source.size() > 0)
			{
				final Object value = getValueAt(0, idx);
				if (value != null)
				{
					return value.getClass();
				}
				else
				{
					return String.class;
				}
			}
			else
			{
				return String.class;
			}
		}
	}

	public Object getValueAt(int row, int col)
	{
		final PropertyImplementor obj = (PropertyImplementor)m_Source.get(row);
		return m_Columns[col].getValue(obj);
	}

	/**
	 * The checks run in order: emptiness, then uniqueness, then the write. String.valueOf turns
	 * null into "null", so null passes the emptiness check.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		// Check for non-whitespace
		if (m_Columns[col].notEmpty() && String.valueOf(value).trim().length() == 0)
		{
			final String name = m_Columns[col].getPropertyName().getLabel();
			Elixir.error(name + " must contain a non-whitespace character");
		}
		// If unique column, make sure there isn't an existing row with that value
		else if (checkUnique(value, row, col))
		{
			final PropertyImplementor obj = (PropertyImplementor)m_Source.get(row);
			m_Columns[col].setValue(obj, value);
		}
		else
		{
			final String name = m_Columns[col].getPropertyName().getLabel();
			Elixir.error(name + " '" + value + "' must be unique in this table");
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		if (m_IsEditable)
		{
			return true;
		}
		else
		{
			return m_Columns[col].isEditable();
		}
	}

	/**
	 * These mutators fire no table events. The table catches up on the next matching notification
	 * or an explicit fire.
	 */
	public void add(Object o)
	{
		m_Source.add(o);
	}

	public void remove(Object o)
	{
		m_Source.remove(o);
	}

	public void add(int idx, Object o)
	{
		m_Source.add(idx, o);
	}

	public void remove(int idx)
	{
		m_Source.remove(idx);
	}

	public int indexOf(Object o)
	{
		return m_Source.indexOf(o);
	}

	/**
	 * The row swaps places with the one above it and the new index is returned. For example, idx 2
	 * moves to 1, rows 1 and 2 are marked updated, and 1 is returned. Row 0 stays where it is.
	 */
	public int moveUp(int idx)
	{
		if (idx > 0)
		{
			final Object row = m_Source.remove(idx);
			m_Source.add(idx - 1, row);
			fireTableRowsUpdated(idx - 1, idx);
			return idx - 1;
		}
		else
		{
			return idx;
		}
	}

	public int moveDown(int idx)
	{
		// The last row and negative indexes are returned unchanged. With 3 rows, idx 2 returns 2.
		if (idx >= 0 && idx < m_Source.size() - 1)
		{
			final Object row = m_Source.remove(idx);
			m_Source.add(idx + 1, row);
			fireTableRowsUpdated(idx, idx + 1);
			return idx + 1;
		}
		else
		{
			return idx;
		}
	}

	/**
	 * The row being edited is skipped, so saving the same value again passes, and cells holding
	 * null never cause a clash. Matching uses equals, so "A" and "a" count as different. Columns
	 * without the unique flag always pass.
	 */
	protected boolean checkUnique(Object value, int row, int col)
	{
		if (m_Columns[col].isUnique())
		{
			final int sz = m_Source.size();
			for (int i = 0; i < sz; i++)
			{
				if (i != row)
				{
					final Object obj = getValueAt(i, col);
					if (obj != null && obj.equals(value))
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	//////////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////////
	private static final Logger m_Log = Logger.getLogger(DerivedTableModel.class);
	private ChangeNotifier m_Notifier;
	private List m_Source;
	private String m_Property;
	private Column[] m_Columns;
	private boolean m_IsEditable;
}
