package com.alvator.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts external programs from a single command line, such as a configured viewer launch
 * command with the file name filled in.
 */
public final class RuntimeEx {

    private RuntimeEx() {
    }

    /**
     * Splits the command line into arguments and starts it. Arguments are separated by
     * whitespace; double quotes group text containing spaces (the quotes are removed), so
     * "\"C:\\Program Files\\App\\app.exe\" \"C:\\My Files\\a.pdf\"" gives two arguments. The
     * program's output is read and discarded in the background so it cannot block.
     *
     * @throws IOException when the command is empty or cannot be started
     */
    public static Process exec(String command) throws IOException {
        List<String> args = split(command);
        if (args.isEmpty()) {
            throw new IOException("Empty command");
        }
        ProcessBuilder pb = new ProcessBuilder(args);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        drain(p.getInputStream());
        return p;
    }

    static List<String> split(String command) {
        List<String> args = new ArrayList<String>();
        if (command == null) {
            return args;
        }
        StringBuilder cur = new StringBuilder();
        boolean inQuotes = false;
        boolean hasToken = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                hasToken = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (hasToken) {
                    args.add(cur.toString());
                    cur.setLength(0);
                    hasToken = false;
                }
            } else {
                cur.append(c);
                hasToken = true;
            }
        }
        if (hasToken) {
            args.add(cur.toString());
        }
        return args;
    }

    private static void drain(final InputStream is) {
        Thread t = new Thread("RuntimeEx output") {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (is.read(buf) >= 0) {
                        // discard
                    }
                } catch (IOException ex) {
                    // the process ended
                } finally {
                    FileUtil.close(is);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
