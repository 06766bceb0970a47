package com.cyvadex.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.widget.Toast;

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

    /**
     * "AES" alone lets the provider choose mode and padding, so both ends must run on providers
     * with the same defaults or decryption fails.
     */
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES";

    public static void encrypt(String key, File inputFile,
                               File outputFile, Context ctx) throws MediaCodec.CryptoException {
        doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile, ctx);
    }

    public static void decrypt(String key, File inputFile,
                               File outputFile, Context ctx) throws MediaCodec.CryptoException {
        doCrypto(Cipher.DECRYPT_MODE, key, inputFile, outputFile, ctx);
    }

    /**
     * Reads and writes the whole file in one buffer; files over Integer.MAX_VALUE bytes overflow
     * the size cast.
     */
    private static void doCrypto(int cipherMode, String key, File inputFile,
                                 File outputFile, Context ctx) throws MediaCodec.CryptoException {
        try {
            // Key bytes come from the platform default charset, and AES accepts only 16, 24 or 32
            // bytes, so other lengths give InvalidKeyException.
            Key secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey);

            FileInputStream inputStream = new FileInputStream(inputFile);
            byte[] inputBytes = new byte[(int) inputFile.length()];
            // A single read may return fewer bytes than requested; remaining bytes stay zero.
            inputStream.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            outputStream.write(outputBytes);

            inputStream.close();
            outputStream.close();

        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {
            // Failures are only shown as a Toast and never thrown, so callers cannot tell if the
            // output file was written. The ctx must be usable on the UI thread.
            Toast.makeText(ctx,"Error: "+ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }


}
