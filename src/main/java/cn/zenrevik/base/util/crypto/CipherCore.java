package cn.zenrevik.base.util.crypto;

import cn.zenrevik.base.codec.DesCipher;

/**
 * The DES cipher CipherUtils decrypts with: DesCipher under the name it calls.
 */
public class CipherCore extends DesCipher {
}
