/*
 * Stand-in for the network thermal camera, all on 127.0.0.1: it answers the discovery probe on UDP
 * port 3702 with a WS-Discovery-like reply whose wsdd:Types is xh:IrDevice and whose wsdd:XAddrs is
 * its RTSP address, encoded as RemoteDevice.deRtspurl decodes it; it serves the command socket on TCP
 * port 8080 with the frames that BaseCmd's header describes, keeping every parameter as state (a set
 * changes what the next get returns) and computing its distance readings from a simulated target
 * that moves over time. start() also starts its live video (RtspStandIn) and its FTP server
 * (FtpStandIn). Used by the tests, by the start command (AppStart), and alone from the project's
 * folder (README):
 *   java -cp target/classes:target/test-classes:<test class path> standin.CameraStandIn
 */
package standin;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraStandIn {

    public static final String HOST = "127.0.0.1";
    // RAConfig's int and String constants are compile-time constants, inlined here: reading them
    // does not run RAConfig's static initializer (which needs RAApplication's context).
    public static final int DISCOVERY_PORT = RAConfig.UDP_GROUP_PORT;
    public static final int COMMAND_PORT = RAConfig.TCP_CONN_PORT;
    public static final String RTSP_URL = "rtsp://127.0.0.1:8554/live";
    // One of RAConfig.SUPPORT_DEV_TYPES (not read from there: the array needs RAConfig's initializer).
    public static final String DEFAULT_DEVICE_TYPE = "C640";
    public static final String DEFAULT_SSID = "IR-CAM-0001";
    public static final String DEFAULT_PWD = "12345678";

    // The values below are RAConfig's enum ordinals and palette codes, written out for main.
    private volatile int zoom = 0;              // RAConfig.Zoom.ZOOM_1X
    private volatile int imagemode = 0;         // RAConfig.IMAGEMODE.THERMAL
    private volatile int palette = 5;           // RAConfig.PALETTES.IRON
    private volatile int focusing = -1;         // RAConfig.FOCUSING ordinal of the last command
    private volatile int connmode = 0;          // RAConfig.CONNMODE.AP
    private volatile String ap_ssid = DEFAULT_SSID, ap_pwd = DEFAULT_PWD, sta_ssid = "", sta_pwd = "";
    private volatile LocalDateTime synced_time;
    private final AtomicInteger blank_count = new AtomicInteger();
    private volatile String device_type = DEFAULT_DEVICE_TYPE;
    private final String mac;
    private final String uuid = UUID.randomUUID().toString();
    private final long started_at = System.nanoTime();

    private DatagramSocket udp;
    private ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public CameraStandIn() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder("02");   // a locally administered address
        for (int i = 0; i < 5; i++) {
            sb.append(String.format("-%02X", random.nextInt(256)));
        }
        mac = sb.toString();
    }

    public static void main(String[] args) throws Exception {
        CameraStandIn camera = new CameraStandIn();
        camera.start();
        System.out.println("camera stand-in: discovery udp " + HOST + ":" + DISCOVERY_PORT + ", commands tcp "
                + HOST + ":" + COMMAND_PORT + ", rtsp " + RTSP_URL + ", mac " + camera.getMac());
        Thread.currentThread().join();
    }

    /**
     * Opens the discovery socket and the command server, each served on its own thread.
     */
    public synchronized void start() throws IOException {
        try {
            udp = new DatagramSocket(new InetSocketAddress(HOST, DISCOVERY_PORT));
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(HOST, COMMAND_PORT));
            RtspStandIn.start();
            FtpStandIn.start();
        } catch (IOException e) {
            stop();
            throw e;
        }
        daemon("camera-discovery", () -> discover(udp));
        daemon("camera-accept", () -> accept(server));
    }

    /**
     * Closes the discovery socket, the command server and every client connection at once.
     */
    public synchronized void stop() {
        close(udp);
        close(server);
        for (Socket client : clients) {
            close(client);
        }
        clients.clear();
        RtspStandIn.stop();
        FtpStandIn.stop();
    }

    public int getZoom() { return zoom; }
    public void setZoom(int zoom) { this.zoom = zoom; }
    public int getImagemode() { return imagemode; }
    public void setImagemode(int imagemode) { this.imagemode = imagemode; }
    public int getPalette() { return palette; }
    public void setPalette(int palette) { this.palette = palette; }
    public int getFocusing() { return focusing; }
    public int getConnmode() { return connmode; }
    public String getApSsid() { return ap_ssid; }
    public String getApPwd() { return ap_pwd; }
    public String getStaSsid() { return sta_ssid; }
    public String getStaPwd() { return sta_pwd; }
    public LocalDateTime getSyncedTime() { return synced_time; }
    public int getBlankCount() { return blank_count.get(); }
    public String getDeviceType() { return device_type; }
    public void setDeviceType(String device_type) { this.device_type = device_type; }
    public String getMac() { return mac; }

    /**
     * The current reading in hundredths of a metre: a target walking between 1 m and 30 m and back
     * every 20 s since the stand-in was made.
     */
    public int getDistance() {
        double seconds = (System.nanoTime() - started_at) / 1e9;
        return (int) Math.round(1550 - 1450 * Math.cos(2 * Math.PI * seconds / 20));
    }

    /**
     * The inverse of RemoteDevice.deRtspurl: each char XORed with 0x5a, rotated right by three bits,
     * written as two upper-case hex digits.
     */
    public static String enRtspurl(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            int r = (c ^ 0x5a) & 0xFF;
            sb.append(String.format("%02X", ((r >>> 3) | (r << 5)) & 0xFF));
        }
        return sb.toString();
    }

    private String probeMatch() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:wsdd=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:xh=\"urn:xh\">"
                + "<soap:Body><wsdd:ProbeMatches><wsdd:ProbeMatch>"
                + "<wsa:EndpointReference><wsa:Address>urn:uuid:" + uuid + "</wsa:Address></wsa:EndpointReference>"
                + "<wsdd:Types>xh:IrDevice</wsdd:Types>"
                + "<wsdd:XAddrs>" + enRtspurl(RTSP_URL) + "</wsdd:XAddrs>"
                + "</wsdd:ProbeMatch></wsdd:ProbeMatches></soap:Body></soap:Envelope>";
    }

    // 任何探测包都回复到发送方
    private void discover(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                socket.receive(probe);
                byte[] reply = probeMatch().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or one datagram failed
            }
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                daemon("camera-client", () -> serve(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // 每个连接一个线程: 读一帧, 回一帧
    private void serve(Socket client) {
        AtomicInteger distance_run = new AtomicInteger();
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                byte[] frame = BaseCmd.readFrame(in);
                if (!BaseCmd.check(frame) || frame[BaseCmd.INDEX_TYPE] != BaseCmd.FRAME_REQUEST) {
                    continue;   // bad frames are dropped
                }
                byte cmd = frame[BaseCmd.INDEX_CMD];
                byte[] data;
                try {
                    data = handle(cmd, BaseCmd.data(frame), out, distance_run);
                } catch (RuntimeException e) {
                    data = null;   // data too short or a value out of range
                }
                if (cmd == BaseCmd.CMD_CONTINUOUS_DISTANCE && data != null) {
                    continue;   // the readings are the replies
                }
                send(out, data == null ? BaseCmd.frame(BaseCmd.FRAME_REPLY, cmd, BaseCmd.RESULT_FAILED, new byte[0])
                        : BaseCmd.frame(BaseCmd.FRAME_REPLY, cmd, BaseCmd.RESULT_OK, data));
            }
        } catch (IOException e) {
            // the app closed the connection, or stop() did
        } finally {
            distance_run.incrementAndGet();
            clients.remove(client);
            close(client);
        }
    }

    /**
     * Applies one request and gives its reply data, or null for a RESULT_FAILED reply.
     */
    private byte[] handle(byte cmd, byte[] data, OutputStream out, AtomicInteger distance_run) {
        switch (cmd) {
            case BaseCmd.CMD_GET_PARAMETER:
            case BaseCmd.CMD_SET_PARAMETER: {
                byte id = data[0];
                if (cmd == BaseCmd.CMD_SET_PARAMETER) {
                    int value = data[1] & 0xFF;
                    if (id == BaseCmd.PARAMETER_ZOOM_ID && value < 8) {
                        zoom = value;
                    } else if (id == BaseCmd.PARAMETER_IMAGEMODE_ID && value < 4) {
                        imagemode = value;
                    } else if (id == BaseCmd.PARAMETER_PALETTE_ID && value >= 1 && value <= 7) {
                        palette = value;
                    } else {
                        return null;
                    }
                }
                if (id == BaseCmd.PARAMETER_ZOOM_ID) {
                    return new byte[]{id, (byte) zoom};
                } else if (id == BaseCmd.PARAMETER_IMAGEMODE_ID) {
                    return new byte[]{id, (byte) imagemode};
                } else if (id == BaseCmd.PARAMETER_PALETTE_ID) {
                    return new byte[]{id, (byte) palette};
                }
                return null;
            }
            case BaseCmd.CMD_HEARTBEAT:
                return new byte[0];
            case BaseCmd.CMD_GET_INFO:
                return BaseCmd.strings(device_type, mac);
            case BaseCmd.CMD_SYNC_TIME:
                synced_time = LocalDateTime.of((data[0] & 0xFF) | ((data[1] & 0xFF) << 8), data[2], data[3],
                        data[4], data[5], data[6]);
                return new byte[0];
            case BaseCmd.CMD_FOCUSING:
                if (data[0] < 0 || data[0] > 2) {
                    return null;
                }
                focusing = data[0];
                return new byte[]{data[0]};
            case BaseCmd.CMD_BLANK:
                blank_count.incrementAndGet();
                return new byte[0];
            case BaseCmd.CMD_SINGLE_DISTANCE:
                return distanceData();
            case BaseCmd.CMD_CONTINUOUS_DISTANCE: {
                int per_second = data[0] & 0xFF;
                if (per_second == 0) {
                    return null;
                }
                // A new request ends the readings of the one before on this connection.
                int run = distance_run.incrementAndGet();
                daemon("camera-distance", () -> sendDistances(out, per_second, run, distance_run));
                return new byte[0];
            }
            case BaseCmd.CMD_GET_CONNMODE: {
                byte[] strings = BaseCmd.strings(ap_ssid, ap_pwd, sta_ssid, sta_pwd);
                byte[] reply = new byte[1 + strings.length];
                reply[0] = (byte) connmode;
                System.arraycopy(strings, 0, reply, 1, strings.length);
                return reply;
            }
            case BaseCmd.CMD_SET_CONNMODE: {
                String[] values = BaseCmd.strings(data, 1, 2);
                if (data[0] == 0) {
                    ap_ssid = values[0];
                    ap_pwd = values[1];
                } else if (data[0] == 1) {
                    sta_ssid = values[0];
                    sta_pwd = values[1];
                } else {
                    return null;
                }
                connmode = data[0];
                return new byte[0];
            }
            default:
                return null;
        }
    }

    private byte[] distanceData() {
        int distance = getDistance();
        return new byte[]{(byte) (distance & 0xFF), (byte) ((distance >> 8) & 0xFF)};
    }

    // 每秒 per_second 个读数, 持续 RAConfig.INFOTYPE_TIMEOUT 毫秒
    private void sendDistances(OutputStream out, int per_second, int run, AtomicInteger distance_run) {
        long period = 1000 / per_second;
        try {
            for (long at = 0; at < RAConfig.INFOTYPE_TIMEOUT && distance_run.get() == run; at += period) {
                send(out, BaseCmd.frame(BaseCmd.FRAME_REPLY, BaseCmd.CMD_CONTINUOUS_DISTANCE, BaseCmd.RESULT_OK,
                        distanceData()));
                Thread.sleep(period);
            }
        } catch (IOException | InterruptedException e) {
            // the connection is gone
        }
    }

    private static void send(OutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }
}
