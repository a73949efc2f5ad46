/*
 * Runs bcfg's main in-process against a copy of the GT-DEV server settings in a temporary folder.
 * It writes the settings to a file, edits two values in the file, reads the file back, and then
 * queries both IDs to see the edited values on the server. Output to both standard streams is
 * captured as one string, with an empty standard input.
 */
package com.altevio.utilities.configcli;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first bcfg writes the settings of a copy of the GT-DEV stand-in server to a file and reads
 * them back.
 */
public class ConfigControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Swaps all three standard streams and restores them in finally, even if main throws. The
     * empty input means any prompt reads end of input.
     */
    private static String bcfg(String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush, so everything printed is in the buffer by the time it is read.
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            ConfigController.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return printed.toString();
    }

    @Test
    public void writtenSettingsReadBackOntoTheServer() throws Exception {
        File servers = folder.newFolder("servers");
        // The relative path resolves against the working directory; the javadti.servers property
        // tells bcfg where to find the copy.
        Files.copy(Paths.get("../stubs/servers/GT-DEV.properties"), new File(servers, "GT-DEV.properties").toPath());
        System.setProperty("javadti.servers", servers.getPath());
        File file = new File(folder.getRoot(), "settings.txt");

        assertTrue(bcfg("-S", "GT-DEV", "-O", file.getPath()).endsWith("Settings written to " + file.getPath() + "\n"));
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\tID: 102\n\tValue: TCP/IP SPX \n"));

        // The new values contain runs of two and three spaces.
        Files.write(file.toPath(), written.replace("Value: TCP/IP SPX", "Value: SPX  NETBIOS")
                .replace("Value: Development engine", "Value: Test   engine").getBytes(StandardCharsets.UTF_8));
        String printed = bcfg("-S", "GT-DEV", "-I", file.getPath());
        assertTrue(printed, printed.endsWith("Restart the engine for the new values to take effect.\n"));
        // On read-back those runs collapse to single spaces: "SPX NETBIOS" and "Test engine".
        assertTrue(bcfg("-S", "GT-DEV", "102").contains("\tValue: SPX NETBIOS \n"));
        assertTrue(bcfg("-S", "GT-DEV", "101").contains("\tValue: Test engine\n"));
    }
}
