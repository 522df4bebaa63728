/*
 * Stand-in for the camera's FTP server: Apache FtpServer on 127.0.0.1 port 2121 with the camera's
 * user and password, serving a temp folder that holds /IMGS (JPEG pictures drawn with javax.imageio)
 * and /Video (short MP4 and AVI videos recorded with javacv's FFmpegFrameRecorder). The files are
 * made on the first start and named as the camera names them, PREFIX_yyyyMMdd_HHmmss plus the
 * extension (the form XHelper.parse_cloud_time reads), with times a few hours and a day before the
 * start. CameraStandIn starts and stops it with the command socket; tests may stop and start it on
 * its own to make the device's FTP fail.
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class FtpStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 2121;
    // RAConfig.FTP_USER and RAConfig.FTP_PWD, written out: RAConfig's static initializer needs the
    // app's context, which a stand-in started alone doesn't have.
    public static final String USER = "thermal";
    public static final String PASSWORD = "1234";

    private static File root;
    private static FtpServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ftp stand-in: " + HOST + ":" + PORT + " serving " + root);
        Thread.currentThread().join();
    }

    /**
     * Makes the files if this process has not made them yet, then serves them.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (root == null || !root.exists()) {
            root = makeFiles();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(PORT);
        DataConnectionConfigurationFactory dataFactory = new DataConnectionConfigurationFactory();
        dataFactory.setPassiveAddress(HOST);
        listenerFactory.setDataConnectionConfiguration(dataFactory.createDataConnectionConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());
        try {
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser user = new BaseUser();
            user.setName(USER);
            user.setPassword(PASSWORD);
            user.setHomeDirectory(root.getAbsolutePath());
            users.save(user);
            serverFactory.setUserManager(users);
            FtpServer ftp = serverFactory.createServer();
            ftp.start();
            server = ftp;
        } catch (FtpException | RuntimeException e) {
            throw new IOException("FTP stand-in could not start on " + HOST + ":" + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * The served folder (its IMGS and Video hold the camera's files).
     */
    public static synchronized File getRoot() {
        return root;
    }

    private static File makeFiles() throws IOException {
        File dir = Files.createTempDirectory("ftp-standin").toFile();
        dir.deleteOnExit();
        File imgs = new File(dir, "IMGS");
        File video = new File(dir, "Video");
        imgs.mkdirs();
        video.mkdirs();
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        writePicture(new File(imgs, name("IMG", now - 2 * hour, ".jpg")), new Color(200, 40, 40));
        writePicture(new File(imgs, name("IMG", now - 26 * hour, ".jpg")), new Color(40, 160, 40));
        writePicture(new File(imgs, name("IMG", now - hour, ".jpg")), new Color(40, 60, 200));
        writeVideo(new File(video, name("VID", now - 3 * hour, ".mp4")), "mp4", new Color(220, 120, 20));
        writeVideo(new File(video, name("VID", now - hour, ".mp4")), "mp4", new Color(20, 120, 220));
        writeVideo(new File(video, name("VID", now - 30 * hour, ".avi")), "avi", new Color(120, 20, 220));
        return dir;
    }

    private static String name(String prefix, long time, String extension) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(time)) + extension;
    }

    /**
     * A 320x240 frame: four quadrants (the colour, white, black, grey) with a band at the given
     * offset, so that a picture's orientation and a video's motion can be seen.
     */
    private static BufferedImage frame(Color color, int offset, int type) {
        BufferedImage image = new BufferedImage(320, 240, type);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillRect(160, 0, 160, 120);
        g.setColor(Color.BLACK);
        g.fillRect(0, 120, 160, 120);
        g.setColor(Color.GRAY);
        g.fillRect(160, 120, 160, 120);
        g.setColor(Color.YELLOW);
        g.fillRect(offset % 320, 100, 20, 40);
        g.dispose();
        return image;
    }

    public static void writePicture(File file, Color color) throws IOException {
        if (!ImageIO.write(frame(color, 0, BufferedImage.TYPE_INT_RGB), "jpg", file)) {
            throw new IOException("no JPEG writer");
        }
    }

    /**
     * Two seconds at 10 frames a second, MPEG-4 video in the given container.
     */
    public static void writeVideo(File file, String format, Color color) throws IOException {
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 320, 240);
             Java2DFrameConverter converter = new Java2DFrameConverter()) {
            recorder.setFormat(format);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFrameRate(10);
            recorder.setVideoBitrate(400_000);
            recorder.start();
            for (int i = 0; i < 20; i++) {
                recorder.record(converter.convert(frame(color, i * 15, BufferedImage.TYPE_3BYTE_BGR)));
            }
            recorder.stop();
        } catch (Exception e) {
            throw new IOException("could not record " + file, e);
        }
    }
}
