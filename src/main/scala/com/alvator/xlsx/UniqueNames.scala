package com.alvator.xlsx

class UniqueNames {

  private val names = scala.collection.mutable.HashSet[String]()

  /**
   * Returns s the first time it is seen and otherwise the first unused s_N from N=1, so "a", "a"
   * yields "a", "a_1".
   */
  def getName(s: String): String =
    if (names.contains(s)) {
      val safe = getSafeName(s, 1)
      names += safe
      safe
    } else {
      names += s
      s
    }

  private def getSafeName(s: String, idx: Int): String = {
    val safe = s + "_" + idx
    // Skips suffixes already taken, so "a", "a_1", "a" yields "a_2".
    if (names.contains(safe)) getSafeName(s, idx + 1) else safe
  }

}
