/*
 * Keeps one lazily created instance whose native library is loaded when the class initializes;
 * put_KcDecode passes its six arguments unchanged to the native nadd method, one call at a time
 * per instance.
 */
package com.example.testso;

public class Decode {


    public static Decode Keyencrypt = null;

    static {
        System.loadLibrary("code");
    }

    /**
     * 获取解码工具类实例
     */
    public static Decode getInstance() {
        if (Keyencrypt == null) {
            Keyencrypt = new Decode();
            return Keyencrypt;
        }
        return Keyencrypt;
    }

    /**
     * 调用本地库进行解码
     */
    public synchronized String put_KcDecode(String src, String keyStr, int srcLen, int deType, int keyType, int keyLen) {
        // Being synchronized, concurrent calls on the shared instance reach the native method one
        // after another.
        return nadd(src, keyStr, srcLen, deType, keyType, keyLen);
    }

    public native String nadd(String src, String keyStr, int srcLen, int deType, int keyType, int keyLen);


}
