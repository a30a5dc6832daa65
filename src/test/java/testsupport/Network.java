/*
 * Makes chosen requests fail by replacing the JVM-wide default ProxySelector. Connections that
 * consult it and whose URL path ends with the given suffix are sent to a local proxy address. All
 * others go direct. Closing the returned handle restores the selector that was in place before.
 */
package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class Network {
    private Network() {
    }

    /** Until closed, requests whose path ends with pathEnd fail to connect, as with no network. */
    public static AutoCloseable refuse(final String pathEnd) {
        // Nested refuse calls must be closed in reverse order, since each one restores only the
        // selector it found.
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().endsWith(pathEnd)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The returned handle does not remove itself. It puts back the saved selector, whatever
        // has been set in between.
        return () -> ProxySelector.setDefault(direct);
    }
}
