/*
 * Implements the RC4 stream cipher: the constructor runs the key schedule over a 256-byte state,
 * and encrypt XORs data with the generated keystream. Because XOR is its own inverse, decrypt
 * simply calls encrypt.
 */
package com.mirelor.hamahang.Network.Download;

public class RC4 {

    private final byte state[] = new byte[256];
    /**
     * Holds the key repeated to 256 bytes; with a 3-byte key, index 4 holds key[1], since 4 % 3 =
     * 1.
     */
    private final byte keyStream[] = new byte[256];
    private int keyLength = 0;

    public RC4(byte[] key)
    {
        // With a null key no schedule runs and the arrays stay as allocated.
        if (key != null)
        {
            if ((key.length < 1) || (key.length > 256))
                throw new IllegalArgumentException ("key must be between 1 and 256 bytes");
            keyLength = key.length;

            for (int idx = 0; idx < 256; idx++)
            {
                state[idx] = (byte) idx;
                keyStream[idx] = key[(idx % keyLength)];
            }
            int decryptIdx = 0;
            for (int keyIdx = 0; keyIdx < 256; keyIdx++)
            {
                // State and key bytes are signed in Java, so the sum is masked with 0xFF to keep
                // the index in 0..255.
                decryptIdx = ((decryptIdx + state[keyIdx]) + keyStream[keyIdx]) & 0xFF;
                byte byTmp = state[decryptIdx];
                state[decryptIdx] = state[keyIdx];
                state[keyIdx] = byTmp;
            }
        }
    }

    public byte[] encrypt(byte[] data) {

        byte temp;
        int t;
        byte y;

        byte []decryptedData = new byte[data.length];

        int x = 0;
        int i = 0;

        // The permutation in state is changed in place and carries over to the next call, while x
        // and i restart at zero on each call.
        for(int counter = 0; counter < data.length; counter++) {

            x = (x + 1) & 0xff;
            i = (i + state[x]) & 0xff;

            temp = state[i];
            state[i] = state[x];
            state[x] = temp;

            // Both bytes can be negative once widened to int; masking yields the 0..255 index of
            // the keystream byte.
            t = (state[i] + (state[x])) & 0xff;

            y = state[t];

            decryptedData[counter] = (byte)(y ^ data[counter]);
        }

        return decryptedData;
    }

    public byte[] decrypt(byte[] data){
        byte[] decrypted = encrypt(data);
        return decrypted;
    }

}
