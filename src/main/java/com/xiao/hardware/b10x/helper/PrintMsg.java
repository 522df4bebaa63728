/*
 * Provides debug logging and small file helpers, with nearly everything gated by the static
 * IsDebug switch. The d methods walk the current stack to find the first caller frame from the
 * listed package prefixes outside PrintMsg, and tag the logcat line with that frame's file and
 * line number. The path methods dump the whole call stack instead. The private synchronized file
 * methods take the class monitor, so the public byte and daily log wrappers never interleave their
 * reads and writes. Those wrappers build paths by prefixing the given name with File.separator and
 * swallow any failure.
 */
package com.xiao.hardware.b10x.helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintMsg {

    public static final String CAL_DATA_FILE_SAVE_PATH = "";
    /**
     * Master switch, false by default, so every method that checks it returns at once (empty
     * string or no-op) until some caller sets it true; writeFileByte and readFileByte do not check
     * it.
     */
    public static boolean IsDebug;
    public static byte[] byteData;
    public static boolean isWrite;
    public static boolean isRead;
    /**
     * Per-instance call counter used only by d(String, int); each PrintMsg instance throttles on
     * its own.
     */
    int num = 0;

    /**
     * Logs only on every every-th call to this instance: with every = 10, calls 10, 20, 30 log
     * "1/10:" plus the tag; every must be nonzero or the modulo throws ArithmeticException.
     */
    public void d(String tag, int every) {
        if (!IsDebug) return;
        num++;
        if (num % every == 0) {
            d("1/" + every + ":" + tag);
        }
    }

    public static void dHex(String tag, byte[] bs) {
        if (!IsDebug) return;
        d(tag + " : " + bytesToHex(bs));
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";

        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes as two hex digits instead of a sign-extended
            // int, so {0x0A, (byte) 0xFF} becomes "0a ff" after the trailing space is trimmed;
            // null or empty input gives "".
            sb.append(String.format("%02x", b & 0xFF)).append(" ");
        }

        return sb.toString().trim();
    }

    public static void logd(String str) {
        if (!IsDebug) return;

        Log.d("print_msg", str);
    }

    public static void d(String str) {
        if (!IsDebug) return;


        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String tag = "";
        String file = "";
        // Takes the first frame whose class is in one of the listed packages but is not PrintMsg
        // itself, which is the nearest caller; if none matches, tag and file stay empty and the
        // plain "print_msg" tag is used.
        for (int i = 0; i < elements.length; i++) {
            if ((elements[i].getClassName().indexOf("com.xiao.hardware.b10x.") > -1 || elements[i].getClassName().indexOf("com.serenegiant.") > -1 || elements[i].getClassName().indexOf("com.hti.usb.ir.") > -1) && elements[i].getClassName().indexOf(".PrintMsg") == -1) {
                tag = "_" + elements[i].getFileName();
                file = "(" + elements[i].getFileName() + ":" + elements[i].getLineNumber() + ") ";

                break;
            }
        }

        Log.d("print_msg" + tag, file + str);
    }

    public static void d(String str, String className) {
        if (!IsDebug) return;

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String file = "";
        for (int i = 0; i < elements.length; i++) {
            if ((elements[i].getClassName().indexOf("com.xiao.hardware.b10x.") > -1 || elements[i].getClassName().indexOf("com.serenegiant.") > -1 || elements[i].getClassName().indexOf("com.hti.usb.ir.") > -1) && elements[i].getClassName().indexOf(".PrintMsg") == -1) {
                file = "(" + elements[i].getFileName() + ":" + elements[i].getLineNumber() + ") ";

                break;
            }
        }

        // Same caller search as d(String), but the logcat tag is built from the className argument
        // and the located file name appears only in the message prefix.
        Log.d("print_msg_" + className, file + str);
    }

    public static void path(Object obj) {
        if (!IsDebug) return;

        path(obj, true);
    }

    public static void printThreadName() {
        // Not gated itself; the call to d does the IsDebug check.
        PrintMsg.d("运行线程：" + Thread.currentThread().getName());
    }

    public static String pathAll() {
        if (!IsDebug) return "";

        return pathAll(true);
    }

    public static String pathAll(boolean ifprint) {
        if (!IsDebug) return "";

        // Always passes the same fixed package text, which pathByPackage only prints in its header
        // line.
        return pathByPackage("com.serenegiant.usb.", ifprint);

    }

    public static void path(Object obj, boolean ifprint) {
        if (!IsDebug) return;

        // A String argument is taken as the package text itself; any other object supplies its
        // class's package name.
        if (obj instanceof String) {
            pathByPackage((String) obj, ifprint);
        } else {
            pathByPackage(obj.getClass().getPackage().getName(), ifprint);
        }
    }

    public static String pathByPackage(String packageName, boolean ifprint) {
        if (!IsDebug) return "";

        StringBuffer sbfInfo = new StringBuffer();
        // With ifprint false no stack is walked and the result is an empty string.
        if (ifprint) {
            Log.d("print_msg_path", "--------------------------------------------" + packageName);
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();

            // Walks from the outermost frame inward and stops above index 1, so the getStackTrace
            // frames at the top are left out; PrintMsg frames are skipped as well, while frames
            // from every other package are printed.
            for (int i = elements.length - 1; i > 1; i--) {
                if (elements[i].getClassName().indexOf(".PrintMsg") > -1) continue;
                StackTraceElement element = elements[i];
                String methodName = element.getMethodName();

                // The printed index is i - 1, so the innermost frame kept is numbered 1; each
                // entry is also appended to the returned text.
                String info = (i - 1) + ":[ (" + element.getFileName() + ":" + elements[i].getLineNumber() + ")- " + methodName + " -(" + element.getClassName() + ":" + methodName + ") ] ";
                Log.d("print_msg_path", info);
                sbfInfo.append(info);

            }
        }

        return sbfInfo.toString();

    }

    /**
     * 一些数据的读写
     */
    //写入字节数组到文件
    private static synchronized void writeBytesToFile(byte[] data, String path) throws IOException {
        // Missing parent folders are created first; the file is then overwritten from scratch, not
        // appended to.
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    //从文件读取字节数组
    private static synchronized byte[] readBytesFromFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The array is sized from file.length() cast to int, and a single read that returns
            // fewer bytes raises IOException instead of yielding a partly filled array.
            int length = (int) file.length();
            byte[] data = new byte[length];
            int bytesRead = fis.read(data);
            if (bytesRead != length) {
                throw new IOException("文件读取不完整");
            }
            return data;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    //扩写字符串到文件
    private static synchronized void appendStringToFile(String data, String path) throws IOException {
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileWriter fw = null;
        try {
            // The true flag opens the writer in append mode, so each call adds to the end of the
            // file.
            fw = new FileWriter(file, true);
            fw.write(data);
            fw.flush();
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }

    //从文件读取字符串
    private static synchronized String readStringFromFile(String path) throws IOException {
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Every line, the last one included, gets "\n", so "\r\n" endings written by
                // writeFile come back as "\n".
                sb.append(line).append("\n");
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return sb.toString();
    }


    /**
     * 一些数据的读写
     *
     * @param write 待写入的字节数组
     * @param path  存储在根目录下的文件名
     */
    public static void writeFileByte(byte[] write, String path) {
        // Null data or an empty name returns at once; any write failure is swallowed, so callers
        // get no signal of success.
        if (write == null || TextUtils.isEmpty(path)) return;

        // The name is placed under the filesystem root: "cal/data.bin" becomes "/cal/data.bin".
        String sddPath = File.separator + path;

        try {
            //写入字节数组到根目录文件
            PrintMsg.writeBytesToFile(write, sddPath);
            Log.d("print_msg_log", "writeFileByte 写入(" + path + ") ,数据长度：" + write.length);
        } catch (Exception e) {
        }

    }

    /**
     * 一些数据的读写
     *
     * @param path 存储在根目录下的文件名
     */
    public static byte[] readFileByte(String path) {

        // Returns an empty array both for an empty name and, at the end, for any read failure, so
        // a missing file and an empty file look the same to callers.
        if (TextUtils.isEmpty(path)) return new byte[0];

        String sddPath = File.separator + path;

        try {
            //从根目录文件中读数据
            byte[] read = PrintMsg.readBytesFromFile(sddPath);

            Log.d("print_msg_log", "读取：" + path + "数据长度:" + read.length);
            return read;
        } catch (Exception e) {
        }
        return new byte[0];

    }

    public static void writeFile(String logInfo) {

        if (!IsDebug) return;

        //生成文件名
        Date date = new Date();
        SimpleDateFormat file_simple_format = new SimpleDateFormat("yyyy_MM_dd");
        // One log file per day, named "log_" plus yyyy_MM_dd plus ".txt"; the same Date also
        // stamps the entry, so an entry written around midnight lands in the file matching its own
        // timestamp.
        String path = "log_" + file_simple_format.format(date) + ".txt";

        String tag = "";
        String fPath = File.separator + path;
        SimpleDateFormat text_simple_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Each entry is the millisecond timestamp, five spaces, the text and a CRLF.
        String text = text_simple_format.format(date) + "     " + logInfo + "\r\n";


        try {
            //扩写日志文件
            PrintMsg.appendStringToFile(text, fPath);

        } catch (Exception e) {
        }

        // After the file write, the text also goes to logcat, tagged with the first frame from
        // this method's own package list that is outside PrintMsg.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String file = "";
        for (int i = 0; i < elements.length; i++) {
            if ((elements[i].getClassName().indexOf("com.hti.") > -1 || elements[i].getClassName().indexOf("com.energy.commoncomponent.") > -1 || elements[i].getClassName().indexOf("com.hti.usb.ir.") > -1) && elements[i].getClassName().indexOf(".PrintMsg") == -1) {
                tag = "_" + elements[i].getFileName();
                file = "(" + elements[i].getFileName() + ":" + elements[i].getLineNumber() + ") ";

                break;
            }
        }

        Log.d("print_msg_log" + tag, file + logInfo);
    }


    public static String readFile(Date simpleDate) {

        if (!IsDebug) return "";

        //生成文件名
        SimpleDateFormat file_simple_format = new SimpleDateFormat("yyyy_MM_dd");
        // A null date means today's file.
        String path = "log_" + file_simple_format.format(simpleDate == null ? new Date() : simpleDate) + ".txt";

        String fPath = File.separator + path;
        try {
            // 从日志文件中读数据
            return PrintMsg.readStringFromFile(fPath);
        } catch (Exception e) {

            // Read failures are returned as text starting with a fixed error label, not thrown, so
            // callers cannot tell an error from file content by type.
            return "读取错误：" + e.getMessage();
        }


    }

    public static String deleteFile(Date simpleDate) {

        if (!IsDebug) return "";

        SimpleDateFormat file_simple_format = new SimpleDateFormat("yyyy_MM_dd");
        String path = "log_" + file_simple_format.format(simpleDate == null ? new Date() : simpleDate) + ".txt";

        String fPath = File.separator + path;
        File file = new File(fPath);
        // Only an existing regular file is deleted; the delete result is ignored and the method
        // always returns "".
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        return "";
    }

}
