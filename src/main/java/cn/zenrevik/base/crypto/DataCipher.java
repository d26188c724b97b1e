package cn.zenrevik.base.crypto;

/**
 * The query cipher of the audio resource request: each byte is XORed with the key, repeated over
 * the data (the same cycling XOR that codec.Base64Encoder applies with a key). Applying it twice
 * gives the data back.
 */
public class DataCipher {
    public static final byte[] KEY_BYTES = "DATA_KEY_PLACEHOLDER".getBytes();
    public static final int KEY_LENGTH = KEY_BYTES.length;

    /**
     * Returns a new array of the first len bytes of data, each XORed with key[i % keyLength].
     */
    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLength) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data[i] ^ key[i % keyLength]);
        }
        return out;
    }
}
