package com.alvator.data2.output;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes the pushed data in the binary data format: BINARY_MARKER, VERSION_MARKER, 'C' for a
 * compressed (deflated) or 'U' for a plain body. The body holds the schema, then 'R' and the
 * values per record, 'C' 'S' or 'C' 'E' and the length and bytes of the group at each group start
 * and end, and 'X' at the end. The stream is finished but not closed by endData.
 */
public class BinaryDataStore implements IDataStore {

	public static final byte[] BINARY_MARKER = { 'D', 'S', 'B', 'N' };
	public static final byte[] VERSION_MARKER = { '0', '1' };

	public BinaryDataStore(OutputStream os, boolean compressed) {
		m_Stream = os;
		m_Compressed = compressed;
	}

	@Override
	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		try {
			m_Stream.write(BINARY_MARKER);
			m_Stream.write(VERSION_MARKER);
			m_Stream.write(m_Compressed ? 'C' : 'U');
			if (m_Compressed) {
				m_Deflater = new DeflaterOutputStream(m_Stream);
				m_Out = new DataOutputStream(m_Deflater);
			} else {
				m_Out = new DataOutputStream(m_Stream);
			}
			src.getSchema().write(m_Out);
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	@Override
	public void startGroup(DataGroup group) throws DataException {
		writeGroup('S', group);
	}

	@Override
	public boolean processRecord(DataRecord record) throws DataException {
		try {
			m_Out.writeByte('R');
			record.write(m_Out);
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
		return true;
	}

	@Override
	public void endGroup(DataGroup group) throws DataException {
		writeGroup('E', group);
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		try {
			m_Out.writeByte('X');
			m_Out.flush();
			if (m_Deflater != null) {
				m_Deflater.finish();
			}
			m_Stream.flush();
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private void writeGroup(char tag, DataGroup group) throws DataException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			group.write(dos);
			dos.flush();
			m_Out.writeByte('C');
			m_Out.writeByte(tag);
			m_Out.writeInt(bytes.size());
			m_Out.write(bytes.toByteArray());
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private final OutputStream m_Stream;
	private final boolean m_Compressed;
	private PushContext m_Context;
	private DeflaterOutputStream m_Deflater;
	private DataOutputStream m_Out;
}
