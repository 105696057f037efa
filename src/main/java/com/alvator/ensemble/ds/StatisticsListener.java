package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

/**
 * Counts the records a data source sends and times the run, from startData to endData.
 */
public class StatisticsListener implements DataListener {

  /** The record count and the start and end times (milliseconds) of one run. */
  public static class Statistics {
    public Statistics(int count, long start, long end) {
      this.count = count;
      this.start = start;
      this.end = end;
    }

    public int getCount() {
      return count;
    }

    public long getDurationMillis() {
      return end - start;
    }

    public String toString() {
      return count + " records in " + getDurationMillis() + "ms";
    }

    public final int count;
    public final long start;
    public final long end;
  }

  public void startData(IDataSource src) throws DataException {
    m_Count = 0;
    m_Start = System.currentTimeMillis();
    m_End = m_Start;
  }

  public void startGroup(DataGroup group) throws DataException {
  }

  public boolean processRecord(DataRecord record) throws DataException {
    m_Count++;
    return true;
  }

  public void endGroup(DataGroup group) throws DataException {
  }

  public void endData(IDataSource src) throws DataException {
    m_End = System.currentTimeMillis();
  }

  public Statistics getStatistics() {
    return new Statistics(m_Count, m_Start, m_End);
  }

  private int m_Count;
  private long m_Start;
  private long m_End;
}
