package com.bytedance.sdk.openadsdk.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResourceManifest {

    public final RequestLine requestLine;

    public final List<Header> headers;

    public final ResourceSpec spec;

    public ResourceManifest(RequestLine requestLine, List<Header> headers,
            ResourceSpec spec) {
        this.requestLine = requestLine;
        this.headers = headers;
        this.spec = spec;
    }

    public static ResourceManifest parse(InputStream is) throws ManifestParseException,
            IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                HttpUtils.charset));
        String line;
        ArrayList<Header> headers = new ArrayList<>();
        RequestLine requestLine = null;
        while(!TextUtils.isEmpty(line = reader.readLine())) {
            line = line.trim();
            if(requestLine == null) {
                requestLine = RequestLine.parse(line);
            } else {
                headers.add(Header.parse(line));
            }
        }
        if(requestLine == null) {
            throw new ManifestParseException(StringDecoder.decode(""));
        } else {
            return new ResourceManifest(requestLine, headers,
                    ResourceSpec.parseSpec(requestLine, headers));
        }
    }

    /**
     * 从现有的域名列表产生查询URL
     * @param urls 域名列表,会根据查询URL最大长度限制,可能会被修改
     */
    public static String buildQueryUrl(final String uuid, final String url,
                               List<String> urls) {
        StringBuilder sb = new StringBuilder(512);
        String query = null;
        do {
            if(query != null) {
                if(urls.size() == 1) {
                    return null;
                }
                urls.remove(urls.size() - 1);
            }
            query = buildQuery(sb, uuid, url, urls);
        } while(query.length() > 3072);
        return query;
    }

    public static String buildQuery(StringBuilder sb, final String uuid,
                              final String url, List<String> urls) {
        sb.delete(0, sb.length());
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(Uri.encode(uuid));
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(Uri.encode(url));
        final int urlsSize = urls.size();
        for(int i=0; i<urlsSize; ++i) {
            sb.append(StringDecoder.decode(""));
            sb.append(StringDecoder.decode(""));
            sb.append(i);
            sb.append(StringDecoder.decode(""));
            sb.append(Uri.encode(urls.get(i)));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + requestLine
                + StringDecoder.decode("") + headers
                + StringDecoder.decode("") + spec
                + '}';
    }

    public static final class RequestLine {

        public final String method;

        public final String url;

        public final String protocol;

        public RequestLine(String method, String url, String protocol) {
            this.method = method;
            this.url = url;
            this.protocol = protocol;
        }

        public static RequestLine parse(String line)  throws ManifestParseException {
            int index;
            if((index = line.indexOf(' ')) == -1) {
                throw new ManifestParseException(StringDecoder.decode("") + line);
            }
            int lastIndex;
            if((lastIndex = line.lastIndexOf(' ')) <= index) {
                throw new ManifestParseException(StringDecoder.decode("") + line);
            }
            final String method = line.substring(0, index).trim();
            final String url = line.substring(index+1, lastIndex).trim();
            final String protocol = line.substring(lastIndex+1).trim();
            if(method.length() == 0 || url.length() == 0 ||
                    protocol.length() == 0) {
                throw new ManifestParseException(StringDecoder.decode("") + line);
            }
            return  new RequestLine(method, url, protocol);
        }

        @Override
        public final String toString() {
            return StringDecoder.decode("") + method + '\'' +
                    StringDecoder.decode("") + url + '\'' +
                    StringDecoder.decode("") + protocol + '\'' +
                    '}';
        }

    }

    public static final class Header {

        public final String name;

        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public static Header parse(String line) throws ManifestParseException {
            int index;
            if((index = line.indexOf(StringDecoder.decode(""))) == -1) {
                throw new ManifestParseException(StringDecoder.decode("") + line);
            }
            final String name = line.substring(0, index).trim();
            final String value = line.substring(index+1).trim();
            if(name.length() == 0 || value.length() == 0) {
                throw new ManifestParseException(StringDecoder.decode("") + line);
            }
            return new Header(name, value);
        }

        @Override
        public final String toString() {
            return StringDecoder.decode("") + name + '\'' +
                    StringDecoder.decode("") + value + '\'' +
                    '}';
        }

    }

    public static final class ResourceSpec {

        public final int flag;

        public final String primaryKey;

        public final String secondaryKey;

        public final int rangeStart;

        public final int rangeEnd;

        public final String directive;

        public final List<String> urls;

        public ResourceSpec(int flag, String primaryKey, String secondaryKey,
                     int rangeStart, int rangeEnd, String directive, List<String> urls) {
            this.flag = flag;
            this.primaryKey = primaryKey;
            this.secondaryKey = secondaryKey;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.directive = directive;
            this.urls = urls;
        }

        public static ResourceSpec parseSpec(RequestLine firstLine, List<Header> headers)
                throws ManifestParseException {
            final int qIndex;
            if ((qIndex = firstLine.url.indexOf(StringDecoder.decode(""))) == -1) {
                throw new ManifestParseException(StringDecoder.decode("") + firstLine.url);
            }
            final ArrayList<String> urls = new ArrayList<>();
            final String[] queryParams = firstLine.url.substring(qIndex + 1).split(StringDecoder.decode(""));
            String directive = null;
            String uuid = null;
            String url = null;
            int flag = 0;
            for (String p : queryParams) {
                String[] pCombo = p.split(StringDecoder.decode(""));
                if (pCombo.length == 2) {
                    if (StringDecoder.decode("").equals(pCombo[0])) {
                        uuid = Uri.decode(pCombo[1]);
                    } else if (StringDecoder.decode("").equals(pCombo[0])) {
                        url = Uri.decode(pCombo[1]);
                    } else if (pCombo[0].startsWith(StringDecoder.decode(""))) {
                        urls.add(Uri.decode(pCombo[1]));
                    } else if (StringDecoder.decode("").equals(pCombo[0])) {
                        int intVal = HttpUtils.parseIntOrZero(pCombo[1]);
                        if (intVal == 1) {
                            flag = 1;
                        }
                    }
                }
            }
            if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(url)) {
                throw new ManifestParseException(StringDecoder.decode("") + firstLine.url);
            }
            int rangeStart = 0, rangeEnd = 0;
            if(headers != null) {
                for (Header header : headers) {
                    if(header != null) {
                        if (StringDecoder.decode("").equalsIgnoreCase(header.name)) {
                            int index = header.value.indexOf(StringDecoder.decode(""));
                            if (index == -1) {
                                throw new ManifestParseException(StringDecoder.decode("") + header.value);
                            }
                            String rangeType = header.value.substring(0, index).trim();
                            if (!StringDecoder.decode("").equalsIgnoreCase(rangeType)) {
                                throw new ManifestParseException(StringDecoder.decode("") + header.value);
                            }
                            String rangeStr = header.value.substring(index + 1);
                            if (rangeStr.contains(StringDecoder.decode(""))) {
                                throw new ManifestParseException(StringDecoder.decode("") + header.value);
                            }
                            index = rangeStr.indexOf(StringDecoder.decode(""));
                            if (index == -1) {
                                throw new ManifestParseException(StringDecoder.decode("") + header.value);
                            }
                            String start = rangeStr.substring(0, index).trim();
                            String end = rangeStr.substring(index + 1).trim();
                            try {
                                if (start.length() > 0) {
                                    rangeStart = Integer.parseInt(start);
                                }
                                if (end.length() > 0) {
                                    rangeEnd = Integer.parseInt(end);
                                    if (rangeStart > rangeEnd) {
                                        throw new ManifestParseException(StringDecoder.decode("") + header.value);
                                    }
                                }
                            } catch (NumberFormatException ex) {
                                throw new ManifestParseException(StringDecoder.decode("") + header.value);
                            }
                            directive = header.value;
                        }
                    }
                }
            }
            if (urls.isEmpty()) {
                throw new ManifestParseException(StringDecoder.decode("") + firstLine.url);
            }
            return new ResourceSpec(flag, uuid, url, rangeStart, rangeEnd,
                    directive, urls);
        }

        @Override
        public final String toString() {
            return StringDecoder.decode("") + flag +
                    StringDecoder.decode("") + primaryKey + '\'' +
                    StringDecoder.decode("") + secondaryKey + '\'' +
                    StringDecoder.decode("") + rangeStart +
                    StringDecoder.decode("") + rangeEnd +
                    StringDecoder.decode("") + urls +
                    '}';
        }

    }

    public static final class ManifestParseException extends Exception {

        public ManifestParseException(String error) {
            super(error);
        }

    }

}
