package com.bytedance.sdk.openadsdk.proxy;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 对指定的主机和端口不使用代理,其余请求交给原有的默认选择器
 */
public class HostProxySelector extends ProxySelector {

    public static final List<Proxy> noProxy =
            Collections.singletonList(Proxy.NO_PROXY);

    public final String host;

    public final int port;

    public final ProxySelector systemSelector;

    public HostProxySelector(String host, int port) {
        this.host = host;
        this.port = port;

        systemSelector = ProxySelector.getDefault();
    }

    public static void install(String host, int port) {
        ProxySelector.setDefault(new HostProxySelector(host, port));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        systemSelector.connectFailed(uri, sa, ioe);
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            if(host.equalsIgnoreCase(uri.getHost()) && port == uri.getPort()) {
                return noProxy;
            } else {
                return systemSelector.select(uri);
            }
        }
    }

}
