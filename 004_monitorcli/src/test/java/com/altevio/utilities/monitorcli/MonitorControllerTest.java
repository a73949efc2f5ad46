/*
 * Tests the bmon command line end to end. Each test calls MonitorController.main with chosen
 * arguments and standard input, captures all it prints, and checks the text by order or by count.
 * Before each test, copyServer puts a new copy of the GT-DEV server file in a temporary folder and
 * points the javadti.servers property at it, so setOnServer edits touch only that test's copy.
 * Configurations are copies of the sample config.txt with tagged lines swapped in. The last few
 * tests call FileParser directly to check how it reads refresh rates, section switches and output
 * modes.
 */
package com.altevio.utilities.monitorcli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * bmon's jobs, run through MonitorController.main against a copy of the GT-DEV stand-in server,
 * with configurations made from the sample config.txt.
 */
public class MonitorControllerTest {

    /**
     * Each test gets its own folder for the server copy, configurations and logs, and JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The copy that setOnServer rewrites; copyServer replaces it before each test, so no test sees
     * another's edits.
     */
    private File server;

    @Before
    public void copyServer() throws IOException {
        File servers = folder.newFolder("servers");
        server = new File(servers, "GT-DEV.properties");
        // Both this path and config.txt are relative, so the tests must run with the monitorcli
        // module as the working directory.
        Files.copy(Paths.get("../stubs/servers/GT-DEV.properties"), server.toPath());
        // Connection looks for <server>.properties in the folder this property names, so every
        // connection made during the test reads this copy. The property stays set until the next
        // test's copyServer overwrites it.
        System.setProperty("javadti.servers", servers.getPath());
        // each run adds its outputs to these loggers, as a new process would start without them
        for (String name : new String[] {"com.altevio.monitor.output", "com.altevio.utilities.monitorcli"}) {
            Logger logger = Logger.getLogger(name);
            for (Handler handler : logger.getHandlers()) {
                logger.removeHandler(handler);
                // Closing releases any log file that an earlier run left open. A console handler
                // made by FormattedOutput only flushes on close, so System.out stays usable.
                handler.close();
            }
        }
    }

    /**
     * Runs bmon with input on standard input; returns what it printed to standard output and
     * standard error.
     */
    private static String bmon(InputStream input, String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        // The three originals are kept so the finally block can put them back even when main
        // throws; otherwise later tests and the runner would keep printing into this buffer.
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush plus one shared buffer for out and err keeps messages in the order they were
        // printed.
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        System.setIn(input);
        try {
            MonitorController.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        // Decoded with the platform's default charset.
        return printed.toString();
    }

    private static String bmon(String input, String... args) {
        // An empty string gives an input that is already at its end.
        return bmon(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), args);
    }

    /**
     * The sample config.txt, with the lines of the same tags replaced by these.
     */
    private String config(String... lines) throws IOException {
        String text = read(new File("config.txt"));
        for (String line : lines) {
            // The first four letters of each line act as its tag: "OUTPUT = Logfile" gives "OUTP",
            // and every line of the sample that starts with OUTP becomes that whole line. Each
            // line needs at least four characters, and quoteReplacement keeps any '$' or '\' in a
            // path literal.
            text = text.replaceAll("(?m)^" + line.substring(0, 4) + ".*$", Matcher.quoteReplacement(line));
        }
        // With no lines, this returns an unchanged copy of the sample.
        return file(text);
    }

    private String file(String text) throws IOException {
        // newFile makes an empty file with a unique name inside the temporary folder.
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void setOnServer(String key, String value) throws IOException {
        // The key is matched at the start of a line followed by '=', and that whole line is
        // replaced. The file is written as ISO-8859-1, the encoding Properties.load uses when it
        // reads a stream.
        String text = read(server).replaceAll("(?m)^" + key + "=.*$", key + "=" + value);
        Files.write(server.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static int count(String text, String part) {
        // Pattern.quote makes the part literal, and the limit -1 keeps trailing empty strings so a
        // part at the very end still counts: count("a*b*", "*") splits into ["a", "b", ""] and
        // gives 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void wrongArgumentsPrintTheUsageLine() throws IOException {
        String usage = "Usage: bmon -f <path>config_file [-runonce]\n";
        assertTrue(bmon("").endsWith(usage));
        // "-once" is not an accepted option, and "-c" below is not "-f".
        assertTrue(bmon("", "-f", config(), "-once").endsWith(usage));
        assertTrue(bmon("", "-c", config()).endsWith(usage));
    }

    @Test
    public void runOncePrintsTheConfigurationTheVersionAndOneRecordOfEverySection() throws IOException {
        String printed = bmon("", "-f", config(), "-runonce");
        String[] expected = {
            "bmon Engine Monitor 1.0.0\n", "//User Configuration\nServer:             GT-DEV\n",
            "Output:             Console\n", "Handle Detail:      Yes\n//End of User Configuration\n",
            "ENGINE VERSION: 15.20.118\n", "***START RECORD ",
            "ACTIVE FILES: 2\n", "\tACTIVE FILE INFO:  /DATA/SALES/ORDERS.MKD\n", "\tRecord Locks:          Single Lock\n",
            "\t\tFILE HANDLES: 2\n", "\t\t\tClient Name:       bob\n\t\t\tOpen Mode:         Read-only\n",
            "MICROKERNEL ACTIVE SESSIONS: 2\n", "\tConnection Number:   NA\n",
            "\t\t\tHANDLE 2 INFO: /DATA/SALES/CUSTOMERS.MKD\n",
            "SQL CONNECTION MANAGER ACTIVE SESSIONS: 2\n", "\tClient Application:     Nightly Reports\n",
            "\tConnection Status:      Idle\n",
            "RESOURCE USAGE\n", "Engine Uptime: 2 days  02:01:05 (hh:mm:ss)\n",
            "\tFiles:                 2\t\t9\t\tunlimited\n", "\tLocks:                 1\t\t12\t\tunlimited\n",
            "COMMUNICATION STATISTICS\n", "\tTCP/IP Requests Processed:\t47000\n",
            "\tSPX Remote Sessions:            0\t\t1\n"};
        int at = 0;
        for (String part : expected) {
            int found = printed.indexOf(part, at);
            assertTrue(part + " in order in\n" + printed, found >= 0);
            // Each part is searched for after the end of the one before it, so the check proves
            // the order and not just that the text is present.
            at = found + part.length();
        }
        assertEquals(1, count(printed, "***START RECORD "));
        // With -runonce no prompt is shown and no input is read.
        assertFalse(printed.contains("Press"));
    }

    @Test
    public void outputGoesToTheNamedLogFileOrToBoth() throws IOException {
        // The logs folder does not exist beforehand, so the run itself must create it for the
        // reads below to work.
        File log = new File(folder.getRoot(), "logs/bmon.log");
        String printed = bmon("", "-f", config("OUTPUT = Logfile", "NAME = " + log.getPath()), "-runonce");
        assertFalse(printed, printed.contains("ACTIVE FILES"));
        assertTrue(read(log).contains("Output:             Logfile\n"));
        assertTrue(read(log).contains("COMMUNICATION STATISTICS\n"));

        printed = bmon("", "-f", config("OUTPUT = Both", "NAME = " + log.getPath()), "-runonce");
        assertTrue(printed, printed.contains("COMMUNICATION STATISTICS\n"));
        assertTrue(read(log).contains("Output:             Both\n"));
        assertTrue(read(log).contains("COMMUNICATION STATISTICS\n"));
    }

    @Test
    public void handNoLeavesOutTheHandleDetails() throws IOException {
        // The HAND tag turns off only the handle lines: the file and session sections must still
        // print.
        String printed = bmon("", "-f", config("HANDLES = NO"), "-runonce");
        assertTrue(printed.contains("Handle Detail:      No\n"));
        assertTrue(printed.contains("\tPage Size:             4096\n"));
        assertTrue(printed.contains("\tSession Name:        bob\n"));
        assertFalse(printed, printed.contains("HANDLES:"));
        assertFalse(printed, printed.contains("Client Name:"));
        assertFalse(printed, printed.contains("INFO: /DATA"));
    }

    /**
     * The timeout stops a run that would otherwise wait for input forever.
     */
    @Test(timeout = 20000)
    public void refreshZeroGivesOneRecordThenRRefreshesAndQQuits() throws IOException {
        String printed = bmon("R\nQ\n", "-f", config("REFRESH = 0"));
        assertEquals(2, count(printed, "***START RECORD "));
        assertEquals(2, count(printed, "Press R and Enter to refresh, Q and Enter to quit.\n"));
        assertTrue(printed, printed.endsWith("Monitor stopped.\n"));

        printed = bmon("", "-f", config("REFRESH = 0"));
        // With empty input the prompt hits end of input at once, which stops the monitor after the
        // first record.
        assertEquals("the end of input ends it", 1, count(printed, "***START RECORD "));
    }

    @Test
    public void aRefreshRateRepeatsTheRecordUntilQ() throws Exception {
        PipedOutputStream keys = new PipedOutputStream();
        // A pipe keeps standard input open with no data until the user thread writes, so the
        // monitor's read blocks instead of seeing end of input.
        PipedInputStream input = new PipedInputStream(keys);
        Thread user = new Thread(() -> {
            try {
                // At a rate of 5 seconds, records print at about 0 s and 5 s, so Q arriving at 6.5
                // s should leave exactly two.
                Thread.sleep(6500);
                keys.write("Q\n".getBytes(StandardCharsets.UTF_8));
                keys.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        String printed = bmon(input, "-f", config("REFRESH = 5"));
        user.join();
        assertEquals(2, count(printed, "***START RECORD "));
        assertEquals(2, count(printed, "Press Q and Enter to quit.\n"));
        assertTrue(printed, printed.endsWith("Monitor stopped.\n"));
        // Any thread that is still running and is a MonitorController means main returned before
        // the monitor thread finished.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse("the monitor thread has ended before its objects are disposed",
                    thread instanceof MonitorController);
        }
    }

    @Test
    public void configurationErrorsAreReported() throws IOException {
        // This text comes from the FileNotFoundException message as Unix-like systems word it.
        String printed = bmon("", "-f", new File(folder.getRoot(), "none.txt").getPath(), "-runonce");
        assertTrue(printed, printed.endsWith("none.txt (No such file or directory)\n"));

        // With the USERNAME line removed, the parser meets the PASSWORD line where it expects the
        // USER tag.
        printed = bmon("", "-f", file(read(new File("config.txt")).replaceAll("(?m)^USERNAME.*\n", "")), "-runonce");
        assertTrue(printed, printed.endsWith("Unexpected line in the configuration: \"PASSWORD =\"\r\n"
                + "The USER tag belongs here.\n"));

        printed = bmon("", "-f", config("SERVER = "), "-runonce");
        assertTrue(printed, printed.endsWith("The configuration names no server (SERV).\n"));

        printed = bmon("", "-f", config("SERVER = GT-NONE"), "-runonce");
        // The server file GT-NONE.properties does not exist, so the connect fails with 7025. The
        // error is printed once through the output with its ERROR prefix and once as the bare
        // message.
        assertTrue(printed, printed.endsWith("//End of User Configuration\n"
                + "ERROR - 7025 - Could not connect to the server.\n7025 - Could not connect to the server.\n"));
    }

    @Test
    public void theFileParserRaisesRefreshRatesUnderFiveAndTakesUserOrSess() throws Exception {
        int[] rates = new int[4];
        String[] refresh = {"0", "3", "-2", "7"};
        for (int i = 0; i < refresh.length; i++) {
            ConfigurationData data = new FileParser();
            data.set_filename(config("REFRESH = " + refresh[i]));
            data.InitializeMembers();
            rates[i] = data.getRefreshrate();
        }
        // The inputs trace as 0 stays 0, 3 is raised to 5, -2 becomes 0, and 7 is kept.
        assertEquals("[0, 5, 0, 7]", java.util.Arrays.toString(rates));

        for (String sessions : new String[] {"USERS = NO", "SESSIONS = NO"}) {
            ConfigurationData data = new FileParser();
            // Either tag, set to NO in place of the sample's SESSIONS line, turns off the users
            // section and leaves files enabled.
            data.set_filename(file(read(new File("config.txt")).replace("SESSIONS = YES", sessions)));
            data.InitializeMembers();
            assertFalse(sessions, data.isUsersEnabled());
            assertTrue(data.isFilesEnabled());
        }
    }

    @Test
    public void theOutputModeIsReadFromItsFirstFourLetters() throws Exception {
        String[] modes = {"console", "BOTH", "Logfile", "Screen", "Log"};
        int[] expected = {ConfigurationData.CONSOLE, ConfigurationData.BOTH, ConfigurationData.LOGFILE,
            ConfigurationData.LOGFILE, ConfigurationData.LOGFILE};
        for (int i = 0; i < modes.length; i++) {
            ConfigurationData data = new FileParser();
            data.set_filename(config("OUTPUT = " + modes[i]));
            data.InitializeMembers();
            assertEquals(modes[i], expected[i], data.getOutputMode());
        }
    }

    @Test
    public void aVxEngineFillsTheResourceTableWithSessionAndDataLimits() throws IOException {
        String printed = bmon("", "-f", config(), "-runonce");
        assertTrue(printed.contains("\tUser Count:            2\t\t5\t\t10\n"
                + "\tSession Count:         2\t\t6\t\tn/a\n\tData in Use MB:        21\t\t30\t\tn/a\n"));
        // The first run uses the copy's own engine type. After engine.type is set to 6, the user
        // row shows n/a and the session and data rows gain limits.
        setOnServer("engine.type", "6");
        printed = bmon("", "-f", config(), "-runonce");
        assertTrue(printed, printed.contains("\tUser Count:            n/a\t\tn/a\t\tn/a\n"
                + "\tSession Count:         2\t\t6\t\t50\n\tData in Use MB:        21\t\t30\t\t2048\n"));
    }

    @Test
    public void aUxsvTargetLeavesOutTheSqlConnections() throws IOException {
        // With this target the microkernel sessions still print, but the SQL section does not.
        setOnServer("version.target", "UXSV");
        String printed = bmon("", "-f", config(), "-runonce");
        assertTrue(printed.contains("MICROKERNEL ACTIVE SESSIONS: 2\n"));
        assertFalse(printed, printed.contains("SQL CONNECTION MANAGER"));
    }
}
