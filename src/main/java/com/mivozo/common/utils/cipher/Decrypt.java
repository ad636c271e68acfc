/*
 * Contract for turning encrypted bytes back into their plain form.
 */
package com.mivozo.common.utils.cipher;

/**
 * 解密
 *
 */
public interface Decrypt {


    public abstract byte[] decrypt(byte[] input);
}
