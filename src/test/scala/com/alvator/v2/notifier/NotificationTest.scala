package com.alvator.v2.notifier

import java.io.{File, InputStream}
import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import org.junit.{After, Assert, Before, Test}
import org.subethamail.smtp.helper.SimpleMessageListener
import org.subethamail.smtp.server.SMTPServer

import com.alvator.ers2.notification.Notification

/**
 * The server's notification service, set up from its configuration file as the Notification
 * MBean sets it up: an "smtp" service delivers a notification as a mail to an SMTP server on the
 * loopback address, to the service's default recipients; a "twitter" service posts it as a status
 * through twitter4j, whose REST base URL (setting twitter4j.restBaseURL) points at a receiver on
 * loopback; an SMS plugin service posts it as a SOAP request to its configured webAPI, one per
 * mobile number. The HTTP receiver here plays both outside services.
 */
class NotificationTest {
  import NotificationTest._
  private val received = new LinkedBlockingQueue[(String, String, String)]
  private var smtp: SMTPServer = _
  private var dir: File = _

  @Before def setUp(): Unit = {
    smtp = SMTPServer.port(0).bindAddress(java.net.InetAddress.getLoopbackAddress)
      .simpleMessageListener(new SimpleMessageListener {
        def accept(from: String, to: String): Boolean = true
        def deliver(from: String, to: String, data: InputStream): Unit =
          received.put((from, to, new String(readAll(data), StandardCharsets.ISO_8859_1)))
      }).build()
    smtp.start()
    dir = Files.createTempDirectory("notification").toFile
    // read once, when twitter4j's configuration first loads
    System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + http.getAddress.getPort + "/1.1/")
  }

  @After def tearDown(): Unit = {
    smtp.stop()
    dir.listFiles.foreach(_.delete())
    dir.delete()
  }

  @Test def smtpServiceMailsTheNotification(): Unit = {
    val config = new File(dir, "smtp.xml")
    val xml = <smtp name="ops-mail" smtpHost="127.0.0.1" smtpPort={ smtp.getPortAllocated.toString }
                    connectionTimeout="5000" from="server@example.com" to="ops@example.com"/>
    Files.write(config.toPath, xml.toString.getBytes(StandardCharsets.UTF_8))

    val mbean = new Notification
    mbean.setConfigPath(config.getAbsolutePath)
    mbean.start()
    Assert.assertEquals("ops-mail", mbean.getName())
    Assert.assertEquals("smtp", mbean.getServiceType())

    Notification.notify("ops-mail", "Job failed", "The job /samples/loop.job failed")
    val (from, to, data) = Option(received.poll(20, TimeUnit.SECONDS)).getOrElse(throw new AssertionError("no mail"))
    Assert.assertEquals("server@example.com", from)
    Assert.assertEquals("ops@example.com", to)
    Assert.assertTrue(data, data.contains("Subject: Job failed"))
    Assert.assertTrue(data, data.contains("The job /samples/loop.job failed timestamp is "))
  }

  private def load(file: String, xml: scala.xml.Elem): Notification = {
    val config = new File(dir, file)
    Files.write(config.toPath, xml.toString.getBytes(StandardCharsets.UTF_8))
    val mbean = new Notification
    mbean.setConfigPath(config.getAbsolutePath)
    mbean.start()
    mbean
  }

  private def request(): (String, String, String) =
    Option(requests.poll(20, TimeUnit.SECONDS)).getOrElse(throw new AssertionError("no request"))

  @Test def twitterServiceTweetsTheNotification(): Unit = {
    val mbean = load("twitter.xml", <twitter name="ops-tweets" encrypted="false" consumerKey="ck"
                                             consumerSecret="cs" tokenKey="tk" tokenSecret="ts"/>)
    Assert.assertEquals("twitter", mbean.getServiceType())

    Notification.notify("ops-tweets", "Job failed", "The job /samples/loop.job failed")
    val (path, auth, body) = request()
    Assert.assertEquals("/1.1/statuses/update.json", path)
    Assert.assertTrue(auth, auth.startsWith("OAuth ") && auth.contains("oauth_consumer_key=\"ck\"")
      && auth.contains("oauth_token=\"tk\""))
    val status = URLDecoder.decode(body, "UTF-8")
    Assert.assertTrue(status, status.startsWith("status=The job /samples/loop.job failed timestamp is "))
  }

  @Test def smsPluginPostsOneRequestPerMobile(): Unit = {
    val api = "http://127.0.0.1:" + http.getAddress.getPort + "/sms/Service.asmx"
    val mbean = load("sms.xml", <sms name="ops-sms" class="com.alvator.v2.notifier.service.plugin.SMSRapidService"
                                     webAPI={ api } userName="ops" password="secret" toMobile="+6500000001, +6500000002"
                                     senderID="ERS" smsType="1" timeOffset="8"/>)
    Assert.assertEquals("sms", mbean.getServiceType())

    Notification.notify("ops-sms", "Job failed", "The job /samples/loop.job failed")
    for (mobile <- Seq("+6500000001", "+6500000002")) {
      val (path, _, body) = request()
      Assert.assertEquals("/sms/Service.asmx", path)
      val sms = scala.xml.XML.loadString(body) \\ "SendSMS2"
      Assert.assertEquals(mobile, (sms \ "toMobile").text)
      Assert.assertEquals("ops", (sms \ "userName").text)
      Assert.assertTrue(body, (sms \ "smsText").text.startsWith("The job /samples/loop.job failed timestamp is "))
    }
    Assert.assertNull(requests.poll(1, TimeUnit.SECONDS))
  }
}

object NotificationTest {
  /** (path, Authorization header, body) of each request the HTTP receiver got. */
  val requests = new LinkedBlockingQueue[(String, String, String)]
  /** The HTTP receiver, one for the JVM (twitter4j keeps the first base URL it reads). */
  lazy val http: HttpServer = {
    val http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, 0), 0)
    http.createContext("/", (ex: HttpExchange) => {
      val body = new String(NotificationTest.readAll(ex.getRequestBody), StandardCharsets.UTF_8)
      requests.put((ex.getRequestURI.getPath, ex.getRequestHeaders.getFirst("Authorization"), body))
      // a status as the tweet API answers an update; the SOAP gateway's answer is not read
      val reply = ("{\"created_at\":\"Mon Dec 14 21:00:00 +0000 2026\",\"id\":1,\"text\":\"ok\","
        + "\"user\":{\"id\":7,\"name\":\"Ops\",\"screen_name\":\"ops\"}}").getBytes(StandardCharsets.UTF_8)
      ex.getResponseHeaders.add("Content-Type", "application/json")
      ex.sendResponseHeaders(200, reply.length)
      ex.getResponseBody.write(reply)
      ex.close()
    })
    http.start()
    http
  }

  def readAll(in: InputStream): Array[Byte] = {
    val out = new java.io.ByteArrayOutputStream
    val buf = new Array[Byte](4096)
    Iterator.continually(in.read(buf)).takeWhile(_ > 0).foreach(out.write(buf, 0, _))
    out.toByteArray
  }
}
