// Stand-in for Android Network Tools' PingResult (see Ping in the folder above).
package com.stealthcopter.networktools.ping;

public class PingResult {
    public boolean isReachable;
}
