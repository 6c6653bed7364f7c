// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// only the members this app calls. A real form-encoded HTTP POST on a worker thread, the reply
// parsed as a JSONObject and handed to the listener on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
