// Stand-in for Fast Android Networking's ANError (see AndroidNetworking in this folder):
// an HTTP error status, an unreachable host or a reply that is not JSON.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
