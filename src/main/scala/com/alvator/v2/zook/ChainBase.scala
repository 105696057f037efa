package com.alvator.v2.zook

import com.alvator.v2.LoggingHelper

/**
 * The base of the services of one domain: holds the domain's DomainKeeper, opened by init().
 */
class ChainBase(val domain: String) extends LoggingHelper {

  @volatile private var keeper: DomainKeeper = _

  /** Opens the domain's tree; fails when the domain does not exist. */
  def init(): Unit = {
    val k = new DomainKeeper(domain)
    if (!k.domainExists()) throw new IllegalStateException(s"Domain $domain not found in ${k.base}")
    keeper = k
    info(s"Domain $domain at ${k.root}")
  }

  /** The domain's tree; also given when init failed, so that domainExists can be asked. */
  def dk: DomainKeeper = {
    if (keeper == null) synchronized {
      if (keeper == null) keeper = new DomainKeeper(domain)
    }
    keeper
  }
}
