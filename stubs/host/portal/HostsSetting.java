/*
 * The setting that points the app's fixed https hosts at this machine: every https request goes to
 * the driver portal stand-in whose base URL the system property portal.url gives. It stands in for
 * the network between the device and the servers.
 */
package portal;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class HostsSetting {

    private HostsSetting() {
    }

    /** A JVM takes one URLStreamHandlerFactory, so this installs it once. */
    public static synchronized void install() {
        if (System.getProperty("portal.hosts.installed") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ToPortal() : null);
        System.setProperty("portal.hosts.installed", "true");
    }

    private static final class ToPortal extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return new PortalConnection(new URL(System.getProperty("portal.url") + url.getFile()));
        }
    }

    /**
     * Android's HTTP stack drops one trailing line break from a header value (Base64.DEFAULT ends
     * with one); the JDK's refuses such a value, so this connection drops it as a device would.
     */
    private static final class PortalConnection extends sun.net.www.protocol.http.HttpURLConnection {
        PortalConnection(URL url) throws IOException {
            super(url, Proxy.NO_PROXY);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            super.setRequestProperty(key, trim(value));
        }

        @Override
        public void addRequestProperty(String key, String value) {
            super.addRequestProperty(key, trim(value));
        }

        private static String trim(String value) {
            if (value != null && value.endsWith("\r\n")) {
                return value.substring(0, value.length() - 2);
            }
            return value != null && value.endsWith("\n") ? value.substring(0, value.length() - 1) : value;
        }
    }
}
