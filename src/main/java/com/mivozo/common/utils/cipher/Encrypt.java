/*
 * Contract for turning a plain byte array into encrypted bytes.
 */
package com.mivozo.common.utils.cipher;

/**
 * 加密
 *
 */
public interface Encrypt {


    public abstract byte[] encrypt(byte[] input); // 加密计算
}
