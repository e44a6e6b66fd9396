// Stand-in for the Fast Android Networking library: a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
