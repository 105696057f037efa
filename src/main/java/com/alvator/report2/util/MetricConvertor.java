package com.alvator.report2.util;

/**
 * Converts between twips and points.
 */
public final class MetricConvertor {
   
   // Convert from one metric system to another
   
   static final int TWIPS_PER_POINT = 20;   // 20ths of a point
   static final int TWIPS_PER_INCH = 1440;
   /**
    * 1440 twips per inch divided by 2.54 cm per inch is about 566.9, rounded to 567.
    */
   static final int TWIPS_PER_CM = 567;     // 2.54 cm/in
   static final int PIXEL_PER_INCH = 72;

   /**
    * Integer division drops the remainder, so 30 twips gives 1 point.
    */
   public static int twipToPoint(int value) {
      return value/TWIPS_PER_POINT;
   }
   
   /**
    * Fractional input is accepted, but the result is truncated: "30.5" gives 1. A null or
    * non-numeric value throws.
    */
   public static int twipToPoint(String value) {
      return (int)(Double.valueOf(value)/TWIPS_PER_POINT);
   }
   
   public static int pointToTwip(int value) {      
      return value*TWIPS_PER_POINT;
   }
   
   public static int pointToTwip(String value) {
      return (int)(Double.valueOf(value)*TWIPS_PER_POINT);
   }    
   
   public static String pointToTwipString(int point) {
      return Integer.toString(point*TWIPS_PER_POINT);
   }
}
