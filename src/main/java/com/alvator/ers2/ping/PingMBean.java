/*
 * Management operations for the multicast ping listener: its port, group, receive timeout, start
 * and stop.
 */
package com.alvator.ers2.ping;

import java.io.IOException;

public interface PingMBean {
	  
    void setPort(int port);

    int getPort();

    void setAddress(String group);

    String getAddress();

    void setTimeout(int ms);

    int getTimeout();
    
    void start() throws IOException;

    void stop() throws IOException;    

}
