/*
 * The setting that points the app's fixed https hosts at this machine: every https request goes to
 * the driver portal stand-in whose base URL the system property portal.url gives. It stands in for
 * the network between the device and the servers.
 */
package portal;

import java.io.IOException;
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
            return new URL(System.getProperty("portal.url") + url.getFile()).openConnection();
        }
    }
}
