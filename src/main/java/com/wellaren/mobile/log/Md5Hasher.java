/*
 * Hashes a string with MD5 and returns a 32-character lowercase hex digest, or null on any
 * failure, including null input.
 */
package com.wellaren.mobile.log;

import java.security.MessageDigest;

public final class Md5Hasher {
	
	/***
	 * Hash string
	 */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // ISO-8859-1 encodes one byte per character, so the string length equals the byte
            // count.
            md.update(string.getBytes("iso-8859-1"), 0, string.length());
            hash = md.digest();

	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < hash.length; i++) {
	        	// high nibble first, then low nibble
    			int v = (hash[i]>>>4)&0x0F;
    			int k = 0;
    			// The loop runs exactly twice, since k++ < 1 holds only for k=0; the byte 0xAB
    			// appends "ab".
    			do {
                    if (v >= 0 && v <= 9) hexString.append((char)('0' + v));
                    else hexString.append((char)('a' + v - 10));
                    v = hash[i] & 0x0F;
                } while (k++ < 1);
            }
            
            return hexString.toString();
            
        } catch (Exception nsae) {
            return null;
        }
    }
}
