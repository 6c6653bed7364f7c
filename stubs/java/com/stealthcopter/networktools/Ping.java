// Stand-in for Android Network Tools' Ping, which no registry here serves: only the members this
// app calls. The check is a real one, a TCP connection to the address within the time-out; the
// app's server addresses carry a port ("host:port"), without one port 80 is tried.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Ping {
    private final InetAddress address;
    private final int port;
    private int timeOutMillis = 1000;

    private Ping(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public static Ping onAddress(String address) throws UnknownHostException {
        if (address == null || address.isEmpty()) {
            throw new UnknownHostException("no address");
        }
        int colon = address.lastIndexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port = colon < 0 ? 80 : Integer.parseInt(address.substring(colon + 1));
        return new Ping(InetAddress.getByName(host), port);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public PingResult doPing() {
        PingResult result = new PingResult();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), timeOutMillis);
            result.isReachable = true;
        } catch (Exception e) {
            result.isReachable = false;
        }
        return result;
    }
}
