package cn.zenrevik.base.util.crypto;

import cn.zenrevik.base.util.base64.Base64Codec;

/**
 * Text form of cipher data: Base64, as Base64Codec reads it.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static byte[] decode(String content) {
        return Base64Codec.decode(content);
    }
}
