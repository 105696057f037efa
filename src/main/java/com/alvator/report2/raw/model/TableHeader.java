/*
 * Defines a table header as a property bean whose own property list is empty, so every indexed
 * lookup, read and write is passed to TableSection through an index offset fixed in the static
 * initializer. Inherited indexes run from zero up to m_IndexOffset, and own indexes would follow
 * them. The five names checked in isHidden are the same five stripped in getPropertyNames, so the
 * two lists must be changed together. deepCopy builds a fresh instance and hands it to copyInto,
 * which here defers wholly to the superclass.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

public class TableHeader extends TableSection implements IBean, PropertyImplementor {
	/**
	 * Answers true for the same five names that getPropertyNames removes; matching goes through
	 * BeanUtil.methodMatches, and any name not listed here stays visible.
	 */
	public static boolean isHidden( String MethodName ) {
		if( BeanUtil.methodMatches( MethodName, "RawModelElement.LockHandles" ) )
			return true;
		if( BeanUtil.methodMatches( MethodName, "RawModelElement.Fill" ) )
			return true;
		if( BeanUtil.methodMatches( MethodName, "Common.Top" ) )
			return true;
		if( BeanUtil.methodMatches( MethodName, "Common.Left" ) )
			return true;
		if( BeanUtil.methodMatches( MethodName, "Common.Width" ) )
			return true;
		return false;
	}
	public String getTagName () {
        return "table-header";
    }

    public void loaded() {
        super.loaded();
    }
    
    public void dispose() {
    }

    public void copyAttrs( Element out ) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        TableHeader copy = (TableHeader) super.shallowCopy();
        return copy;
    }
	

//  ...PropertyImplementor code ...
	public void cacheProperties() {
		// The own name array is empty, so count equals m_IndexOffset and the loop only visits
		// inherited indexes; each index with no local value gets its default written back as a
		// local value, even when that default is null.
		int count = getPropertyCount();
		for( int i = 0; i < count; i++ ) {
			Object ret = getLocalPropertyValue(i);
			if( ret == null ) {
				ret = getDefaultPropertyValue(i);
				setPropertyValue( i, ret );
			}
		}
	}

	public void getPropertyNames (Set<Name> set) {
        // Own names go in first and inherited ones after, and the hidden names are removed last so
        // inherited entries are dropped too; Set.remove only takes effect where Name equality
        // matches these newly built keys.
        set.addAll( Arrays.asList(m_PropertyNames) );
        super.getPropertyNames(set);
        // ...Special handling
        set.remove(new Name("RawModelElement.LockHandles", ""));
        set.remove(new Name("RawModelElement.Fill", ""));
        set.remove(new Name("Common.Top", ""));
        set.remove(new Name("Common.Left", ""));
        set.remove(new Name("Common.Width", ""));
    }

	public int getPropertyCount() {
		// Own indexes follow the inherited ones: an offset of 12 with zero own names gives 12
		// properties, indexes 0 to 11.
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public static int getStaticPropertyCount() {
		return m_IndexOffset + m_PropertyNameStrings.length;
	}

	public int getPropertyIndex(String name) {
		// A negative result means the name is not in the own list, which is empty here, so the
		// superclass resolves the name.
		int idx = BeanUtil.indexOf( name, m_PropertyNameStrings );
		if( idx >= 0 )
			idx += m_IndexOffset;
		else
			idx = super.getPropertyIndex( name );
		return idx;
	}

	public Property getProperty( Name name ) {
		int idx = BeanUtil.indexOf( name.getName(), m_PropertyNameStrings );
		if( idx >= 0 )
			idx += m_IndexOffset;
		else
			return super.getProperty( name );
		return new Property( this, idx );
	}

	public Name getPropertyName (int idx) {
		// Valid indexes stay below getPropertyCount(), which equals m_IndexOffset with no own
		// names, so every valid index takes this branch.
		if( idx < m_IndexOffset )
			return super.getPropertyName( idx );
            return m_PropertyNames[idx-m_IndexOffset];
	}

	public PropertyType getPropertyType (int idx) {
		if( idx < m_IndexOffset ) {
			return super.getPropertyType( idx );
		}
            return m_PropertyTypes[idx-m_IndexOffset];
	}

	public void setPropertyValue (int idx, Object value) {
		// Inherited indexes are stored by the superclass. Any index at or past the offset reaches
		// the default branch, and its exception is caught and rethrown as an
		// IllegalArgumentException naming the already reduced index, the value and the value's
		// class.
		if( idx < m_IndexOffset ) {
			super.setPropertyValue( idx, value );
			return;
		}
		try {
		idx -= m_IndexOffset;
			switch (idx) {
				default:
					throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
			}
		}catch( Exception ex ) {
			throw new IllegalArgumentException("Error setting " + idx + " with " + value +
						"(" + (value == null ? null : value.getClass()) + ") : " + ex );
		}
	}

	public Object getPropertyValue (Name name) {
		String nameString = name.getName();
		int idx = BeanUtil.indexOf( nameString, m_PropertyNameStrings );
		Object ret = null;
		if( idx >= 0 )
			ret = getPropertyValue( m_IndexOffset + idx );
		else
			ret = super.getPropertyValue( name );
		return ret;
	}
	
	/**
	 * The superclass answers for inherited indexes; own ones are never local.
	 */
	public boolean isLocalPropertyValue( int idx ) {
		if( idx < m_IndexOffset ) {
			return super.isLocalPropertyValue( idx );
		}
		return false;
	}

	protected Object getLocalPropertyValue( int idx ) {
		if( idx < m_IndexOffset ) {
			return super.getLocalPropertyValue( idx );
		}
		// No own index has a case, so any index at or past m_IndexOffset throws.
		switch( idx - m_IndexOffset ) {
			default:
				throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
		}
	}
	
	protected Object getDefaultPropertyValue( int idx ) {
		if( idx < m_IndexOffset ) {
			return super.getDefaultPropertyValue( idx );
		}
		// Own properties have no default value.
		return null;
	}

	private static String m_PropertyNameStrings[] = {
	};
	private static String m_PropertyTypeStrings[] = {
	};
	
	private static int m_IndexOffset;
	private static Name m_PropertyNames[];
	private static PropertyType m_PropertyTypes[];

	static {
		try {
			// The language initializes TableSection before this class, so its static count is
			// ready here and becomes the offset that places own indexes after the inherited ones.
			m_IndexOffset = TableSection.getStaticPropertyCount();
			int len = m_PropertyNameStrings.length;
			m_PropertyNames = new Name[len];
			m_PropertyTypes = new PropertyType[len];
			for( int i = 0; i < len; i++ ) {
				m_PropertyNames[i] = BeanUtil.getName( m_PropertyNameStrings[i] );
				m_PropertyTypes[i] = BeanUtil.getType( m_PropertyTypeStrings[i] );
			}
		} catch( Throwable t ) {
			// Errors are logged rather than thrown, so the class still loads; any of the offset
			// and arrays not yet assigned keep their defaults of zero and null.
			logError( "Error in property initialization", t );			
		}
	}
                                                                                            
	public static int getIndexOffset() {
		return m_IndexOffset;
	}
//  ...PropertyImplementor code ...

//  ...Deep copy code ...
     public TableHeader deepCopy() {
        // A fresh instance receives this object's state through copyInto; any header-level copying
        // belongs there, after the super call.
        TableHeader copy = new TableHeader();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(TableHeader copy) {
        super.copyInto(copy);
    }
//  ...Deep copy code ...

}
