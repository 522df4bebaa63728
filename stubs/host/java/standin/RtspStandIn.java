/*
 * Stand-in for the camera's live video: starts stubs/host/rtsp_server.py (Debian's GStreamer RTSP
 * server under /usr/bin/python3) as a child process, which streams colour bars of 640x512
 * at 15 fps on rtsp://127.0.0.1:8554/live, and stops it. The camera stand-in starts and stops it with
 * itself; the child also ends when this JVM ends (it watches its standard input).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RtspStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8554;
    public static final String URL = "rtsp://" + HOST + ":" + PORT + "/live";
    private static final String PYTHON = "/usr/bin/python3";
    private static final String SCRIPT = "stubs/host/rtsp_server.py";
    private static final long START_TIMEOUT_MS = 15000;

    private static Process process;

    /**
     * Starts the server unless it runs already, and waits until its port answers.
     */
    public static synchronized void start() throws IOException {
        if (process != null && process.isAlive()) {
            return;
        }
        File script = new File(System.getProperty("user.dir"), SCRIPT);
        File log = File.createTempFile("rtsp-standin", ".log");
        log.deleteOnExit();
        process = new ProcessBuilder(PYTHON, script.getPath(), "--watch-stdin", String.valueOf(PORT))
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive()) {
                break;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(HOST, PORT), 500);
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        stop();
        throw new IOException("rtsp stand-in did not start: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Kills the server and waits until it has ended, so that a new start can bind the port again.
     */
    public static synchronized void stop() {
        if (process == null) {
            return;
        }
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        process = null;
    }
}
