package com.alvator.v2.notifier

import java.io.{File, InputStream}
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import org.junit.{After, Assert, Before, Test}
import org.subethamail.smtp.helper.SimpleMessageListener
import org.subethamail.smtp.server.SMTPServer

import com.alvator.ers2.notification.Notification

/**
 * The server's notification service, set up from its configuration file as the Notification
 * MBean sets it up: an "smtp" service delivers a notification as a mail to an SMTP server on the
 * loopback address, to the service's default recipients.
 */
class NotificationTest {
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
  }

  @After def tearDown(): Unit = {
    smtp.stop()
    dir.listFiles.foreach(_.delete())
    dir.delete()
  }

  private def readAll(in: InputStream): Array[Byte] = {
    val out = new java.io.ByteArrayOutputStream
    val buf = new Array[Byte](4096)
    Iterator.continually(in.read(buf)).takeWhile(_ > 0).foreach(out.write(buf, 0, _))
    out.toByteArray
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
}
