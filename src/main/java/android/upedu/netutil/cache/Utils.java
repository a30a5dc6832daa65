/*
 * Static helpers for a disk cache and for device info. They give the app version number and MD5
 * hex keys for naming cache entries, convert among Bitmap, Drawable and PNG bytes, report total
 * and available RAM as display strings, and guess a removable storage mount point from mount
 * output. The methods share no state and can be called in any order. Where a method catches a
 * failure, it returns a fallback (1, a hashCode key, a zero size or null) instead of throwing.
 */
package android.upedu.netutil.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

class Utils {

	/**
	 * 获取App的版本号
	 * 
	 * @return versionCode，获取失败时返回1
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Turns any key into a fixed-length, filename-safe string: the MD5 digest of key.getBytes() in
	 * the platform default charset, written as 32 lowercase hex characters. If MD5 is unavailable,
	 * the decimal String.hashCode of the key is used instead; that value may be negative and can
	 * be the same for different keys.
	 */
	public static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			cacheKey = bytesToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	/**
	 * Writes each byte as two lowercase hex digits in array order. Masking with 0xFF maps a signed
	 * byte to 0..255, so -1 becomes ff rather than ffffffff. Single-digit values get a leading
	 * zero, so byte 10 gives "a", padded to "0a".
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Bitmap → byte[ ]
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the bytes decode back to the
		// same pixels and alpha.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * byte[] → Bitmap
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap bytes2Bitmap(byte[] b) {
		// Returns null when the bytes are not a decodable image; a null array throws at b.length.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Drawable → Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// The bitmap takes the drawable's intrinsic size. A drawable without one, such as a plain
		// color, reports -1, and createBitmap then throws IllegalArgumentException.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables (translucent, transparent or unknown opacity) get ARGB_8888 so
		// alpha is kept; opaque ones get the smaller 16-bit RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable paints into its previous bounds instead
		// of filling the new bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Bitmap → Drawable
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// Setting the target density to the bitmap's own density keeps the drawable at the
		// bitmap's pixel size rather than rescaling it to a default density.
		bd.setTargetDensity(bitmap.getDensity());
		return bd;
	}

	/**
	 * 获取本地总内存
	 */
	static public String getTotalMemory(Context c) {
		String str1 = "/proc/meminfo"; // 系统内存信息文件
		String str2;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// The first line looks like "MemTotal:   3891784 kB". Splitting on whitespace runs
			// gives ["MemTotal:", "3891784", "kB"], so index 1 is the size in KB: 3891784 × 1024 =
			// 3985186816 bytes.
			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "/t");
			}
			// 获得系统总内存，单位是KB，乘以1024转换为Byte
			initial_memory = Long.valueOf(arrayOfString[1]).longValue() * 1024;
			localBufferedReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Formatter.formatFileSize(c, initial_memory);// Byte转换为KB或者MB，内存大小规格化
	}

	/**
	 * 获得当前设备可用的内存容量
	 */
	static public String getAvailMemory(Context c) {
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; formatFileSize renders it with a fitting unit such as MB or GB.
		return Formatter.formatFileSize(c, mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * 根据mount输出查找SD卡挂载路径，仅当连同外部存储目录恰好有两个路径时，
	 * 返回与外部存储目录不同的那个，否则返回null
	 */
	public static String getSDPath() {

        List<String> mSdList = new ArrayList<String>();

        String path = Environment.getExternalStorageDirectory().getPath();
        String line = "";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            // Each output line is read as space-separated fields, and the second field is taken as
            // the mount point.
            process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            while ((line = bufferedReader.readLine()) != null) {

                // A line is kept only if it contains none of these substrings and names a FAT,
                // FUSE or NTFS file system. Matching is by plain substring, so "sys" drops any
                // line with "system", and a path such as /mnt/media_rw/sdcard1 is dropped by
                // "media".
                if (!line.contains("media") && !line.contains("asec") && !line.contains("system")
                        && !line.contains("cache") && !line.contains("sys") && !line.contains("data")
                        && !line.contains("tmpfs") && !line.contains("root") && !line.contains("shell")
                        && !line.contains("acct") && !line.contains("proc") && !line.contains("misc")
                        && !line.contains("obb") && !line.contains("secure")) {
                    if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                        String[] items = line.split(" ");
                        if (items.length > 1) {
                            String mountPoint = items[1];
                            // The mount point itself must contain "sd", for example
                            // /storage/sdcard1; repeats are skipped so each point is counted once.
                            if (mountPoint != null && !mSdList.contains(mountPoint) && mountPoint.contains("sd")) {
                                mSdList.add(items[1]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the outer reader also closes the wrapped reader and stream. The raw
                // stream is closed directly only when the reader was never built.
                if (bufferedReader != null) {
                    bufferedReader.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        // The primary external storage path is always in the list before the count is checked.
        if (!mSdList.contains(path)) {
            mSdList.add(path);
        }

        // Example: primary /storage/sdcard0 plus a found /storage/sdcard1 gives size 2, so
        // /storage/sdcard1 is returned. No candidate leaves size 1, and three or more exceed 2;
        // both return null.
        if ( mSdList.size() == 2 ) {
  
                for ( String item: mSdList ) {
                	
                	if ( item != null && !item.equals(path)) {
                		
                		return item;
                	}
                }

        }

        return null;
    }
}
