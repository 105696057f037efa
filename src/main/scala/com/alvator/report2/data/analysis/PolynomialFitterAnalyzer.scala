/*
 * Fits a least-squares polynomial to each input series and returns the fitted curve with its
 * coefficients. The companion object turns an optimizer name into a commons-math optimizer.
 * process builds that optimizer once and hands it to a new PolynomialFitter for each series. Each
 * series yields the fitted y at every original x plus a coefficient map, and these pairs are
 * unzipped into one Result.
 */
package com.alvator.report2.data.analysis

import com.alvator.v2.LoggingHelper

import org.apache.commons.math3.analysis._
import polynomials._
import org.apache.commons.math3.optimization.fitting._
import org.apache.commons.math3.optimization.general._

/*
 * ---------------------------- Data Analysis Implementations ------------
 */

object PolynomialFitterAnalyzer extends LoggingHelper {
  val name = "polynomial-fitting-analyser"

  /**
   * Unknown or empty names fall back to Levenberg-Marquardt. The boolean passed to
   * GaussNewtonOptimizer chooses LU (true) or QR (false) decomposition, so plain gauss-newton
   * behaves like gauss-newton-lu.
   */
  def optimizer(name: String) = name match {
    case "gauss-newton-lu" => {
      debug(() => "Gassnewton Newton Optimizer with LU decomposition.")
      new GaussNewtonOptimizer(true)
    }
    case "gauss-newton-qr" => {
      debug(() => "Gassnewton Newton Optimizer with QR decomposition.")
      new GaussNewtonOptimizer(false)
    }
    case "gauss-newton" => {
      debug(() => "Gassnewton Newton Optimizer with LU decomposition.")
      new GaussNewtonOptimizer(true) // use LU by default
    }
    case "levenberg-marquardt" => {
      debug(() => "LevenbergtMarquardt Optimizer.")
      new LevenbergMarquardtOptimizer()
    }
    case _ => {
      debug(() => "Using LevenbergtMarquardt Optimizer.")
      new LevenbergMarquardtOptimizer()
    }
  }
}

class PolynomialFitterAnalyzer extends DataAnalysis with LoggingHelper {
  val name = PolynomialFitterAnalyzer.name
  override def process(series: List[Array[Array[Double]]], params: Map[String, String] = Map.empty): Option[Result] = {

    // A missing degree means a straight-line fit, and a non-integer value makes toInt throw.
    val degree = params.get("degree").getOrElse("1").toInt
    val optimizer =
      PolynomialFitterAnalyzer.optimizer(params.get("optimizer").getOrElse(""))
    debug(() => "Optimizer used " + optimizer.getClass.getName)

    val size = series.length

    val resultSeries = (0 to size - 1).map { si =>
      val fitter = new PolynomialFitter(degree, optimizer);
      val se = series(si)
      se.map {
        case pair => {
          // Column 0 of each row is x and column 1 is y, and any further columns are ignored.
          fitter.addObservedPoint(pair(0), pair(1));
        }
      }

      val parameters = fitter.fit();
      // construct and return the result
      val fitFn = new PolynomialFunction(parameters);

      val result = (0 to se.length - 1).map { i =>
        val x = se(i)(0)
        val y = fitFn.value(x)
        Array(x, y)
      }.toArray

      // Coefficients come lowest order first, so degree 1 gives coefficient0 as the intercept and
      // coefficient1 as the slope.
      val coefficients = (0 to parameters.length - 1).map { i =>
        ("coefficient" + i) -> (parameters(i): java.lang.Number)
      }.toMap

      val map = coefficients + ("degree" -> (degree: java.lang.Integer))

      Pair(result, map)

    }.toList

    // An empty series list gives a Result holding two empty lists.
    Some(Result(resultSeries.unzip))
  }
}
