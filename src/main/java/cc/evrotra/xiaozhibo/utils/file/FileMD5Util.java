/*
 * Computes a file's MD5 as a lowercase hex string and checks a file against an expected MD5.
 * getFileMD5 streams the file through MessageDigest and bytesToHexString formats the digest, while
 * checkFileMD5 compares that result with a given value.
 */
package cc.evrotra.xiaozhibo.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 生成文件的MD5值
 *
 */
public class FileMD5Util {

    /**
     * Hashes the file twice, once for the null check and once for the comparison, and compares
     * case-insensitively. It returns false when the file is not a regular file, md5 is null, the
     * hashes differ or an exception occurs.
     */
    public static boolean checkFileMD5(File file,String md5) {
        boolean value=false;
        try {
            if (getFileMD5(file) != null) {
                if (md5 != null) {
                    if (getFileMD5(file).toUpperCase().equals(md5.toUpperCase())) {
                        value = true;
                    } else {
                        value = false;
                    }
                } else {
                    value = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = false;
        }
        return value;
    }


    /**
     * 获取文件的MD5值
     */
    public static String getFileMD5(File file) {
        // Missing paths and directories fail this check and yield null without opening a stream.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 1024-byte chunks, so large files never need to be held in memory
            // whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把byte[]数组转换成十六进制字符串表示形式
     */
    private static String bytesToHexString(byte[] tmp) {
        String s;

        StringBuilder stringBuilder = new StringBuilder("");
        if (tmp!= null && tmp.length > 0) {
            for (int i = 0; i < tmp.length; i++) {
                // Masking removes the sign, e.g. byte -1 becomes 255 and then "ff".
                int value = tmp[i] & 0xFF;          //因为byte的大小为-128 到 127
                String hexString = Integer.toHexString(value);
                // Pads single-digit values, e.g. 0x0a gives "a", which is written as "0a", so an
                // MD5 always gives 32 characters.
                if(hexString.length()<2){
                    stringBuilder.append(0);
                }
                stringBuilder.append(hexString);
            }
            s = stringBuilder.toString();
        } else {
            // An empty or null array yields null rather than an empty string.
            s = null;
        }
        return s;
    }
}
