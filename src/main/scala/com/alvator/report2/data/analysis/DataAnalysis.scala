/*
 * Runs a named analysis over a list of 2-D series: the companion's process compares the name with
 * each known analyzer's name, builds a fresh instance of the match and calls its process. An
 * unknown name, or an analyzer returning None, yields None. Result carries output series with one
 * statistics map per entry.
 */
package com.alvator.report2.data.analysis

import com.alvator.v2.LoggingHelper

trait DataAnalysis {
  def name: String

  def process(series: List[Array[Array[Double]]], params: Map[String, String]): Option[Result]
}

object DataAnalysis extends LoggingHelper {
  /**
   * Names that process recognises, in matching order.
   */
  val algorithms = {
    SimpleLinearRegression.name :: PolynomialFitterAnalyzer.name :: Nil
  }

  def process(series: List[Array[Array[Double]]])(name: String, params: Map[String, String]) =
    (name match {
      /* pick the analyzer whose name matches, then run it on the series */
      case _ if SimpleLinearRegression.name == name => {
        debug("Simple Linear Regression")
        Some(new SimpleLinearRegression)
      }
      case _ if PolynomialFitterAnalyzer.name == name => {
        debug("Polynomial Curve fitting")
        Some(new PolynomialFitterAnalyzer)
      }
      case _ => None
    }) flatMap {
      _.process(series, params)
    }
}

class Result(val series: List[Array[Array[Double]]], val statistics: List[Map[String, Number]])

object Result {
  /**
   * Tuple order matters: series first, then statistics.
   */
  def apply(dataInfo: (List[Array[Array[Double]]], List[Map[String, Number]])) =
    new Result(dataInfo._1, dataInfo._2)
}
