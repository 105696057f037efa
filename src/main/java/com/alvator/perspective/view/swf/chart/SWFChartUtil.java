/*
 * Classifies chart categories by their exact, case-sensitive names and picks the key/value source
 * adapter that fits a chart. getSource reads the chart's category, and for the XY category also
 * the chart's type. It then wraps the chart type in a CategorySource, BubbleSource or HLOCSource.
 */
package com.alvator.perspective.view.swf.chart;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.perspective.model.IKeyValueSource;

public class SWFChartUtil
{
   // Constants
   //
   public static final String AREA = "Area";
   public static final String COLUMN = "Column";
   public static final String LINE = "Line";
   public static final String BAR = "Bar";
   public static final String PIE = "Pie";
   public static final String XY = "XY";
   public static final String DATA = "Data";
   public static final String BUBBLE = "Bubble";
   public static final String STOCKS = "Stocks";

   // Methods
   //
   public static boolean isCategoryType(String name)
   {
      return (name.equals(AREA) ||
              name.equals(COLUMN) ||
              name.equals(LINE) ||
              name.equals(BAR));
   }

   public static boolean isPieType(String name)
   {
      return (name.equals(PIE));
   }

   public static boolean isXYCategory(String name)
   {
      return (name.equals(XY));
   }

   public static boolean isBubbleType(String name)
   {
      return (name.equals(BUBBLE));
   }

   public static boolean isDataCategory(String name)
   {
      return (name.equals(DATA));
   }

   public static boolean isStockCategory(String name)
   {
      return (name.equals(STOCKS));
   }

   public static IKeyValueSource getSource(Chart chart)
   {
      ChartType ct = chart.getChartType();
      String category = chart.getCategory();
      // Area, Column, Line, Bar, Pie and Data all use the category adapter, so the chart type must
      // implement ICategoryType or the cast throws.
      if (isCategoryType(category) || isPieType(category) || isDataCategory(category))
         return new CategorySource((ICategoryType) ct);
      else if (isXYCategory(category))
      {
         // Example: category XY with type Bubble gives a BubbleSource, while XY with any other
         // type gives a CategorySource.
         if (isBubbleType(chart.getType()))
            return new BubbleSource((BubbleType) ct);
         else
            return new CategorySource((ICategoryType) ct);
      }
      else if (isStockCategory(category))
         return new HLOCSource((HighLowType) ct);
      else
         return null;
   }
}
