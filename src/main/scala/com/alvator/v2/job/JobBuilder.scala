package com.alvator.v2.job

import java.nio.charset.StandardCharsets.UTF_8

import scala.xml.Node

import com.alvator.arch.security.ISubjectHolder
import com.alvator.v2.zook.DomainKeeper

/**
 * Creates the nodes of a job request in the domain tree: an information node under
 * /job/info/USER, which the job runner fills in (see InfoWatcher), and the job itself under
 * /job/store/USER as <job info="INFO-PATH" token="TOKEN">BODY</job>, the body being the request
 * (data, report, output or chore element).
 */
object JobBuilder {

  val InfoRoot = "/job/info"
  val StoreRoot = "/job/store"

  /** Returns the paths of the information node and of the stored job. */
  def create(subjectHolder: ISubjectHolder, requestXML: Seq[Node])(implicit dk: DomainKeeper): (String, String) = {
    val user = userOf(subjectHolder)
    val token = Option(subjectHolder).flatMap(h => Option(h.getToken)).getOrElse("")
    val infoPath = dk.createSequential(s"$InfoRoot/$user/info-",
      toBytes(<job-info user={user} created={System.currentTimeMillis.toString}/>))
    val storePath = dk.createSequential(s"$StoreRoot/$user/job-",
      toBytes(<job info={infoPath} token={token}>{requestXML}</job>))
    (infoPath, storePath)
  }

  /** The XML as UTF-8 bytes. */
  def toBytes(n: Node): Array[Byte] = n.toString.getBytes(UTF_8)

  /** The user's name made fit for a node name; "anonymous" without a user. */
  private def userOf(subjectHolder: ISubjectHolder): String = {
    val name = Option(subjectHolder).flatMap(h => Option(h.getUserName)).map(_.trim).filter(_.nonEmpty)
    name.map(_.replace('/', '_').replaceAll("^\\.+", "_")).getOrElse("anonymous")
  }
}
