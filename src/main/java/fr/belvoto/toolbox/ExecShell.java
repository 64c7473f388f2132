/*
 * Runs a fixed command chosen from SHELL_CMD and returns its standard output as a list of lines.
 */
package fr.belvoto.toolbox;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ExecShell {

    public enum SHELL_CMD {
        /**
         * The command and its argument go to exec as an array, so no shell parses them.
         */
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        String line;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(shellCmd.command);
        } catch (Exception e) {
            // null is returned only when the process cannot be started. A command that prints
            // nothing gives an empty list.
            return null;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            // A read error keeps the lines gathered so far, and the finally block still closes the
            // reader and destroys the process.
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            process.destroy();
        }
        return fullResponse;
    }

}
