/*
 * Splits wind observations into calm records, which are only counted, and non-calm records, which
 * are kept as the single plotted series. Each Datum turns its raw direction in degrees into one of
 * 16 compass sectors and its velocity into a bucket from the scale. getData then picks out the
 * kept records of one sector for the renderer, while the calm and total counts feed the centre
 * label and the largest bucket sizes the legend.
 */
package com.alvator.chart2.windrose;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractXYDataset;

public class WindRoseDataset
  extends AbstractXYDataset
{
  /**
   * Bucket 0 marks calm, so m_MaxBucket stays 0 if every record is calm.
   */
  public WindRoseDataset(List<Datum> data)
  {
    int calmCount = 0;
    int maxBucket = 0;
    for ( Datum d : data )
    {
      // count calm data, but do not plot it
      if ( d.isCalm() )
      {
        calmCount++;
      }
      else
      {
        maxBucket = Math.max( maxBucket, d.bucket );
        m_Data.add( d );
      }
    }

    m_CalmCount  = calmCount;
    // Total includes calm records, unlike getItemCount, which counts only the kept ones.
    m_TotalCount = data.size();
    m_MaxBucket  = maxBucket;
  }

  public int getCalmCount()
  {
    return m_CalmCount;
  }

  public int getTotalCount()
  {
    return m_TotalCount;
  }

  public int getMaxBucket()
  {
    return m_MaxBucket;
  }

  //-- DATASET INTERFACE --//
  @Override
  public int getSeriesCount()
  {
    return 1;
  }

  @Override
  public Comparable<?> getSeriesKey(int series)
  {
    return "Series 1";
  }

  @Override
  public int getItemCount(int series)
  {
    return m_Data.size();
  }

  public Datum getDatum(int item)
  {
    return m_Data.get( item );
  }

  /**
   * Scans all kept records on each call and returns a new list, which is empty when no record
   * falls in sector dir.
   */
  public List<Datum> getData(int dir)
  {
    List<Datum> data = new ArrayList<Datum>();

    for ( Datum d : m_Data )
    {
      if ( d.direction == dir )
        data.add( d );
    }

    return data;
  }

  /**
   * X is the sector index from 0 to 15, not degrees; the series argument is ignored because there
   * is only one series.
   */
  public Number getX(int series, int item)
  {
    return m_Data.get( item ).direction;
  }

  public Number getY(int series, int item)
  {
    return m_Data.get( item ).velocity;
  }

  private final List<Datum> m_Data = new ArrayList<>();
  private final int m_CalmCount;
  private final int m_TotalCount;
  private final int m_MaxBucket;

  public static class Datum
  {
    /**
     * Example: 350 degrees gives (350+11.25)/22.5 = 16.05, truncated to 16, and 16 mod 16 = 0,
     * north; 12 degrees gives 1.03, so sector 1.
     */
    public Datum(BeaufortScale scale, double velocity, int direction)
    {
      this.velocity = velocity;
      // map degrees to the 22.5 degree sector centred on each compass point
      this.direction = (int)((direction + 11.25) / 22.5) % 16;
      this.bucket = scale.getBucket( this.velocity );

      assert(this.direction < 16);
    }

    /** Returns true if the wind velocity is calm **/
    public boolean isCalm()
    {
      return bucket == 0;
    }

    public final double velocity;
    public final int    direction; // sector index, 0 is north
    public final int    bucket;
  }

  /**
   * Prints each sector's count and throws if the sector counts do not add up to the number of kept
   * records.
   */
  public void verify()
  {
    int total = 0;
    for ( int i = 0; i < 16; i++ )
    {
      int count = getData(i).size();
      System.out.println( i + ": " + count );
      total += count;
    }
    if ( total != m_Data.size() )
      throw new RuntimeException("Oops");
  }
}
