// Stand-in for the theme service (webservice.example) and the frame file host (frames.example), on the loopback address.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Serves the themes of a folder. A POST (the SOAP call get_themelist_bythemename) is answered with the theme names the
 * folder holds, one for each thumb_NAME_N.png there; a GET is answered with the folder's file named by the last path
 * segment, as DownloadData asks for them: the thumbnail thumb_NAME_N.png, the frame NAME_N.png and n_dimen_N.txt, the
 * frame's photo box as "left top right bottom" in percent of the frame's width.
 * By hand: java -cp target/classes standin.ThemeServer PORT FOLDER
 */
public class ThemeServer {

    private final HttpServer server;

    /** Writes the placeholder themes into the folder and takes the port (0: a free one); start() serves it. */
    public ThemeServer(int port, File folder) throws IOException {
        folder.mkdirs();
        writeTheme(folder, "green_1", 0xff2e7d32, new int[]{10, 10, 10, 10});
        writeTheme(folder, "orange_2", 0xffef6c00, new int[]{5, 20, 5, 20});
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestMethod().equals("POST")) {
                    send(exchange, 200, themeList(folder).getBytes(StandardCharsets.UTF_8));
                } else {
                    String path = exchange.getRequestURI().getPath();
                    File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
                    if (file.isFile()) {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        exchange.sendResponseHeaders(404, -1);
                    }
                }
            } finally {
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        ThemeServer s = new ThemeServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("Themes of " + args[1] + " at http://127.0.0.1:" + s.port());
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SOAP 1.1 reply of a .NET service: the names in a string array under the method's result. */
    private static String themeList(File folder) {
        String[] thumbs = folder.list((dir, name) -> name.startsWith("thumb_") && name.endsWith(".png"));
        Arrays.sort(thumbs);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<get_themelist_bythemenameResponse xmlns=\"get_themelist_bythemename\">"
                + "<get_themelist_bythemenameResult>");
        for (String thumb : thumbs) {
            xml.append("<string>").append(thumb, 0, thumb.length() - 4).append("</string>");
        }
        return xml.append("</get_themelist_bythemenameResult></get_themelist_bythemenameResponse>"
                + "</soap:Body></soap:Envelope>").toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A frame of one colour with a transparent photo box, its thumbnail, and the box. */
    private static void writeTheme(File folder, String name, int colour, int[] box) throws IOException {
        ImageIO.write(frame(240, colour, box), "png", new File(folder, name + ".png"));
        ImageIO.write(frame(60, colour, box), "png", new File(folder, "thumb_" + name + ".png"));
        String dimen = box[0] + " " + box[1] + " " + box[2] + " " + box[3];
        Files.write(new File(folder, "n_dimen" + name.substring(name.lastIndexOf('_')) + ".txt").toPath(),
                dimen.getBytes(StandardCharsets.UTF_8));
    }

    private static BufferedImage frame(int size, int colour, int[] box) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inBox = x >= size * box[0] / 100 && y >= size * box[1] / 100
                        && x < size - size * box[2] / 100 && y < size - size * box[3] / 100;
                image.setRGB(x, y, inBox ? 0 : colour);
            }
        }
        return image;
    }
}
