package com.alvator.data2.datasource.rnd;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.PushContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Random;

/**
 * Makes a number of records of random values for the columns of its schema: strings of letters,
 * longs from 0 to the maximum, doubles and decimals from 0 to the maximum, booleans, and dates,
 * times and timestamps within the year before now. With a seed other than 0 the same records are
 * made every time.
 */
public class RndDataSource extends FileBasedDataSource {

	public static final String TYPE = "Random";

	public RndDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public int getRecordCount() {
		return m_Count;
	}

	public void setRecordCount(int count) {
		m_Count = count;
		setDirty(true);
	}

	public long getSeed() {
		return m_Seed;
	}

	public void setSeed(long seed) {
		m_Seed = seed;
		setDirty(true);
	}

	/** The largest number made for numeric columns. */
	public double getMaximum() {
		return m_Max;
	}

	public void setMaximum(double max) {
		m_Max = max;
		setDirty(true);
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Schema == null) {
			throw new DataException("No schema for " + m_Name);
		}
		Random rnd = (m_Seed == 0) ? new Random() : new Random(m_Seed);
		long now = System.currentTimeMillis();
		dl.startData(this);
		try {
			for (int r = 0; r < m_Count; r++) {
				Object[] data = new Object[m_Schema.getColumnCount()];
				for (int i = 0; i < data.length; i++) {
					data[i] = value(rnd, m_Schema.getColumnType(i), now);
				}
				if (!dl.processRecord(new DataRecord(m_Schema, data))) {
					break;
				}
				if (cxt != null) {
					cxt.throb();
				}
			}
		} finally {
			dl.endData(this);
		}
	}

	private Object value(Random rnd, DataType type, long now) {
		if (DataType.LONG.equals(type)) {
			return Long.valueOf((long) (rnd.nextDouble() * (m_Max + 1)));
		} else if (DataType.DOUBLE.equals(type)) {
			return Double.valueOf(rnd.nextDouble() * m_Max);
		} else if (DataType.DECIMAL.equals(type)) {
			return BigDecimal.valueOf(rnd.nextDouble() * m_Max).setScale(2, RoundingMode.HALF_UP);
		} else if (DataType.BOOLEAN.equals(type)) {
			return Boolean.valueOf(rnd.nextBoolean());
		} else if (DataType.DATE.equals(type) || DataType.TIME.equals(type) || DataType.TIMESTAMP.equals(type)) {
			return new Date(now - (long) (rnd.nextDouble() * YEAR));
		} else if (DataType.BYTE_ARRAY.equals(type)) {
			byte[] b = new byte[8];
			rnd.nextBytes(b);
			return b;
		}
		int len = 3 + rnd.nextInt(8);
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = (char) ('a' + rnd.nextInt(26));
			sb.append(i == 0 ? Character.toUpperCase(c) : c);
		}
		return sb.toString();
	}

	private static final long YEAR = 365L * 24 * 60 * 60 * 1000;

	private String m_Name;
	private String m_Description;
	private int m_Count = 100;
	private long m_Seed;
	private double m_Max = 1000;
	private DataSchema m_Schema;
}
