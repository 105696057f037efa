package com.alvator.data2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

/**
 * One row of data: one value per column of its schema. The value array is shared, not copied.
 */
public class DataRecord {

	public DataRecord(DataSchema schema, Object[] data) {
		m_Schema = schema;
		m_Data = data;
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public Object[] getData() {
		return m_Data;
	}

	public Object getData(int idx) {
		return m_Data[idx];
	}

	public void setData(int idx, Object value) {
		m_Data[idx] = value;
	}

	/**
	 * Fills the values from the binary data format: per column a presence flag, then the value in
	 * the form of the column's type.
	 */
	public void read(DataInputStream in) throws IOException {
		int count = m_Schema.getColumnCount();
		for (int i = 0; i < count; i++) {
			if (!in.readBoolean()) {
				m_Data[i] = null;
				continue;
			}
			switch (m_Schema.getColumnType(i).getTypeId()) {
			case 3:
				m_Data[i] = Boolean.valueOf(in.readBoolean());
				break;
			case 4:
			case 12:
			case 13:
				m_Data[i] = new Date(in.readLong());
				break;
			case 6:
				m_Data[i] = Double.valueOf(in.readDouble());
				break;
			case 8:
				m_Data[i] = Long.valueOf(in.readLong());
				break;
			case 17:
				m_Data[i] = readBytes(in);
				break;
			case 18:
				m_Data[i] = new BigDecimal(new String(readBytes(in), StandardCharsets.UTF_8));
				break;
			default:
				m_Data[i] = new String(readBytes(in), StandardCharsets.UTF_8);
				break;
			}
		}
	}

	/**
	 * Writes the values in the binary data format read by read. Values of an unexpected class are
	 * written as text.
	 */
	public void write(DataOutputStream out) throws IOException {
		int count = m_Schema.getColumnCount();
		for (int i = 0; i < count; i++) {
			Object o = m_Data[i];
			if (o == null) {
				out.writeBoolean(false);
				continue;
			}
			out.writeBoolean(true);
			switch (m_Schema.getColumnType(i).getTypeId()) {
			case 3:
				out.writeBoolean(((Boolean) o).booleanValue());
				break;
			case 4:
			case 12:
			case 13:
				out.writeLong(((Date) o).getTime());
				break;
			case 6:
				out.writeDouble(((Number) o).doubleValue());
				break;
			case 8:
				out.writeLong(((Number) o).longValue());
				break;
			case 17:
				writeBytes(out, (byte[]) o);
				break;
			case 18:
				String s = (o instanceof BigDecimal) ? ((BigDecimal) o).toPlainString() : o.toString();
				writeBytes(out, s.getBytes(StandardCharsets.UTF_8));
				break;
			default:
				writeBytes(out, o.toString().getBytes(StandardCharsets.UTF_8));
				break;
			}
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] ret = new byte[in.readInt()];
		in.readFully(ret);
		return ret;
	}

	private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	@Override
	public String toString() {
		return Arrays.toString(m_Data);
	}

	private final DataSchema m_Schema;
	private final Object[] m_Data;
}
