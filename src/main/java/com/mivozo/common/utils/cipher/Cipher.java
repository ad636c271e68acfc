/*
 * Base type for ciphers that both encrypt and decrypt byte arrays.
 */
package com.mivozo.common.utils.cipher;

public abstract class Cipher implements Encrypt, Decrypt {
}
