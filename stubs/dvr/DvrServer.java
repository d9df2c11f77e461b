/*
 * Stand-in for the DVR's web server (a device we don't have), built on the JDK's HttpServer.
 * Arguments: port (80), user, password, number of cameras (4).
 * /bg.jpg needs no credentials; every other path needs Basic USER:password, else 401.
 * /inf gives the camera count, /getN a JPEG drawn per request, /cmd.. answers OK and prints the command.
 */
package dvr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class DvrServer {

    private final HttpServer server;
    private final String auth;
    private final int cameras;
    private int quadros = 0;
    /** Every /cmd.. command received, in order. */
    public final List<String> comandos = new CopyOnWriteArrayList<>();

    public DvrServer(int port, String user, String password, int cameras) throws IOException {
        this.auth = "Basic " + Base64.getEncoder().encodeToString(
                (user.toUpperCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.cameras = cameras;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ex.getRequestBody().readAllBytes();
        if (path.equals("/bg.jpg")) {
            send(ex, 200, "image/jpeg", jpeg(1024, 768, new Color(90, 110, 140), "DVR"));
        } else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"DVR\"");
            send(ex, 401, "text/plain", "401".getBytes());
        } else if (path.equals("/inf")) {
            send(ex, 200, "text/plain", (cameras + "\n").getBytes());
        } else if (path.matches("/get\\d+") && Integer.parseInt(path.substring(4)) < cameras) {
            String texto = "Camera " + path.substring(4) + "  #" + (++quadros) + "  " + LocalTime.now().withNano(0);
            send(ex, 200, "image/jpeg", jpeg(320, 240, Color.DARK_GRAY, texto));
        } else if (path.startsWith("/cmd")) {
            comandos.add(path.substring(1));
            System.out.println(path.substring(1));
            send(ex, 200, "text/plain", "OK".getBytes());
        } else {
            send(ex, 404, "text/plain", "404".getBytes());
        }
    }

    private static byte[] jpeg(int w, int h, Color fundo, String texto) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fundo);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString(texto, 10, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        String user = args.length > 1 ? args[1] : "admin";
        String password = args.length > 2 ? args[2] : "1234";
        int cams = args.length > 3 ? Integer.parseInt(args[3]) : 4;
        DvrServer dvr = new DvrServer(port, user, password, cams);
        System.out.println("DVR stand-in on port " + dvr.getPort() + ", user " + user + ", " + cams + " cameras");
    }
}
