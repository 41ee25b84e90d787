package app.net.core.http.request;

import app.log.Response2;

/**
 * The answer of one NetworkRequest, waited for: the request delivers its response here (off the main
 * thread), and getResponse blocks until it has come.
 */
public class RequestQueue {
    private Response2<String> response;

    public static RequestQueue create() {
        return new RequestQueue();
    }

    synchronized void deliver(Response2<String> response) {
        this.response = response;
        notifyAll();
    }

    public synchronized Response2<String> getResponse() throws InterruptedException {
        while (response == null) {
            wait();
        }
        return response;
    }
}
