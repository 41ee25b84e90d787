/*
 * Abstract HTTP response used by the fetchers. It holds the request metadata and a header list
 * that subclasses fill in. It also gives a shared header lookup and a mapping from status codes to
 * message text, for subclasses to build their status message.
 */
package com.bytedance.sdk.openadsdk.j.net;

import com.bytedance.sdk.openadsdk.proxy.ResourceManifest.Header;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.InputStream;
import java.util.List;

public abstract class NetResponse {

    /**
     * The request metadata this response answers, as set by the subclass constructor.
     */
    public ResponseMeta request;
    /**
     * Filled by subclasses. It may be null or empty, and getHeader handles both cases.
     */
    public List<Header> headers;

    /**
     * Compares names with equals, so matching is exact and case-sensitive: "Content-Type" does not
     * match "content-type". With duplicate names the first entry in list order wins. A null name,
     * a null list or an empty list returns null.
     */
    public Header getHeader(String name) {
        if (name == null) {
            return null;
        }
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if (name.equals(header.name)) {
                    return header;
                }
            }
        }
        return null;
    }

    public abstract boolean isSuccessful();

    public abstract int getStatusCode();

    public abstract String getContentType();

    public abstract String getHeaderOrDefault(String name, String defValue);

    /**
     * Only codes 200–206, 300–305, 400–415 and 500–505 have a case, and each gets its own decoded
     * text. Any other code, such as 207, 416 or 0, falls through the switch and returns the
     * initial empty string.
     */
    public String messageForStatus(int code) {
        String rlt = "";
        switch (code) {
            case 200:
                rlt = StringDecoder.decode("");
                break;
            case 201:
                rlt = StringDecoder.decode("");
                break;
            case 202:
                rlt = StringDecoder.decode("");
                break;
            case 203:
                rlt = StringDecoder.decode("");
                break;
            case 204:
                rlt = StringDecoder.decode("");
                break;
            case 205:
                rlt = StringDecoder.decode("");
                break;
            case 206:
                rlt = StringDecoder.decode("");
                break;

            case 300:
                rlt = StringDecoder.decode("");
                break;
            case 301:
                rlt = StringDecoder.decode("");
                break;
            case 302:
                rlt = StringDecoder.decode("");
                break;
            case 303:
                rlt = StringDecoder.decode("");
                break;
            case 304:
                rlt = StringDecoder.decode("");
                break;
            case 305:
                rlt = StringDecoder.decode("");
                break;

            case 400:
                rlt = StringDecoder.decode("");
                break;
            case 401:
                rlt = StringDecoder.decode("");
                break;
            case 402:
                rlt = StringDecoder.decode("");
                break;
            case 403:
                rlt = StringDecoder.decode("");
                break;
            case 404:
                rlt = StringDecoder.decode("");
                break;
            case 405:
                rlt = StringDecoder.decode("");
                break;
            case 406:
                rlt = StringDecoder.decode("");
                break;
            case 407:
                rlt = StringDecoder.decode("");
                break;
            case 408:
                rlt = StringDecoder.decode("");
                break;
            case 409:
                rlt = StringDecoder.decode("");
                break;
            case 410:
                rlt = StringDecoder.decode("");
                break;
            case 411:
                rlt = StringDecoder.decode("");
                break;
            case 412:
                rlt = StringDecoder.decode("");
                break;
            case 413:
                rlt = StringDecoder.decode("");
                break;
            case 414:
                rlt = StringDecoder.decode("");
                break;
            case 415:
                rlt = StringDecoder.decode("");
                break;
            case 500:
                rlt = StringDecoder.decode("");
                break;
            case 501:
                rlt = StringDecoder.decode("");
                break;
            case 502:
                rlt = StringDecoder.decode("");
                break;
            case 503:
                rlt = StringDecoder.decode("");
                break;
            case 504:
                rlt = StringDecoder.decode("");
                break;
            case 505:
                rlt = StringDecoder.decode("");
                break;

        }
        return rlt;
    }

    /**
     * Subclasses return the list built in their constructor.
     */
    public abstract List<Header> getHeaders();

    public abstract InputStream getBody();

    /**
     * DelegatingResponse builds this from messageForStatus on its status code.
     */
    public abstract String getStatusMessage();

    /**
     * Returns the metadata stored in request, which may be null if a subclass never set it.
     */
    public ResponseMeta getRequest() {
        return request;
    }


}
