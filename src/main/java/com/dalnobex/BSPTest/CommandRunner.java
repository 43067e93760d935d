package com.dalnobex.BSPTest;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs one command line through the shell, so quoted arguments keep their spaces, and copies the
 * child's output and error to the given streams while it runs.
 */
public class CommandRunner
{
    private String command = null;
    private PrintStream stdOut = System.out;
    private PrintStream stdErr = System.err;
    private int exitValue = -1;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setStdOutputStream(PrintStream out) {
        stdOut = out;
    }

    public void setStdErrorStream(PrintStream err) {
        stdErr = err;
    }

    /**
     * Blocks until the command has ended and both of its streams are copied.
     */
    public void evaluate() throws IOException, InterruptedException {
        Process process = new ProcessBuilder("sh", "-c", command).start();
        process.getOutputStream().close();
        Thread outCopier = copy(process.getInputStream(), stdOut);
        Thread errCopier = copy(process.getErrorStream(), stdErr);
        exitValue = process.waitFor();
        outCopier.join();
        errCopier.join();
    }

    public int getExitValue() {
        return exitValue;
    }

    private Thread copy(final InputStream in, final PrintStream out) {
        Thread copier = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                } catch (IOException e) {
                    System.out.println("Unable to read command output");
                }
            }
        };
        copier.start();
        return copier;
    }
}
