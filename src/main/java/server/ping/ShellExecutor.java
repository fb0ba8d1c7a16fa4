/*
 * Runs one command line in a fresh shell process, as root through su or otherwise through sh, and
 * collects its exit code, standard output and standard error. runCommand writes the command and an
 * exit to the shell's input, then drains both output streams. It then waits for the process,
 * closes every stream and destroys the process.
 */
package server.ping;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {
    /**
     * The platform's line separator, used both to end written commands and to join output lines.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    public static class ShellResult {
        public int exitCode;
        public String successMsg;
        public String errorMsg;
        public ShellResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static ShellResult runCommand(String command, boolean isRoot) {
        String[] commands = new String[] { command };
        if (commands.length == 0) {
            return new ShellResult(-1, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        // Stays -1 when starting, writing, reading or waiting throws, so callers then see -1 as
        // the exit code.
        int result = -1;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command_ : commands) {
                // A null command writes nothing, so the shell only receives the exit.
                if (command_ != null) {
                    os.write(command_.getBytes());
                    os.writeBytes(lineSeparator);
                    os.flush();
                }
            }
            // Without exit the shell would keep waiting for input, since os stays open until
            // finally, and readLine would never reach end of stream.
            os.writeBytes("exit" + lineSeparator);
            os.flush();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            String s;
            // Separators go only between lines, so output lines "a" and "b" become "a", separator,
            // "b" with none at the end; no output gives an empty string, not null.
            if ((s = successResult.readLine()) != null) {
                successMsg.append(s);
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(lineSeparator).append(s);
                }
            }
            if ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(lineSeparator).append(s);
                }
            }
            // Output is read before waiting, so a command with a long output cannot block on a full
            // pipe of standard output.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try { os.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (successResult != null) {
                try { successResult.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (errorResult != null) {
                try { errorResult.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // The messages are null only if an exception came before the builders were created, such
        // as the shell failing to start.
        return new ShellResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }
}
