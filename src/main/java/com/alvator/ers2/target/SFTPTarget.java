/*
 * Uploads report output to a server over SFTP using the JSch library. getOutputStream only wraps
 * the per-call properties in an SFTPOutputStream. Connecting, sending the buffered bytes and
 * disconnecting all happen inside that stream's close, so connection and transfer errors surface
 * as IOExceptions from close. MyUserInfo feeds the configured password to JSch for authentication.
 * main runs the whole path once against a host taken from system properties.
 */
package com.alvator.ers2.target;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.util.StringUtil;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SFTPTarget extends AbstractTarget {
	private static final String FILENAME = "filename";
	private static final String DIR = "dir";
	private static final String PORT = "port";
	private static final String HOST = "host";
	private static final String PASSWORD = "password";
	private static final String USER = "user";
	private static final String MIME_TYPE = "mime-type";
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("Test");
		SFTPTarget t = new SFTPTarget();
		t.setProperty(USER, "XXXXXXXX");
		t.setProperty(PASSWORD, "XXXXXXXX");
		// -Dsftp.host and -Dsftp.port point the try at another server, this machine's for one
		t.setProperty(HOST, System.getProperty("sftp.host", "sftp.example"));
		t.setProperty(PORT, System.getProperty("sftp.port", "171"));
		t.setProperty(DIR, "public_html/Temp");
		t.setProperty(FILENAME, "testfile.txt");
		System.out.println("Getting OutputStream");
		
		OutputStream os = t.getOutputStream(new HashMap<String,String>());
		System.out.println("Writing");
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os));
		pw.println("Hello World");
		pw.println("From SFTP");
		// Closing the writer closes the stream, which is the moment the upload actually happens.
		pw.close();
		System.out.println("Closed");
	}
	
	public Map<String, String> getRequiredPropertiesAndDefaults() {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put(HOST,"localhost");
		ret.put(PORT, "22");
		ret.put(USER, "");
		ret.put(PASSWORD, "");
		ret.put(DIR, "");
		ret.put(FILENAME, "");
		ret.put(MIME_TYPE, "${"+MIME_TYPE+"}");
		return Collections.unmodifiableMap(ret);
	}

	public String getType() {
		return "Target.SFTPTarget";
	}

	/**
	 * Answers JSch's authentication callbacks from a fixed password: promptPassword returning true
	 * makes JSch use getPassword, there is no key passphrase, and promptYesNo returning false
	 * answers no to any confirmation JSch asks, such as accepting an unknown host key.
	 */
	private static class MyUserInfo implements UserInfo {
        private String m_Password;

        /**
         * Instantiates a new my user info.
         *
         * @param password the password
         */
        public MyUserInfo(String password) {
			m_Password = password;		
		}
		
        public String getPassphrase() {
			return null;
		}

		public String getPassword() {
			return m_Password;
		}

        public boolean promptPassword(String message) {
			return true;
		}

		public boolean promptPassphrase(String message) {
			return true;
		}

		public boolean promptYesNo(String message) {
			return false;
		}

		public void showMessage(String message) {
			
		}
	}
	
	/**
	 * Collects all written bytes in memory; the SFTP transfer happens only on close.
	 */
	private class SFTPOutputStream extends ByteArrayOutputStream {
		private Map<String, String> m_LocalProperties;
		private SFTPTarget m_Config;
		private boolean m_Closed;
		
		/**
		 * Instantiates a new SFTP output stream.
		 *
		 * @param config the config
		 * @param properties the properties
		 */
		public SFTPOutputStream(SFTPTarget config,
				Map<String, String> properties) {
			m_LocalProperties = properties;
			m_Config = config;
		}

		public void close() throws IOException {
			if (m_Closed)
				return;
			// The flag is set before any work, so a second close returns at once even if the first
			// one failed part-way.
			m_Closed = true;
			super.close();
			String user = m_Config.getValue(USER, m_LocalProperties);
			String password = m_Config.getValue(PASSWORD, m_LocalProperties);
			String host = m_Config.getValue(HOST, m_LocalProperties);
			String port = m_Config.getValue(PORT, m_LocalProperties);
			String dir = m_Config.getValue(DIR, m_LocalProperties);
			String filename = m_Config.getValue(FILENAME, m_LocalProperties);
			// An empty filename becomes Report and is written back into the caller's map.
			if (StringUtil.isEmpty(filename)) {
				filename = "Report";
				m_LocalProperties.put(FILENAME, filename);
			}
			// Port defaults to 22 when empty; a value such as 22x is reported as an IOException
			// naming the bad text.
			int portNo = 22;
			if (StringUtil.notEmpty(port)) {
				try {
					portNo = Integer.parseInt(port);
				} catch (NumberFormatException ex) {
					throw new IOException("Can't parse port \"" + port + "\"");
				}
			}
				
			JSch jsch = new JSch();
			Session session = null;
			try {
			// Host keys are checked against ~/.ssh/known_hosts when that file exists; otherwise
			// JSch starts with no known hosts.
			File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
			if (knownHosts.isFile())
				jsch.setKnownHosts(knownHosts.getAbsolutePath());
			session = jsch.getSession(user, host, portNo);
			session.setUserInfo(new MyUserInfo(password));
				session.connect();
			Channel channel = session.openChannel("sftp");
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;
			// With dir public_html/Temp and filename testfile.txt the destination is
			// public_html/Temp/testfile.txt, left unchanged by addExtension because it already
			// holds a dot.
			String destination = addExtension(dir+"/"+filename);
			byte[] bytes = toByteArray();
			c.put(new ByteArrayInputStream(bytes), destination);
			c.exit();
				session.disconnect();
			} catch(SftpException ex) {
				throw new IOException("SFTP error: "+ex);
			} catch(JSchException ex) {
				throw new IOException("JSCH(SFTP) error: "+ex);
			} finally {
				if (session != null)
					session.disconnect();
			}
		}
		
		/**
		 * Adds the extension.
		 *
		 * @param filename the filename
		 * @return the string
		 */
		private String addExtension(String filename) {
			// Any dot in the whole path, including the directory part, counts as an existing
			// extension and skips the MIME-based one.
			if (filename.indexOf('.') < 0) {
				String mime = m_Config.getValue(MIME_TYPE, m_LocalProperties);
				if (mime!=null)
					return filename+MIMETypes.getExtension(mime);
			}
			return filename;
		}
	}
	
	public OutputStream getOutputStream(Map<String, String> properties)
			throws IOException {
		return new SFTPOutputStream(this, properties);
	}
	
	final static Logger m_Log = Logger.getLogger(SFTPTarget.class);
}
