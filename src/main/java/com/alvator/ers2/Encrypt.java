/*
 * Command-line tool that encrypts its single argument's UTF-8 bytes with Safe.encrypt, passing the
 * fixed string ElixirSafe, and prints the result in Base64. Any other argument count prints usage
 * and exits with status -1.
 */
package com.alvator.ers2;

import com.alvator.arch.safe.Safe;
import com.alvator.util.base64.Base64Encoder;

public class Encrypt
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.out.println("Usage: encrypt \"<value>\"");
            System.out.println("Where <value> is the text to be encrypted.");
            System.exit(-1);
        }

        byte[] ret = Safe.encrypt(args[0].getBytes("UTF-8"), "ElixirSafe");
        System.out.println("Encrypted value: " + Base64Encoder.encode(ret));
    }
}

// EOF //
