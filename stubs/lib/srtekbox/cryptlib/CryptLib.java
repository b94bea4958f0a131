// Stand-in for the unserved srtekbox CryptLib library, written for this project: AES/CBC with its own fixed key and IV.
package srtekbox.cryptlib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    private static final SecretKeySpec KEY = new SecretKeySpec("Sp4rkSBS-IE-k3y!".getBytes(StandardCharsets.UTF_8), "AES");
    private static final IvParameterSpec IV = new IvParameterSpec("SBS-IE-stand-iv0".getBytes(StandardCharsets.UTF_8));

    private final Cipher mCipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encryptString(String pText) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, pText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    // Text that is not our ciphertext throws IllegalArgumentException
    public String decryptString(String pText) {
        byte[] lBytes = Base64.decode(pText, Base64.DEFAULT);
        if (lBytes.length == 0) {
            throw new IllegalArgumentException("Not ciphertext");
        }
        return new String(run(Cipher.DECRYPT_MODE, lBytes), StandardCharsets.UTF_8);
    }

    private byte[] run(int pMode, byte[] pInput) {
        try {
            mCipher.init(pMode, KEY, IV);
            return mCipher.doFinal(pInput);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
