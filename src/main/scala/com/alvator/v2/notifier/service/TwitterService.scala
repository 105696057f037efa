/*
 * Builds a Twitter-backed notification service from an XML setting node and posts message bodies
 * as tweets. The companion reads the name, consumer and token attributes, decrypting both secrets
 * through CryptUtil when the encrypted attribute is true. The case class sets up one twitter4j
 * client at construction, which deliver reuses for every post.
 */
package com.alvator.v2.notifier.service

import com.alvator.v2._
import com.alvator.v2.notifier._
import scala.xml.Node
import twitter4j._
import twitter4j.auth.AccessToken
import TwitterService._

object TwitterService {
  case class TweetConfig(consumer: Pair[String, String], token: Pair[String, String])

  val serviceType = "twitter"
  val factory = new TwitterFactory()

  def decryptSecret(secret: String)(implicit encrypted: Boolean): String =
    if (encrypted) crypt.CryptUtil.decrypt(secret) else secret

  def apply(setting: Node): TwitterService = {
    val name = XMLUtil.textOrFail(setting, "@name")
    // The implicit flag feeds both decryptSecret calls below; toBoolean throws unless the text is
    // "true" or "false", ignoring case.
    implicit val encrypted = XMLUtil.textOrFail(setting, "@encrypted").toBoolean
    val consumerValues = Pair(XMLUtil.textOrFail(setting, "@consumerKey"),
                              decryptSecret(XMLUtil.textOrFail(setting, "@consumerSecret")))
    val tokenValues = Pair(XMLUtil.textOrFail(setting, "@tokenKey"),
                           decryptSecret(XMLUtil.textOrFail(setting, "@tokenSecret")))
    new TwitterService(name, TweetConfig(consumerValues, tokenValues))
  }
}

case class TwitterService(name: String, config: TweetConfig) extends NotificationService with LoggingHelper {
  val serviceType = TwitterService.serviceType
  val accessToken = new AccessToken(config.token._1, config.token._2)
  /**
   * If client setup throws, the error is logged and twitter is None, so deliver posts nothing.
   */
  val twitter = try {
    val tw = factory.getInstance
    tw.setOAuthConsumer(config.consumer._1, config.consumer._2)
    tw.setOAuthAccessToken(accessToken)
    Option(tw)
  } catch {
    case ex: Throwable ⇒ {
      error("TwitterService create error, " + ex.getMessage, ex)
      None
    }
  }

  def deliver(message: Message): Unit = {
    // A 150-character body is cut to its first 140 characters, while a 90-character body is kept
    // whole.
    val subStringLen = message.body.length() match {
      case x if x > 140 ⇒ {
        warn("message is longer than 140 characters is truncated, twitter service:" + name)
        140
      }
      case y ⇒ y
    }
    val msg = message.body.substring(0, subStringLen)
    twitter foreach { tweet ⇒
      // An empty body only logs a warning, and no tweet is sent.
      if (!msg.isEmpty()) {
        val status = tweet.updateStatus(msg)
        debug("tweet status:" + status.getUser + ",  " + status.getCreatedAt)
      } else {
        warn("no message")
      }
    }
  }
}
