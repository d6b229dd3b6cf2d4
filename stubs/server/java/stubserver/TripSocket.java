// Stands in for the app's back end (not available here): the WebSocket at /j/crab/websocket/tokenId/{token}.
// A known token gets one JSON notice with the member's current trip status; an unknown one is closed.
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TripSocket extends WebSocketServer {

    private static final String PREFIX = "/j/crab/websocket/tokenId/";
    private final StubServer server;
    private final CountDownLatch started = new CountDownLatch(1);

    TripSocket(StubServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String notice = path.startsWith(PREFIX) ? server.tripNotice(path.substring(PREFIX.length())) : null;
        if (notice == null) {
            StubServer.log("ws " + path + ": unknown token, closed");
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown token");
            return;
        }
        StubServer.log("ws " + path + ": open, sent " + notice);
        conn.send(notice);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        StubServer.log("ws closed " + code + " " + reason);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        StubServer.log("ws message " + message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        StubServer.log("ws error " + ex);
    }
}
