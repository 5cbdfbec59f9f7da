// Launcher of the stand-in servers (trading server, logo host, push server): started once per JVM by the tests and the README's start command.
package standin;

import java.net.BindException;

public class StandIns {

    private static final String STARTED = "standin.started";

    interface Server {
        void start() throws Exception;
    }

    /**
     * Starts every stand-in on 127.0.0.1 unless this JVM already did. A port already bound is left
     * to whoever bound it: in a test run, the same stand-in loaded by another class loader (plain
     * JUnit tests and Robolectric's sandbox each load their own copy).
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) return;
        MarketState state = MarketState.get();
        start(() -> new TradingServer(state).start());
        start(() -> new LogoServer(state).start());
        start(() -> standin.push.PushServer.get().start());
        MarketFeed.start(state);
        System.setProperty(STARTED, "yes");
    }

    private static void start(Server server) {
        try {
            server.start();
        } catch (BindException e) {
            System.err.println("stand-in port already bound in this JVM, kept: " + e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins failed to start", e);
        }
    }
}
