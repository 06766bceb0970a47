/*
 * Encrypts or decrypts a whole file in memory with AES, using the bytes of the key string as the
 * key. encrypt and decrypt differ only in the cipher mode they pass to doCrypto. The full input is
 * read into one array, transformed with a single doFinal call and written to the output file,
 * replacing its contents.
 */
package com.cyvadex.utils;

import android.content.Context;
import android.media.MediaCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/*
 * Utilities for encrypting and decrypting the files.
 */
public class CryptoUtils {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES";

    public static void encrypt(String key, File inputFile,
                               File outputFile, Context ctx) throws MediaCodec.CryptoException {
        doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
    }

    public static void decrypt(String key, File inputFile,
                               File outputFile, Context ctx) throws MediaCodec.CryptoException {
        doCrypto(Cipher.DECRYPT_MODE, key, inputFile, outputFile);
    }

    private static void doCrypto(int cipherMode, String key, File inputFile,
                                 File outputFile) throws MediaCodec.CryptoException {
        try {
            // getBytes uses the platform charset. AES accepts only 16, 24 or 32 key bytes, so any
            // other length fails in init with InvalidKeyException.
            Key secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            // The bare "AES" transformation leaves the mode and padding to the provider's default,
            // so encrypt and decrypt must resolve to the same provider setting.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey);

            // The buffer is sized from the file length cast to int, so the whole file must fit in
            // one array in memory.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            try (FileInputStream inputStream = new FileInputStream(inputFile)) {
                inputStream.read(inputBytes);
            }

            byte[] outputBytes = cipher.doFinal(inputBytes);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
            }

        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {
            // Failures are thrown on, so callers can tell that the output file was not written;
            // the callers show the message.
            throw new MediaCodec.CryptoException(0, ex.toString());
        }
    }


}
