package com.alvator.ers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.alvator.arch.safe.Safe;
import com.alvator.util.base64.Base64Decoder;

/** The encrypt tool prints a value that the server's MBean loader decrypts back with the same key. */
public class EncryptTest {
    @Test
    public void printedValueDecryptsBack() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Encrypt.main(new String[] {"s3cret pass"});
        } finally {
            System.setOut(old);
        }
        String line = out.toString("UTF-8").trim();
        assertTrue(line, line.startsWith("Encrypted value: "));
        byte[] encrypted = Base64Decoder.decode(line.substring("Encrypted value: ".length()));
        assertEquals("s3cret pass", new String(Safe.decrypt(encrypted, "ElixirSafe"), "UTF-8"));
    }
}
