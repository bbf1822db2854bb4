/*
 * Stand-in for xUtils' RequestParams: a URL and the form fields of a POST body, in order.
 */
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    final List<String[]> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }
}
