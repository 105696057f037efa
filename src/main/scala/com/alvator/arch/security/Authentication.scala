package com.alvator.arch.security

import com.alvator.arch.Elixir

/**
 * The credentials of the current user, as held by the registered ISubjectHolder.
 */
object Authentication {

  /**
   * The current user's name and group names; empty when no subject holder is registered or it
   * holds no subject.
   */
  def credentials: Set[String] = {
    val holder = Elixir.get(classOf[ISubjectHolder])
    if (holder == null) Set.empty
    else {
      val subject = holder.getSubject
      (SecurityHelper.getUserName(subject).toList ++ SecurityHelper.getGroupNames(subject)).toSet
    }
  }
}
