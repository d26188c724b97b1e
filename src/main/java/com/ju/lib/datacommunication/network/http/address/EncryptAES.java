/*
 * Decrypts bytes with AES in CBC mode with PKCS5 padding, using the key and IV given to
 * setKeyAndIv. The cipher is built from those fields on the first decrypt, so setKeyAndIv must
 * come first, and later calls to it do not change a cipher that already exists.
 */
package com.ju.lib.datacommunication.network.http.address;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES {
    public SecretKeySpec keySpec;
    public IvParameterSpec ivSpec;
    public Cipher cipher;

    public void setKeyAndIv(byte[] key, byte[] iv) {
        keySpec = new SecretKeySpec(key, "AES");
        ivSpec = new IvParameterSpec(iv);
    }

    public byte[] decrypt(byte[] encrypted) {
        try {
            initCipher();
            // doFinal returns the cipher to its initialised state, so each call reuses the same
            // key and IV; padding or key errors are rethrown unchecked.
            byte[] results = cipher.doFinal(encrypted);
            return results;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // The cipher is created and initialised only once.
    public final void initCipher() {
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
