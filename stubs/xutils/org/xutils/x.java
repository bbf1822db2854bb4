/*
 * Stand-in for the xUtils library's entry point (xUtils is not served by any registry): only
 * x.http(), the part that the app calls.
 */
package org.xutils;

import org.xutils.http.HttpManager;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
