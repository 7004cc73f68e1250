package com.mirelor.hamahang.Network.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** A downloaded track is stored RC4-encrypted with the login token as key and played after decryption. */
public class RC4Test {

    @Test
    public void trackBytesComeBackWithTheLoginTokenOnly() {
        byte[] audio = new byte[4096];
        new Random(7).nextBytes(audio);
        String token = "a1b2c3-login-token";

        byte[] stored = new RC4(token.getBytes()).encrypt(audio);
        assertFalse(Arrays.equals(audio, stored));
        assertArrayEquals(audio, new RC4(token.getBytes()).decrypt(stored));
        assertFalse(Arrays.equals(audio, new RC4("another-token".getBytes()).decrypt(stored)));
    }
}
