/*
 * The run-side setting that points the app's URLs at the backend stand-in: a URL stream handler
 * factory that opens every http and https URL for a host other than this machine on the
 * stand-in at 127.0.0.1, keeping the path and query and passing the original host in a header.
 * The app's URLs stay as written.
 * The factory can be set once per JVM, while Robolectric loads this class once per sandbox, so
 * the stand-in's port is kept in a system property that the factory reads on every connection.
 */
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class Routing {

    static final String HOST_HEADER = "X-Original-Host";
    private static final String PORT = "standin.port";
    private static final String BASE = "standin.base";

    private Routing() {
    }

    static void install(int port) {
        synchronized (System.getProperties()) {
            System.setProperty(PORT, String.valueOf(port));
            if (System.getProperties().get(BASE) != null) {
                return;
            }
            final URL base;
            try {
                // Made before the factory is set, so it keeps the JDK's own http handler; URLs
                // made against it reuse that handler.
                base = new URL("http://127.0.0.1/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(BASE, base);
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        String file = url.getFile().isEmpty() ? "/" : url.getFile();
                        URLConnection connection = new URL(base,
                                "http://127.0.0.1:" + System.getProperty(PORT) + file).openConnection();
                        connection.setRequestProperty(HOST_HEADER, url.getHost());
                        return connection;
                    }

                    @Override
                    protected int getDefaultPort() {
                        return protocol.equals("https") ? 443 : 80;
                    }
                };
            });
        }
    }
}
