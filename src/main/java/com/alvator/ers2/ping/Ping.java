/*
 * Answers discovery pings on a multicast group. start opens and joins a MulticastSocket, then
 * launches a daemon thread that runs run. That thread waits for datagrams whose bytes exactly
 * equal IN and answers each one with OUT, a separator and the reply message. The socket, group
 * address and thread are shared by start, run and stop, so port, address and timeout changes only
 * take effect on the next start. stop must end the thread before the socket is closed.
 */
package com.alvator.ers2.ping;

import com.alvator.arch.Elixir;
import com.alvator.jetty.IJettyLauncher;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class Ping implements
	PingMBean,
	Runnable {
    
    /**
     * These are the default port, group and timeout; the timeout is in milliseconds and bounds
     * each blocking receive.
     */
    private int m_Port = 7001;
    private String m_Address = "224.5.12.24";
    private int m_Timeout = 30000;
    private String m_ReplyMessage = "port=8080";

    private MulticastSocket m_Socket;
    private InetAddress m_InetAddress;
    private Thread m_Thread;
    
    /**
     * A datagram must match this request payload byte for byte, and have the same length, to get a
     * reply.
     */
    static final byte[] IN = {  // ElxPing - listener
	0x45, 0x6c, 0x78, 0x50, 0x69, 0x6e, 0x67
    };
 
    static final byte[] OUT = {  // ElxServer - reply
	0x45, 0x6c, 0x78, 0x53, 0x65, 0x72, 0x76, 0x65, 0x72
    };

    static final byte[] QUOTE = {  // :
	0x3a
    };    

    /**
     * The reply is OUT, then QUOTE, then the reply message bytes in the platform default charset;
     * for "port=8080" the array is OUT.length + 1 + 9 bytes long.
     */
    private byte[] getOutBytes() {
    	byte[] message = m_ReplyMessage.getBytes();
    	byte[] newByteArray = new byte[OUT.length + QUOTE.length + message.length];
    	System.arraycopy(OUT, 0, newByteArray, 0, OUT.length);
    	if (message.length > 0) {
    		System.arraycopy(QUOTE, 0, newByteArray, OUT.length, QUOTE.length);    		
    		System.arraycopy(message, 0, newByteArray, OUT.length + QUOTE.length, message.length);
    	}
    	return newByteArray;
    }

	@Override
	public void setPort(int port) {
		m_Port = port;
	}
	
	@Override
	public int getPort() {
		return m_Port;
	}

	@Override
	public void setAddress(String group) {
		m_Address = group;		
	}
	
	@Override
	public String getAddress() {
		return m_Address;
	}
	
	@Override
	public void setTimeout(int ms) {
		// Values below one second are raised to one second, so 500 becomes 1000; the timeout also
		// sets how long stop may wait for the listener to notice an interrupt.
		m_Timeout = Math.max(1000, ms);		
	}
	
	@Override
	public int getTimeout() {
		return m_Timeout;
	}
	
	@Override
    public void start() throws IOException {
        // Restarting tears down the previous socket and thread first, so two listeners never share
        // the port.
        if (m_Socket != null) {
            stop();
        }
        // Add jetty port into reply information
        IJettyLauncher launcher = Elixir.get(IJettyLauncher.class);
        assert launcher != null;
        // The reply carries the HTTP port of the launcher found in the registry, replacing any
        // earlier setReplyMessage value.
        setReplyMessage("port=" + launcher.getPort());        
        m_Log.info("Start Ping Listener with additonal reply information :" + getReplyMessage());
        m_Socket = new MulticastSocket(m_Port);
        try {
            m_InetAddress = InetAddress.getByName(m_Address);
            m_Socket.setSoTimeout(m_Timeout);
            m_Socket.joinGroup(m_InetAddress);
        } catch (IOException ex) {
            m_Socket.close();
            m_Socket = null;
            m_InetAddress = null;
            throw ex;
        }
        m_Thread = new Thread(this, "PingListener");
        m_Thread.setDaemon(true);
        m_Thread.start();
    }

	@Override
    public void run() {
        m_Log.info("PingListener thread running");
        byte[] buf = new byte[1024];
        DatagramPacket pack = new DatagramPacket(buf, buf.length);
        // Thread.interrupted clears the flag; because receive times out, the loop returns here
        // regularly and sees an interrupt from stop.
        while (!Thread.interrupted()) {            
            try {
                m_Socket.receive(pack);
                if (equal(IN, pack)) {                	
                    if (m_LogDebug) {
                        m_Log.debug("PingListener responding to ping from "
                                + pack.getAddress());
                    }
                    byte[] out = getOutBytes();
                    DatagramPacket reply = new DatagramPacket(
                            out, out.length,
                            m_InetAddress, m_Port);
                    m_Socket.send(reply);
                }
            } catch (SocketTimeoutException ex) {
                //ignore
            } catch (IOException ex) {
                m_Log.error("Error in receive/send: " + ex, ex);
            }
        }
        m_Log.info("PingListener thread stopped");
    }

	@Override
    public void stop() throws IOException {
        if (m_Socket != null) {
            m_Log.info("Stopping PingListener");
            // The thread is interrupted and then joined so it has left the loop before its socket
            // is closed; the join can last up to one timeout.
            m_Thread.interrupt();
            try {
                m_Thread.join();
                m_Log.info("PingListener thread stopped");
            } catch(InterruptedException ex) {
                m_Log.warn("Ping interrupted while waiting for thread");
            }
            try {
                m_Socket.leaveGroup(m_InetAddress);
                m_Socket.close();
            } finally {
                m_Socket = null;
                m_InetAddress = null;
            }
            m_Log.info("PingListener stopped");
        }
    }

    protected Thread getPingListener() {
        return m_Thread;
    }

	
	/**
	 * Only the received bytes are compared, starting at the packet's offset and running for its
	 * length, so a packet with extra or fewer bytes never matches.
	 */
	private static boolean equal(byte[] b1, DatagramPacket packet) {
		if (b1.length != packet.getLength()) {
    		return false;
    	}
    	byte[] data = packet.getData();
    	int offset = packet.getOffset();
    	for (int i = 0; i < b1.length; ++i) {
    		if (b1[i] != data[offset + i]) {
    			return false;
    		}
    	}
    	return true;
    }

	public void setReplyMessage(String message) {
		m_ReplyMessage = message;
		if (m_LogDebug)
			m_Log.debug("Reply message " + message);
		
	}
	
	public String getReplyMessage() {
		return this.m_ReplyMessage;
	}
    
    private static final Logger m_Log = Logger.getLogger(Ping.class);
    private static final boolean m_LogDebug = m_Log.isDebugEnabled();
}
