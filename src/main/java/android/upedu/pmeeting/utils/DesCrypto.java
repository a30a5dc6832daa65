/*
 * Encrypts and decrypts strings with triple DES in CBC mode with PKCS5 padding, using the fixed
 * KEY and IV constants and Base64 text on the encrypted side. The instance methods route
 * ShareParams through Gson JSON first. Each call builds its own key and cipher, so calls share no
 * state.
 */
package android.upedu.pmeeting.utils;

import android.upedu.pmeeting.bean.ShareParams;
import android.util.Base64;

import com.google.gson.Gson;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypto {

    private static final String KEY = "PLACEHOLDER_DESEDE_KEY_24BYTES";

    private static final String IV = "IV_PH";

    private static final String CHARSET = "utf-8";

    public static String encrypt(String key) throws Exception {

        SecretKey secretKey;
        // KEY and IV are turned into bytes with the platform default charset, while the input text
        // uses CHARSET; DESedeKeySpec takes the first 24 key bytes.
        DESedeKeySpec keySpec = new DESedeKeySpec(KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        secretKey = keyFactory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] encryptedData = cipher.doFinal(key.getBytes(CHARSET));

        // Base64.DEFAULT inserts line breaks, which decoding with the same flag accepts.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    public static String decrypt(String encryptStr) throws Exception {
        SecretKey secretKey;
        DESedeKeySpec keySpec = new DESedeKeySpec(KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        secretKey = keyFactory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        byte[] encryptedData = Base64.decode(encryptStr, Base64.DEFAULT);
        // A wrong key or altered input usually ends in a padding exception, which is thrown to the
        // caller.
        byte[] decryptedData = cipher.doFinal(encryptedData);

        return new String(decryptedData, CHARSET);
    }

	public String encrypt(ShareParams shareParams) throws Exception {
		String content = new Gson().toJson(shareParams);
		return encrypt(content);
	}

	public ShareParams decryptParams(String	encryptStr)throws Exception {
		String decryptStr = decrypt(encryptStr);
		return new Gson().fromJson(decryptStr, ShareParams.class);
	}

}
