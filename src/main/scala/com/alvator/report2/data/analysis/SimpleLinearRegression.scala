/*
 * Fits a least-squares line to each series of (x, y) rows using Commons Math SimpleRegression. It
 * returns each series' fitted points along with its fit statistics. Series are handled
 * independently and keep their input order.
 */
package com.alvator.report2.data.analysis

import com.alvator.v2.LoggingHelper
import org.apache.commons.math3.stat.regression.SimpleRegression

object SimpleLinearRegression {
  val name = "simple-linear-regression"
}

class SimpleLinearRegression extends DataAnalysis with LoggingHelper {
  val name = SimpleLinearRegression.name

  override def process(series: List[Array[Array[Double]]], params: Map[String, String] = Map.empty): Option[Result] = {
    val size = series.length
    val resultSeries = for (si <- 0 to (size - 1)) yield {
      val sr = new SimpleRegression
      val se = series(si)
      sr.addData(se)
      // Fitted points: each x paired with the regression's predicted y
      val result = for (i <- 0 to (se.length - 1)) yield {
        val x = se(i)(0)
        val y = sr.predict(x)
        Array(x, y)
      }
      // If computing significance throws, the error is logged and 0 is reported in its place.
      val stats: Map[String, Number] = Map(
        "slope" -> sr.getSlope,
        "intercept" -> sr.getIntercept,
        "count" -> sr.getN,
        "intercept-standard-error" -> sr.getInterceptStdErr,
        "slope-standard-error" -> sr.getSlopeStdErr,
        "significance" -> (try{sr.getSignificance: Number} catch{case t: Throwable => error("Get significance error ", t); 0: Number}),
        "mean-square-error" -> sr.getMeanSquareError
      )
      (result.toArray, stats)
    }

    // unzip splits the per-series pairs into two lists, fitted-point arrays and statistic maps,
    // both in input order.
    Some(Result(resultSeries.toList.unzip))
  }
}
