package com.alvator.v2.mail

import java.util.{ArrayList, List => JList}

/**
 * Splitting of address lists as written in mail settings ("a@x.com, b@y.com; c@z.com").
 */
object EmailAddressUtil {

  /**
   * The addresses of a list separated by ',' or ';', trimmed, empty entries dropped. A null or
   * blank list gives an empty list.
   */
  def splitAddressList(addressList: String): JList[String] = {
    val result = new ArrayList[String]()
    if (addressList != null) {
      for (a <- addressList.split("[,;]"); t = a.trim if t.nonEmpty) result.add(t)
    }
    result
  }
}
