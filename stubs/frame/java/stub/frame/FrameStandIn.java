/*
 * Stand-in for a picture frame on the phone's Wi-Fi (a device, not rebuilt): it answers the quick-upload
 * protocol as the app speaks it. UDP port 4444: "#REQINFO" -> "#RESINFO#<mac>#<name>";
 * "#REQCONN#<mac>" -> opens TCP port 3333 and answers "#RESCONN#SOCKET_OPEN_READY"; "#REQTIME#<mac>#<s>"
 * and "#REQCLOSE#<mac>" are taken. TCP port 3333: a UTF file name line, then the file's bytes, kept in
 * the given folder. Every message it takes is appended to <folder>/messages.log.
 *
 * Usage: FrameStandIn <mac> <name> <folder>  (run on its own test host: scripts/frame-host.sh)
 */
package stub.frame;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class FrameStandIn {

    private final String mac;
    private final String name;
    private final File folder;
    private ServerSocket fileServer;

    FrameStandIn(String mac, String name, File folder) {
        this.mac = mac;
        this.name = name;
        this.folder = folder;
    }

    synchronized void log(String message) throws Exception {
        try (FileWriter w = new FileWriter(new File(folder, "messages.log"), true)) {
            w.write(message + "\n");
        }
    }

    void serveUdp() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(4444)) {
            byte[] buf = new byte[256];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                log(msg);
                String reply = null;
                if (msg.equals("#REQINFO")) {
                    reply = "#RESINFO#" + mac + "#" + name;
                } else if (msg.equals("#REQCONN#" + mac)) {
                    openFileServer();
                    reply = "#RESCONN#SOCKET_OPEN_READY";
                }
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getAddress(), 4444));
                }
            }
        }
    }

    synchronized void openFileServer() throws Exception {
        if (fileServer != null) {
            return;
        }
        fileServer = new ServerSocket(3333);
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = fileServer.accept()) {
                    receiveFile(s.getInputStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    void receiveFile(InputStream in) throws Exception {
        DataInputStream data = new DataInputStream(in);
        String fileName = new File(data.readUTF().trim()).getName();
        File target = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = data.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        log("#FILE#" + fileName + "#" + target.length());
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args[2]);
        folder.mkdirs();
        new FrameStandIn(args[0], args[1], folder).serveUdp();
    }
}
