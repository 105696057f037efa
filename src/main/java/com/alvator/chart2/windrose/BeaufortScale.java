package com.alvator.chart2.windrose;

/**
 * Maps a wind velocity in metres per second to its Beaufort force, 0 (calm) to 12 (hurricane).
 * The bands match the default legend labels of WindRosePlot.
 */
public class BeaufortScale
{
  /**
   * Lowest velocity of forces 1..12, in metres per second.
   */
  private static final double[] LOWER_BOUNDS =
  {
    0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7
  };

  /**
   * Returns the Beaufort force for the velocity. Velocities below 0.3 (and NaN) are calm, 32.7
   * and above are force 12.
   */
  public int getBucket(double velocity)
  {
    int bucket = 0;
    for (int i = 0; i < LOWER_BOUNDS.length; i++)
    {
      if (velocity >= LOWER_BOUNDS[i])
        bucket = i + 1;
      else
        break;
    }
    return bucket;
  }
}
