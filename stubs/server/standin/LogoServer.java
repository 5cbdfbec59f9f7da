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

    static String gatewayUrl() {
        return "http://127.0.0.1:" + PORT + "/gateway";
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        // the payment gateway's page (WebViewDialog posts WsMoneyTransferGatewayId, token, customerId, amount): shows the deposit, which stays unpaid here
        server.createContext("/gateway", ex -> {
            java.util.Map<String, String> form = new java.util.HashMap<>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("&"))
                if (kv.contains("=")) form.put(kv.substring(0, kv.indexOf('=')), java.net.URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            MarketState.Deposit d = null;
            for (MarketState.Deposit x : state.deposits) if (String.valueOf(x.token).equals(form.get("WsMoneyTransferGatewayId"))) d = x;
            String status = d == null ? "Unknown payment" : "Payment " + d.requestId + ", amount " + d.amount + ": " + (d.paid ? "PAID" : "UNPAID");
            byte[] page = ("<html><body><p>" + status + "</p><button onclick=\"BraveTiaJSInterface.dismissDialog('" + status
                    + "')\">OK</button></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(d == null ? 404 : 200, page.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(page);
            }
        });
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
