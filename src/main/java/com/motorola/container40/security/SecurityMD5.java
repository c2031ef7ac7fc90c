/*
 * Turns strings, or the leading bytes of a file, into 32-character lowercase hex MD5 strings. Both
 * public methods catch every exception and return null on failure, so callers test for null
 * instead of catching.
 */
package com.motorola.container40.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* Generates MD5 hashes of names and file contents.
*/
public class SecurityMD5 {

    /**
     * Sets both the number of bytes read from a file and the size of the buffer that gets hashed.
     */
    protected static final int BUFF_ARRAY_SIZE = 4096;

    public SecurityMD5() {
    }

    /**
     * A null name raises NullPointerException inside the try, where it is caught, so the method
     * returns null instead of throwing. getBytes uses the platform's default charset.
     */
    public String generateHashByName(String name) throws NullPointerException {
        String md5Name = null;
        try {
            if (name == null) {
                throw new NullPointerException();
            }
            md5Name = generateHash(name.getBytes());
        } catch (Exception e) {
        }
        return md5Name;
    }

    // Only the first BUFF_ARRAY_SIZE bytes of the file are hashed.
    public String generateHashbyFileName(String pathFileName) {
        String md5Name = null;
        try {
            File file = new File(pathFileName);
            if (file.isFile()) {
                // The whole buffer is hashed whatever read returns, so a 10-byte file is hashed as
                // its 10 bytes followed by 4086 zeros. A directory or a missing path returns null.
                byte[] buffer = new byte[BUFF_ARRAY_SIZE];
                try (FileInputStream fis = new FileInputStream(file)) {
                    fis.read(buffer);
                }
                md5Name = generateHash(buffer);
            } else {
                throw new FileNotFoundException();
            }
        } catch (Exception e) {
        }
        return md5Name;
    }

    private String generateHash(byte[] sourceBytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        messageDigest.update(sourceBytes);
        byte[] resultByte = messageDigest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultByte.length; ++i) {
            // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the last two, so
            // byte 0x0A becomes "10a" and then "0a", keeping the leading zero; 16 digest bytes
            // give 32 characters.
            sb.append(Integer.toHexString((resultByte[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }
}
