/*
 * Streams report output directly to a TCP endpoint given by host and port. The socket is opened
 * inside getOutputStream, so connection failures surface there. The returned stream is the
 * socket's own, so writes go straight to the network.
 */
package com.alvator.ers2.target;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SocketTarget extends AbstractTarget {
	
	private static final String PORT = "port";
	private static final String HOST = "host";	
		
	public Map<String, String> getRequiredPropertiesAndDefaults() {
		LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();
		ret.put(HOST,"localhost");
		ret.put(PORT,"8081");
		return Collections.unmodifiableMap(ret);
	}

	public String getType() {
		return "Target.SocketTarget";
	}
	
	public OutputStream getOutputStream(Map<String,String> properties) throws IOException {
		String name = getServer(properties);
		
		int port = getPort(properties);

		Socket sock = new Socket(name,port);
		
		OutputStream oos = sock.getOutputStream();
		
		m_Log.info("Opened "+name+":"+port+" for writing");
		
		// Closing the returned stream also closes the socket, so the caller owns the connection's
		// lifetime.
		return oos;		
	}
	
	/**
	 * Gets the server.
	 *
	 * @param properties the properties
	 * @return the server
	 */
	private String getServer(Map<String,String> properties) {
		return getValue(HOST,properties);
	}
	
	/**
	 * Gets the port.
	 *
	 * @param properties the properties
	 * @return the port
	 */
	private int getPort(Map<String,String> properties) {
		String port = getValue(PORT,properties);
		// A missing or non-numeric port makes parseInt throw NumberFormatException rather than
		// IOException.
		return Integer.parseInt(port);
	}
	
	final static Logger m_Log = Logger.getLogger(SocketTarget.class);
}
