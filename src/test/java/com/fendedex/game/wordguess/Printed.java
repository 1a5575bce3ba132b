/*
 * Sends System.out into a buffer from construction until close(), where text() returns all that
 * was printed; use it in try-with-resources so the console is put back.
 */
package com.fendedex.game.wordguess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Collects what the stand-ins print while it is open. */
public class Printed implements AutoCloseable {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public Printed() {
        System.setOut(new PrintStream(bytes, true));
    }

    public String text() {
        return bytes.toString();
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}
