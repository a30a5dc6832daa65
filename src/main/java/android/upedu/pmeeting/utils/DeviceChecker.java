/*
 * Provides one shared checker that creates a log file on external storage, probes for camera and
 * media device nodes, and inspects /proc/cpuinfo. createLogFile stores its File in logFile, which
 * the private checks read, so they depend on a prior create. The camera and media flags only ever
 * change from false to true, so once a node is seen the answer stays true for the instance.
 */
package android.upedu.pmeeting.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备检测器
 */
public class DeviceChecker {

    private File logFile;
    // 设备是否有摄像头
    private boolean hasCameraDevice = false;
    // 设备是否有媒体
    private boolean hasMediaDevice;

    private DeviceChecker() {
    }

    public static DeviceChecker getInstance() {
        return DeviceCheckerHolder.INSTANCE;
    }

    /**
     * 创建日志文件
     */
    public File createLogFile() {
        try {
            // Parent folders are created first. createNewFile leaves an existing file untouched,
            // and on IOException the same File is still returned.
            logFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Meeting/sdk.log");
            logFile.getParentFile().mkdirs();
            logFile.createNewFile();
            checkFilePermissions();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logFile;
    }

    private File createLogFile(String path) {
        try {
            // The path must name a parent directory, since getParentFile returns null for a bare
            // file name.
            logFile = new File(path);
            logFile.getParentFile().mkdirs();
            logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logFile;
    }

    /**
     * 检查文件读写执行权限
     */
    private void checkFilePermissions() {
        if (!logFile.exists()) {
            logFile.canRead();
            logFile.canWrite();
            logFile.canExecute();
        }
    }

    /**
     * 检查文件读权限
     */
    private void checkReadPermission() {
        if (!logFile.exists()) {
            logFile.canRead();
        }
    }

    /**
     * 检查写权限
     */
    private void checkWritePermission() {
        if (!logFile.exists()) {
            logFile.canWrite();
        }
    }

    /**
     * 检查执行权限
     */
    private void checkExecutePermission() {
        if (!logFile.exists()) {
            logFile.canExecute();
        }
    }

    /**
     * 摄像头是否可用
     */
    public boolean isCameraAvailable(){
        // /dev/video0、/dev/video1作为Camera的节点
        try {
            // Checks only these two nodes; any exception is printed and the earlier value is
            // returned.
            if (new File("/dev/video0").exists() || new File("/dev/video1").exists())
                hasCameraDevice = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasCameraDevice;
    }

    /**
     * 设备是否有媒体节点
     */
    public boolean isMediaAvailable(){
        // /dev/media0、/dev/media1作为Media的节点
        try {
            if (new File("/dev/media0").exists() || new File("/dev/media1").exists())
                hasMediaDevice = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasMediaDevice;
    }

    /**
     * 检查CPU是否支持
     */
    public boolean checkCpuInfo(){
        boolean match = false;
        try {
            InputStream inputStream = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(isr);

            try {
                // A single read fills at most 2048 characters, possibly fewer; unfilled slots stay
                // '\0' and become part of the string.
                char[] cs = new char[2048];
                bufferedReader.read(cs);
                String cpuInfo = String.valueOf(cs);
                // True only for non-blank text that lacks the substring rch; an unreadable file
                // returns false.
                if (!MiscUtils.isBlank(cpuInfo) && !cpuInfo.contains("rch"))
                    match = true;
            } finally {
                // Closed in finally so the file is released even if the read throws.
                bufferedReader.close();
                isr.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return match;
    }

    public static class DeviceCheckerHolder {
        /**
         * Created on first access to the holder class, which the JVM initializes once,
         * thread-safely.
         */
        private static final DeviceChecker INSTANCE = new DeviceChecker();
    }


}
