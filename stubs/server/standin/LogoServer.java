// Stand-in for the brokers' logo host: HTTP on 127.0.0.1:18502 serving /logo/<broker code>.png, a solid-colour PNG drawn here in the broker's colour from MarketState.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class LogoServer {

    public static final int PORT = 18502;
    private static final int SIZE = 48;
    private final MarketState state;
    private HttpServer server;

    public LogoServer(MarketState state) {
        this.state = state;
    }

    static String logoUrl(int brokerCode) {
        return "http://127.0.0.1:" + PORT + "/logo/" + brokerCode + ".png";
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/logo/", ex -> {
            String file = ex.getRequestURI().getPath().substring("/logo/".length());
            MarketState.Broker b = null;
            try {
                b = state.brokers.get(Integer.parseInt(file.replace(".png", "")));
            } catch (NumberFormatException ignored) {
            }
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] png = png(b.logoColour);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(png);
                }
            }
            ex.close();
        });
        server.start();
    }

    /** A SIZE x SIZE 8-bit RGB PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < SIZE; y++) {
                z.write(0);
                for (int x = 0; x < SIZE; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(SIZE);
        h.writeInt(SIZE);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    public void stop() {
        server.stop(0);
    }
}
