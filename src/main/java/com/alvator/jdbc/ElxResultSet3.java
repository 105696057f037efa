/*
 * Serves a fully loaded table of records through the JDBC ResultSet interface as a read-only,
 * scrollable cursor. One constructor parses an XML reply document into a DataTable and schema; the
 * other takes a ready table. The typed getters read through getRecord, which maps the 1-based
 * cursor position onto the table, and most of them pass the raw value through the schema's narrow
 * to convert it, recording wasNull on the way. Name-based getters resolve the column with
 * findColumn, which turns the schema's 0-based index into a 1-based one. next, previous, relative,
 * first and last all work through absolute, and every update or insert operation throws.
 */
package com.alvator.jdbc;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import org.jdom2.Document;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public abstract class ElxResultSet3 implements ResultSet
{

	/**
	**	Regular constructor.
	**/
	public ElxResultSet3( ElxStatement3 statement, Document doc ) 
		throws SQLException
	{
		m_Statement = statement;
		// The fetch direction and size are copied from the statement at creation, so later changes
		// on the statement do not reach this result set; setFetchDirection and setFetchSize change
		// only these copies.
		m_FetchDirection = statement.getFetchDirection();
		m_FetchSize = statement.getFetchSize();
		try {
			m_Table = new DataTable( doc.getRootElement() );
			m_Schema = m_Table.getSchema();
		}
		catch( DataException ex ) {
			// A malformed reply is reported as an SQLException so callers need to handle only JDBC
			// exceptions, and initCause keeps the original DataException for diagnosis.
			SQLException ex2 = new SQLException( "Error loading reply: " + ex );
			ex2.initCause( ex );
			throw ex2;
		}
	}

	/**
	**	Special constructor for derived classes.
	**/
	public ElxResultSet3( DataTable table )
	{
		// A result set built from a table has no statement, so getStatement returns null, and its
		// fetch direction and size stay at their default of 0.
		m_Statement = null;
		m_Table = table;
		m_Schema = table.getSchema();
	}

	/**
	 * The value is narrowed to a string first and then parsed, so any column the schema can render
	 * as text can be read as a BigDecimal; a null column gives null, and wasNull is set by the
	 * string conversion.
	 */
	@Override
	public BigDecimal getBigDecimal( int columnIndex ) throws SQLException {
		String s = getString( columnIndex );
		if ( null != s ) {
			return( new BigDecimal( s ) );
		}
		return( null );
	}

	@Override
	public BigDecimal getBigDecimal( String columnName ) throws SQLException {
		return( getBigDecimal( findColumn( columnName ) ) );
	}

	/**
	 * The parsed value is rescaled with HALF_UP rounding: a column holding "12.345" read with
	 * scale 2 gives 12.35, and "7" with scale 2 gives 7.00.
	 */
	@Override
	@Deprecated
	public BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLException {
		String s = getString( columnIndex );
		if ( null != s ) {
			BigDecimal bd = new BigDecimal( s );
			bd = bd.setScale( scale, RoundingMode.HALF_UP );
			return( bd );
		}
		return( null );
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal( String columnName, int scale ) throws SQLException {
		return( getBigDecimal( findColumn( columnName ), scale ) );
	}

	/**
	 * The stream wraps the array from getBytes, so a null column yields a null stream rather than
	 * an empty one.
	 */
	@Override
	public InputStream getBinaryStream( int columnIndex ) throws SQLException {
		byte[] bytes = getBytes( columnIndex );
		if ( null == bytes ) {
			return( null );
		}
		return( new ByteArrayInputStream( bytes ) );
	}

	@Override
	public InputStream getBinaryStream( String columnName ) throws SQLException {
		return( getBinaryStream( findColumn( columnName ) ) );
	}

	/**
	 * A null column, or one that narrows to null, reads as false; wasNull tells the two apart from
	 * a stored false.
	 */
	@Override
	public boolean getBoolean( int columnIndex ) throws SQLException
	{
		Boolean ret = (Boolean)narrow( DataType.BOOLEAN, columnIndex );
		return( Boolean.TRUE.equals( ret ) );
	}

	@Override
	public boolean getBoolean( String columnName ) throws SQLException {
		return( getBoolean( findColumn( columnName ) ) );
	}

	/**
	 * The raw value is read without narrowing, so only values that are already Numbers convert.
	 * NaN gives 0, any other non-numeric value also gives 0 with wasNull left false, and
	 * out-of-range values wrap: a stored 300 reads as 44.
	 */
	@Override
	public byte getByte( int columnIndex ) throws SQLException {
		Object field = getRecord().getData( columnIndex - 1 );
		m_WasNull = ( null == field );
		if ( field instanceof Number ) {
			Number n = (Number)field;
			if ( Double.isNaN( n.doubleValue() ) ) {
				return( (byte)0 );
			}
			return( n.byteValue() );
		}
		return( (byte)0 );
	}

	@Override
	public byte getByte( String columnName ) throws SQLException {
		return( getByte( findColumn( columnName ) ) );
	}

	@Override
	public byte[] getBytes( int columnIndex ) throws SQLException {
		return( (byte[])narrow( DataType.BYTE_ARRAY, columnIndex ) );
	}

	@Override
	public byte[] getBytes( String columnName ) throws SQLException {
		return( getBytes( findColumn( columnName ) ) );
	}

	/**
	 * The reader wraps the narrowed string, so the whole value is already in memory; null gives a
	 * null reader.
	 */
	@Override
	public Reader getCharacterStream( int columnIndex ) throws SQLException {
		String s = (String)narrow( DataType.STRING, columnIndex );
		if ( null != s ) {
			return( new StringReader( s ) );
		}
		return( null );
	}

	@Override
	public Reader getCharacterStream( String columnName ) throws SQLException {
		return( getCharacterStream( findColumn( columnName ) ) );
	}

	@Override
	public String getCursorName() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	/**
	 * The narrowed java.util.Date is copied into a java.sql.Date carrying the same millisecond
	 * value.
	 */
	@Override
	public Date getDate( int columnIndex ) throws SQLException {
		java.util.Date d = (java.util.Date)narrow( DataType.DATE, columnIndex );
		if ( null != d ) {
			return( new Date( d.getTime() ) );
		}
		return( null );
	}

	@Override
	public Date getDate( String columnName ) throws SQLException {
		return( getDate( findColumn( columnName ) ) );
	}

	/**
	 * A null value returns 0 and leaves wasNull true, the JDBC convention for primitive getters.
	 */
	@Override
	public double getDouble( int columnIndex ) throws SQLException
	{
		Double ret = (Double)narrow( DataType.DOUBLE, columnIndex );
		if ( null != ret ) {
			return( ret.doubleValue() );
		}
		return( 0d );
	}

	@Override
	public double getDouble( String columnName ) throws SQLException {
		return( getDouble( findColumn( columnName ) ) );
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return( m_FetchDirection );
	}

	@Override
	public int getFetchSize() throws SQLException {
		return( m_FetchSize );
	}

	/**
	 * Same raw-Number rule as getByte: NaN gives 0 and a non-number gives 0. A large double
	 * narrows by float rounding, so 1e40 reads as float infinity.
	 */
	@Override
	public float getFloat( int columnIndex ) throws SQLException {
		Object field = getRecord().getData( columnIndex - 1 );
		m_WasNull = ( null == field );
		if ( field instanceof Number ) {
			Number n = (Number)field;
			if ( Double.isNaN( n.doubleValue() ) ) {
				return( (float)0 );
			}
			return( n.floatValue() );
		}
		return( (float)0 );
	}

	@Override
	public float getFloat( String columnName ) throws SQLException {
		return( getFloat( findColumn( columnName ) ) );
	}

	/**
	 * intValue truncates toward zero, so a stored 3.9 reads as 3 and -3.9 as -3; NaN is caught
	 * first because its intValue would be 0 anyway but the explicit check keeps all raw getters
	 * alike.
	 */
	@Override
	public int getInt( int columnIndex ) throws SQLException {
		Object field = getRecord().getData( columnIndex - 1 );
		m_WasNull = ( null == field );
		if ( field instanceof Number ) {
			Number n = (Number)field;
			if ( Double.isNaN( n.doubleValue() ) ) {
				return( 0 );
			}
			return( n.intValue() );
		}
		return( 0 );
	}

	@Override
	public int getInt( String columnName ) throws SQLException {
		return( getInt( findColumn( columnName ) ) );
	}

	/**
	 * Unlike getInt, the value goes through the schema's narrow and the result is cast to Long, so
	 * the conversion rules are the schema's, not Number.longValue.
	 */
	@Override
	public long getLong( int columnIndex ) throws SQLException {
		Long ret = (Long)narrow( DataType.LONG, columnIndex );
		if ( null != ret ) {
			return( ret.longValue() );
		}
		return( 0l );
	}

	@Override
	public long getLong( String columnName ) throws SQLException {
		return( getLong( findColumn( columnName ) ) );
	}

	/**
	 * The metadata is built from the schema, not from the table, so it describes columns even when
	 * the table has no records.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return( Factory.newResultSetMetaData( this, m_Schema ) );
	}

	/**
	 * The raw stored object is returned unconverted, and wasNull reflects whether that object is
	 * null.
	 */
	@Override
	public Object getObject( int columnIndex ) throws SQLException
	{
		Object ret = getRecord().getData( columnIndex - 1 );
		m_WasNull = ( null == ret );
		return( ret );
	}

	@Override
	public Object getObject( String columnName ) throws SQLException {
		return( getObject( findColumn( columnName ) ) );
	}

	@Override
	public Object getObject( int columnIndex, Map<String, Class<?>> map )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	/**
	 * The name is resolved before the unsupported overload is reached, so an unknown column
	 * reports "not found" rather than "not supported"; the same order holds for getRef, getArray,
	 * getBlob and getClob by name.
	 */
	@Override
	public Object getObject( String columnName, Map<String, Class<?>> map )
		throws SQLException
	{
		return( getObject( findColumn( columnName ), map ) );
	}

	@Override
	public Ref getRef( int columnIndex ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public Ref getRef( String columnName ) throws SQLException {
		return( getRef( findColumn( columnName ) ) );
	}

	@Override
	public short getShort( int columnIndex ) throws SQLException {
		Object field = getRecord().getData( columnIndex - 1 );
		m_WasNull = ( null == field );
		if ( field instanceof Number ) {
			Number n = (Number)field;
			if ( Double.isNaN( n.doubleValue() ) ) {
				return( (short)0 );
			}
			return( n.shortValue() );
		}
		return( (short)0 );
	}

	@Override
	public short getShort( String columnName ) throws SQLException {
		return( getShort( findColumn( columnName ) ) );
	}

	@Override
	public String getString( int columnIndex ) throws SQLException {
		return( (String)narrow( DataType.STRING, columnIndex ) );
	}

	@Override
	public String getString( String columnName ) throws SQLException {
		return( getString( findColumn( columnName ) ) );
	}

	/**
	 * The narrowed value is cast straight to Time, so the schema's narrow must produce a
	 * java.sql.Time for DataType.TIME or the cast fails.
	 */
	@Override
	public Time getTime( int columnIndex ) throws SQLException {
		return( (Time)narrow( DataType.TIME, columnIndex ) );
	}

	@Override
	public Time getTime( String columnName ) throws SQLException {
		return( getTime( findColumn( columnName ) ) );
	}

	@Override
	public Timestamp getTimestamp( int columnIndex ) throws SQLException {
		return( (Timestamp)narrow( DataType.TIMESTAMP, columnIndex ) );
	}

	@Override
	public Timestamp getTimestamp( String columnName ) throws SQLException {
		return( getTimestamp( findColumn( columnName ) ) );
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return( m_Warning );
	}

	@Override
	public void clearWarnings() throws SQLException {
		m_Warning = null;
	}

	/**
	 * From before-first (index 0) the first call lands on 1; on the last of three records it moves
	 * to 4, after last, and returns false. Further calls stay clamped at 4.
	 */
	@Override
	public boolean next() throws SQLException {
		return( relative( 1 ) );
	}

	@Override
	public boolean wasNull() throws SQLException {
		return( m_WasNull );
	}

	@Override
	public boolean absolute( int row ) throws SQLException
	{
		int limit = m_Table.getRecordCount() + 1;
		m_Index = row;
		// A negative row counts back from the end, so -1 lands on the last record. The result is
		// clamped to the before-first and after-last positions.
		if ( m_Index < 0 ) {
			m_Index += limit;
		}
		if ( m_Index < 0 ) {
			m_Index = 0;
		}
		if ( m_Index > limit ) {
			m_Index = limit;
		}
		return( ( m_Index > 0 ) && ( m_Index < limit ) );
	}

	/**
	 * The index is set directly to N+1 rather than through absolute, so isAfterLast matches it
	 * exactly.
	 */
	@Override
	public void afterLast() throws SQLException {
		m_Index = m_Table.getRecordCount() + 1;
	}

	@Override
	public void beforeFirst() throws SQLException {
		m_Index = 0;
	}

	/**
	 * Only the table and warning are dropped; the schema stays, so findColumn and getMetaData
	 * still answer after close, while anything that reads records needs the table.
	 */
	@Override
	public void close() throws SQLException
	{
		m_Table = null;
		m_Warning = null;
	}

	/**
	 * The schema numbers columns from 0 while JDBC numbers from 1, so a column at schema index 0
	 * is returned as 1; getRecord callers subtract 1 again.
	 */
	@Override
	public int findColumn( String columnName ) throws SQLException
	{
		int idx = m_Schema.getColumnIndex( columnName );
		if ( idx < 0 ) {
			throw( new SQLException( "Column " + columnName + " not found" ) );
		}
		return( idx + 1 );
	}

	@Override
	public boolean first() throws SQLException {
		return( absolute( 1 ) );
	}

	@Override
	public int getConcurrency() throws SQLException {
		return( ResultSet.CONCUR_READ_ONLY );
	}

	/**
	 * This is the raw cursor index, so it is 0 before the first row and N+1 after the last rather
	 * than a row number.
	 */
	@Override
	public int getRow() throws SQLException {
		return( m_Index );
	}

	@Override
	public int getType() throws SQLException {
		return( ResultSet.TYPE_SCROLL_INSENSITIVE );
	}

	@Override
	public boolean isAfterLast() throws SQLException
	{
		return( m_Index == ( m_Table.getRecordCount() + 1 ) );
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return( m_Index == 0 );
	}

	@Override
	public boolean isFirst() throws SQLException {
		return( m_Index == 1 );
	}

	@Override
	public boolean isLast() throws SQLException
	{
		return( m_Index == m_Table.getRecordCount() );
	}

	@Override
	public boolean last() throws SQLException {
		return( absolute( -1 ) );
	}

	@Override
	public boolean previous() throws SQLException {
		return( relative( -1 ) );
	}

	/**
	 * The sum is floored at 0 so a backward move past the start lands before the first row;
	 * without it, relative(-5) from row 2 would pass -3 to absolute, which counts from the end and
	 * would land on a record.
	 */
	@Override
	public boolean relative( int rows ) throws SQLException {
		return( absolute( Math.max( 0, m_Index + rows ) ) );
	}

	@Override
	public void setFetchDirection( int direction ) throws SQLException {
		m_FetchDirection = direction;
	}

	@Override
	public void setFetchSize( int rows ) throws SQLException {
		m_FetchSize = rows;
	}

	@Override
	public Array getArray( int columnIndex ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public Array getArray( String columnName ) throws SQLException {
		return( getArray( findColumn( columnName ) ) );
	}

	/**
	 * US-ASCII encoding replaces each character it cannot map with a question mark, so non-ASCII
	 * text is not preserved byte for byte.
	 */
	@Override
	public InputStream getAsciiStream( int columnIndex ) throws SQLException {
		String s = (String)narrow( DataType.STRING, columnIndex );
		if ( null != s ) {
			try {
				return( new ByteArrayInputStream( s.getBytes( "US-ASCII" ) ) );
			}
			catch( UnsupportedEncodingException ex ) {
				throw( new SQLException( "Unsupported encoding: US-ASCII" ) );
			}
		}
		return( null );
	}

	@Override
	public InputStream getAsciiStream( String columnName ) throws SQLException {
		return( getAsciiStream( findColumn( columnName ) ) );
	}

	@Override
	public Blob getBlob( int columnIndex ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public Blob getBlob( String columnName ) throws SQLException {
		return( getBlob( findColumn( columnName ) ) );
	}

	@Override
	public Clob getClob( int columnIndex ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public Clob getClob( String columnName ) throws SQLException {
		return( getClob( findColumn( columnName ) ) );
	}

	/**
	 * Converts the same way as the single-argument getDate, copying the date's milliseconds into a
	 * java.sql.Date.
	 */
	@Override
	public Date getDate( int columnIndex, Calendar cal ) throws SQLException {
		java.util.Date d = (java.util.Date)narrow( DataType.DATE, columnIndex );
		if ( null != d ) {
			return( new Date( d.getTime() ) );
		}
		return( null );
	}

	@Override
	public Date getDate( String columnName, Calendar cal ) throws SQLException {
		return( getDate( findColumn( columnName ), cal ) );
	}

	@Override
	public Time getTime( int columnIndex, Calendar cal ) throws SQLException {
		return( (Time)narrow( DataType.TIME, columnIndex ) );
	}

	@Override
	public Time getTime( String columnName, Calendar cal ) throws SQLException {
		return( getTime( findColumn( columnName ), cal ) );
	}

	@Override
	public Timestamp getTimestamp( int columnIndex, Calendar cal )
		throws SQLException
	{
		return( (Timestamp)narrow( DataType.TIMESTAMP, columnIndex ) );
	}

	@Override
	public Timestamp getTimestamp( String columnName, Calendar cal )
		throws SQLException
	{
		return( getTimestamp( findColumn( columnName ), cal ) );
	}

	/**
	 * The narrowed string must parse as a URL; a string that does not is reported as an
	 * SQLException that carries the text.
	 */
	@Override
	public URL getURL( int columnIndex ) throws SQLException {
		String s = (String)narrow( DataType.STRING, columnIndex );
		if ( null != s ) {
			try {
				return( new URL( s ) );
			}
			catch( MalformedURLException e ) {
				throw( new SQLException( "Invalid URL: " + s ) );
			}
		}
		return( null );
	}

	@Override
	public URL getURL( String columnName ) throws SQLException {
		return( getURL( findColumn( columnName ) ) );
	}

	/**
	 * The string is encoded as UTF-8, so a character outside ASCII takes two to four bytes in the
	 * stream.
	 */
	@Override
	public InputStream getUnicodeStream( int columnIndex ) throws SQLException {
		String s = (String)narrow( DataType.STRING, columnIndex );
		if ( null != s ) {
			try {
				return( new ByteArrayInputStream( s.getBytes( "UTF-8" ) ) );
			}
			catch( UnsupportedEncodingException ex ) {
				throw( new SQLException( "Unsupported encoding: UTF-8" ) );
			}
		}
		return( null );
	}

	@Override
	public InputStream getUnicodeStream( String columnName ) throws SQLException {
		return( getUnicodeStream( findColumn( columnName ) ) );
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void deleteRow() throws SQLException {
		throw( new SQLException( "Feature not supported: deleteRow()" ) );
	}

	@Override
	public void insertRow() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	/**
	 * With no update support, no row can be deleted, inserted or updated, so these three checks
	 * return false.
	 */
	@Override
	public boolean rowDeleted() throws SQLException {
		return( false );
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return( false );
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return( false );
	}

	@Override
	public void refreshRow() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	/**
	 * Null for result sets built directly from a table.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		return( m_Statement );
	}

	/**
	 * The result set is read-only, as getConcurrency reports, so every update method by index or
	 * by name throws without touching the table.
	 */
	@Override
	public void updateArray( int columnIndex, Array x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateArray( String columnName, Array x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateAsciiStream( int columnIndex, InputStream x, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateAsciiStream( String columnName, InputStream x, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBigDecimal( int columnIndex, BigDecimal x )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBigDecimal( String columnName, BigDecimal x )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBinaryStream( int columnIndex, InputStream x, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBinaryStream( String columnName, InputStream x, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBlob( int columnIndex, Blob x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBlob( String columnName, Blob x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBoolean( int columnIndex, boolean x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBoolean( String columnName, boolean x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateByte( int columnIndex, byte x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateByte( String columnName, byte x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBytes( int columnIndex, byte[] x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateBytes( String columnName, byte[] x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateCharacterStream( int columnIndex, Reader x, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateCharacterStream( String columnName, Reader reader, int length )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateClob( int columnIndex, Clob x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateClob( String columnName, Clob x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateDate( int columnIndex, Date x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateDate( String columnName, Date x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateDouble( int columnIndex, double x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateDouble( String columnName, double x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateFloat( int columnIndex, float x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateFloat( String columnName, float x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateInt( int columnIndex, int x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateInt( String columnName, int x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateLong( int columnIndex, long x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateLong( String columnName, long x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateNull( int columnIndex ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateNull( String columnName ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateObject( int columnIndex, Object x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateObject( String columnName, Object x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateObject( int columnIndex, Object x, int scale )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateObject( String columnName, Object x, int scale )
		throws SQLException
	{
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateRef( int columnIndex, Ref x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateRef( String columnName, Ref x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	/**
	 * Like the column updates, row-level changes are rejected because the records held in memory
	 * are never written back.
	 */
	@Override
	public void updateRow() throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateShort( int columnIndex, short x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateShort( String columnName, short x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateString( int columnIndex, String x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateString( String columnName, String x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateTime( int columnIndex, Time x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateTime( String columnName, Time x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateTimestamp( int columnIndex, Timestamp x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	@Override
	public void updateTimestamp( String columnName, Timestamp x ) throws SQLException {
		throw( new SQLException( "Feature not supported" ) );
	}

	//-------------------------------------------------------------------------

	protected  DataRecord getRecord() throws SQLException
	{
		// The cursor must be on a record; before-first and after-last positions throw so that
		// getters never index outside the table.
		if ( isBeforeFirst() ) {
			throw( new SQLException( "Before first" ) );
		}
		if ( isAfterLast() ) {
			throw( new SQLException( "After last" ) );
		}
		// The 1-based cursor index is shifted to the table's 0-based record index, so cursor 1
		// reads record 0.
		return( m_Table.getRecord( m_Index - 1 ) );
	}


	protected Object narrow( DataType type, int columnIndex ) throws SQLException
	{
		// Reads the raw field and converts it with the schema's rules for the requested type.
		// wasNull is set from the converted value, and a failed conversion throws before wasNull
		// is touched, leaving the previous call's value in place.
		Object field = getRecord().getData( columnIndex - 1 );
		try {
			Object ret = m_Schema.narrow( type, field );
			m_WasNull = ( null == ret );
			return( ret );
		}
		catch( DataException ex ) {
			// The message names the requested type, and the cause keeps the schema's own error.
			SQLException ex2 = new SQLException( "Unable to narrow data to " + type.getTypeName() );
			ex2.initCause( ex );
			throw( ex2 );
		}
	}

	protected String getTableName()
	{
		// Reads the table, so this requires that close has not been called.
		return( m_Table.getName() );
	}


	/**
	 * Null when created from a table rather than from a statement reply.
	 */
	private final ElxStatement3 m_Statement;
	/**
	 * Cursor position: 0 before the first record, 1 to N on a record, N+1 after the last.
	 */
	private int m_Index = 0;
	private int m_FetchDirection;
	private int m_FetchSize;

	/**
	 * Holds every record in memory; set to null by close.
	 */
	private DataTable m_Table;
	private DataSchema m_Schema;
	private SQLWarning m_Warning;
	/**
	 * Set by narrow(), getObject() and the raw numeric getters. It describes the most recent of
	 * those calls.
	 */
	private boolean m_WasNull;

}
