package com.alvator.v2.notifier.service.plugin

import xml._
import com.alvator.v2._
import notifier._
import service.HttpClient
import http._
import org.apache.commons.httpclient._
import methods._
import com.alvator.v2.notifier.Message
import com.alvator.v2.notifier.PluginNotificationService


//notification service plugin that sends each message as an SMS through a SOAP web API.
class SMSRapidService(val name:String, val config:Node) extends PluginNotificationService with LoggingHelper {
  val serviceType = config.label
  val httpClient = new HttpClient
 
  val webAPI = XMLUtil.textOrFail(config,"@webAPI")
  val username = XMLUtil.textOrFail(config,"@userName")
  val pass = XMLUtil.textOrFail(config,"@password")
  val toMobiles = XMLUtil.textOrFail(config,"@toMobile").split(",")
  val senderID = XMLUtil.textOrFail(config,"@senderID")
  val smsType = XMLUtil.textOrFail(config,"@smsType")
  val timeoffset = XMLUtil.textOrFail(config,"@timeOffset")
  info("SMSRapidService configured with " + webAPI + ", " + username+","+ toMobiles.mkString(",")+ ","+senderID + "," + smsType + ","+timeoffset)

  def deliver(message :Message) :Unit ={
    val url = webAPI
    debug(url)
    for(toMobile <-toMobiles) {
      val xml = buildXML(message.body, toMobile.trim)
      val postMethod = new PostMethod(url)
      postMethod.setRequestEntity(new StringRequestEntity((xml.toString()), "text/xml", "UTF-8"))
      postMethod.setRequestHeader("Content-Type", "application/soap+xml; charset=utf-8")
      httpClient.execute(postMethod, new ResponseHandler[Unit]() {
        def onSuccess(method: HttpMethod) = {
          info("Message to " + toMobile + " is sent.")
        }
        override def onError(method: HttpMethod) = {
          error(method.getResponseBodyAsString())
          throw new Exception("")
        }
      })
    }
  }

  //Example: For Rapid SMS
  def buildXML(msg: String, mobile: String) = {
    <soap12:Envelope xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:soap12="http://www.w3.org/2003/05/soap-envelope">
      <soap12:Body>
        <SendSMS2 xmlns="http://tempuri.org/">
          <userName>{username}</userName>
          <password>{pass}</password>
          <toMobile>{mobile}</toMobile>
          <recipientName>notify</recipientName>
          <senderID>{senderID}</senderID>
          <smsText>{msg}</smsText>
          <SMSType>{smsType}</SMSType>
          <Apptype>Notifier</Apptype>
          <taskName>notify</taskName>
          <timeOffset>{timeoffset}</timeOffset>
          <priority>3</priority>
        </SendSMS2>
      </soap12:Body>
    </soap12:Envelope>
  }

 
}
