/*
 * Covers bcfg's commands by calling ConfigController.main in-process with a chosen standard input
 * and capturing what it prints to both streams. Before each test a fresh copy of the GT-DEV server
 * file goes into a temporary folder, and javadti.servers points at it, so settings changed by one
 * test do not reach the next. Tests then write settings files, edit them, read them back, and
 * query single IDs to see what the server now holds. The last test calls BcfgCmdParser directly to
 * check which command a command line selects.
 */
package com.altevio.utilities.configcli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * bcfg's jobs, run through ConfigController.main against a copy of the GT-DEV stand-in server.
 */
public class ConfigControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The copied server file; ignoreErrorGoesOnPastAFailingCategory rewrites its category list.
     */
    private File server;

    @Before
    public void copyServer() throws IOException {
        File servers = folder.newFolder("servers");
        server = new File(servers, "GT-DEV.properties");
        Files.copy(Paths.get("../stubs/servers/GT-DEV.properties"), server.toPath());
        // Stays set after the test, and the next copyServer replaces it.
        System.setProperty("javadti.servers", servers.getPath());
    }

    /**
     * Runs bcfg with input on standard input; returns what it printed to standard output and
     * standard error.
     */
    static String bcfg(String input, String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        try {
            ConfigController.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return printed.toString();
    }

    /**
     * Only names the file and does not create it; tests that need an existing file write it first.
     */
    private File settingsFile() throws IOException {
        return new File(folder.getRoot(), "settings.txt");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void noArgumentsPrintNameVersionCopyrightAndUsage() {
        String printed = bcfg("");
        assertTrue(printed, printed.startsWith("bcfg Engine Configuration Utility 1.0.0\nCopyright (C) Altevio."));
        assertTrue(printed, printed.contains("Usage: bcfg -O <output file> [-S server]"));
        assertTrue(printed, printed.contains("-F     Overwrite the output file without asking."));
    }

    @Test
    public void writeSettingsPutsEveryAvailableSettingOfEveryCategoryIntoTheFile() throws IOException {
        File file = settingsFile();
        String printed = bcfg("", "-S", "GT-DEV", "-O", file.getPath());
        assertTrue(printed, printed.contains("Settings written to " + file.getPath()));
        String written = read(file);
        // Each category header gives its number, name and count of settings.
        assertTrue(written, written.contains("CATEGORY 1: COMMUNICATION - SETTINGS: 4\n"));
        assertTrue(written, written.contains("CATEGORY 3: ACCESS - SETTINGS: 2\n"));
        assertTrue(written, written.contains("SUPPORTED PROTOCOLS\n"
                + "===================\n\tID: 102\n\tValue: TCP/IP SPX \n\tOptions: \n\t\tTCP/IP\n\t\tSPX\n"
                + "\t\tNETBIOS\n\tDefault: TCP/IP \n"
                + "\tDescription: [Server] The network protocols that the engine listens on.\n"));
        assertTrue(written, written.contains("\tRange: 64 to the limit of memory\n"));
        assertTrue(written, written.contains("\tOptions: On\tOff\n"));
        assertTrue(written, written.contains("\tDescription: [Client] Whether a client"));
        // Setting 302 is not available on the server, so it is left out of the file.
        assertFalse("302 is unavailable", written.contains("ID: 302"));
        // No lock file is left behind after the write.
        assertFalse(new File(file.getPath() + ".lck").exists());
    }

    @Test
    public void anExistingFileIsOverwrittenOnlyAfterAnAnswerOtherThanN() throws IOException {
        File file = settingsFile();
        write(file, "keep");
        // "N" declines the overwrite and the file keeps its content.
        String printed = bcfg("N\n", "-S", "GT-DEV", "-O", file.getPath());
        assertTrue(printed, printed.contains(file.getPath() + " already exists. Overwrite it (Y/N)? "));
        assertTrue(printed, printed.contains("The settings file was not written."));
        assertEquals("keep", read(file));

        // With no input at all, the prompt gets no answer, and the file is again untouched.
        printed = bcfg("", "-S", "GT-DEV", "-O", file.getPath());
        assertTrue("no answer at all", printed.contains("No answer was given."));
        assertEquals("keep", read(file));

        // Lower-case "y" is accepted as a yes, and the file is overwritten.
        bcfg("y\n", "-S", "GT-DEV", "-O", file.getPath());
        assertTrue(read(file).contains("ID: 101"));
    }

    @Test
    public void forceOverwritesWithoutAsking() throws IOException {
        File file = settingsFile();
        write(file, "keep");
        // With -F there is no prompt, so the "N" on the input is never read.
        String printed = bcfg("N\n", "-S", "GT-DEV", "-O", file.getPath(), "-F");
        assertFalse(printed, printed.contains("Overwrite it"));
        assertTrue(read(file).contains("ID: 101"));
    }

    @Test
    public void ignoreErrorGoesOnPastAFailingCategory() throws IOException {
        // category 9 is listed but not described, so the server refuses it
        write(server, read(server).replace("categories=1,2,3", "categories=1,9,2"));
        File file = settingsFile();
        // Without -E the write stops at the failing category, so category 2, listed after 9, never
        // reaches the file.
        String printed = bcfg("", "-S", "GT-DEV", "-O", file.getPath());
        assertTrue(printed, printed.contains("7041 - The setting is not available on this server."));
        assertFalse(read(file).contains("MEMORY USAGE"));

        // -E reports the error with its ID and also writes it into the file, then goes on to
        // category 2. -F is needed because the first run left the file in place.
        printed = bcfg("", "-S", "GT-DEV", "-O", file.getPath(), "-E", "-F");
        assertTrue(printed, printed.matches("(?s).*\\[Error\\] ID: \\d+ - 7041 - The setting is not available.*"));
        String written = read(file);
        assertTrue(written, written.contains("ERROR - 7041 - The setting is not available on this server."));
        assertTrue(written, written.contains("CATEGORY 2: MEMORY USAGE"));
    }

    @Test
    public void readSettingsSetsEachValueReportsWhatCannotBeSetAndGoesOn() throws IOException {
        File file = settingsFile();
        bcfg("", "-S", "GT-DEV", "-O", file.getPath());
        // 99999 is outside 103's range of 1 to 65535, "on" is lower case for On, and "2x1" is not
        // a number.
        write(file, read(file).replace("Value: 3351", "Value: 99999").replace("Value: Off", "Value: on")
                .replace("ID: 201", "ID: 2x1"));
        String printed = bcfg("", "-S", "GT-DEV", "-I", file.getPath());
        assertTrue(printed, printed.contains("Setting 103 not set: 7042 - The value does not fit the setting."));
        assertTrue(printed, printed.contains("Skipped a setting whose ID is not a number: 2x1"));
        assertTrue(printed, printed.endsWith("Settings from " + file.getPath() + " set on the server.\n"
                + "Restart the engine for the new values to take effect.\n"));
        // "on" was stored as "On", while 103 kept 3351 because its new value was refused.
        assertTrue(bcfg("", "-S", "GT-DEV", "104").contains("\tValue: On\n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "103").contains("\tValue: 3351\n"));
    }

    @Test
    public void readSettingsSplitsTheValuesOfAMultiValueSettingAndJoinsAText() throws IOException {
        File file = settingsFile();
        // The values are separated by runs of spaces and tabs. The multi-value 102 is split into
        // its options, and the text value of 101 is rejoined with single spaces.
        write(file, "ID: 102\nValue:   NETBIOS \t  TCP/IP   SPX\nID: 101\nValue: Test\t engine   one\n");
        bcfg("", "-S", "GT-DEV", "-I", file.getPath());
        assertTrue(bcfg("", "-S", "GT-DEV", "102").contains("\tValue: NETBIOS TCP/IP SPX \n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "101").contains("\tValue: Test engine one\n"));
    }

    @Test
    public void idShowsTheDetailsOfThatSetting() {
        String printed = bcfg("", "-S", "GT-DEV", "103");
        assertTrue(printed, printed.endsWith("===========\nLISTEN PORT\n===========\n\tID: 103\n\tValue: 3351\n"
                + "\tRange: 1 to 65535\n\tDefault: 3351\n"
                + "\tDescription: [Server] The TCP/IP port that the engine listens on.\n"));
    }

    @Test
    public void idAndValuesSetTheSettingWithTheRestartNoticeWhereItNeedsOne() {
        // 103 and 102 need a restart and 104 does not. The lower-case "on" and "netbios" are
        // matched to their options.
        assertTrue(bcfg("", "-S", "GT-DEV", "103", "4000").endsWith(
                "Setting 103 updated.  Restart the engine for the new values to take effect.\n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "104", "on").endsWith("\nSetting 104 updated.\n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "102", "SPX", "netbios").endsWith(
                "Setting 102 updated.  Restart the engine for the new values to take effect.\n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "103").contains("\tValue: 4000\n"));
        assertTrue(bcfg("", "-S", "GT-DEV", "102").contains("\tValue: SPX NETBIOS \n"));

        // "Fast" does not fit setting 301, so the value is refused with 7042.
        String printed = bcfg("", "-S", "GT-DEV", "301", "Fast");
        assertTrue(printed, printed.endsWith("7042 - The value does not fit the setting.\n"));
    }

    @Test
    public void keywordListsTheSettingsWhoseNamesHoldItInAnyCase() {
        // The keyword is shown in lower case and matched in any case.
        String printed = bcfg("", "-S", "GT-DEV", "-H", "KB");
        assertTrue(printed, printed.endsWith("Settings whose names contain \"kb\":\n\nID\tName\n"
                + "---------------------\n201\tCache Size KB\n202\tLog Buffer KB\n203\tTemporary Files KB\n"));
        printed = bcfg("", "-S", "GT-DEV", "-H", "Trace");
        // The only name holding "trace" belongs to the unavailable 302, so nothing is listed.
        assertTrue("302 is unavailable", printed.endsWith("No setting name contains \"trace\".\n"));
    }

    @Test
    public void errorsAreReported() {
        String printed = bcfg("", "-X");
        assertTrue(printed, printed.contains("Unknown option '-X'\nUsage: bcfg"));
        // Two commands in one line are rejected.
        printed = bcfg("", "-S", "GT-DEV", "-O", "a.txt", "-H", "cache");
        assertTrue(printed, printed.contains("Invalid command.\nUsage: bcfg"));
        // "1o3" is not a number, so it is neither an ID nor a known option.
        printed = bcfg("", "-S", "GT-DEV", "1o3");
        assertTrue(printed, printed.contains("Invalid command.\nUsage: bcfg"));
        printed = bcfg("", "-S", "GT-DEV", "302");
        assertTrue(printed, printed.endsWith("7041 - The setting is not available on this server.\n"));
        // No GT-TEST9 file exists in the copied folder, so connecting fails.
        printed = bcfg("", "-S", "GT-TEST9", "101");
        assertTrue(printed, printed.endsWith("7025 - Could not connect to the server.\n"));
    }

    @Test
    public void debugLevelWritesTheTraceToConfigdebugLog() throws IOException {
        // configdebug.log is written to the working directory, so it is deleted before each run to
        // read only that run's trace.
        File log = new File("configdebug.log");
        log.delete();
        bcfg("", "-S", "GT-DEV", "-D", "FINEST", "103");
        assertTrue(read(log).contains("Inside printIDDetails() for ID: 103"));
        log.delete();
        bcfg("", "-S", "GT-DEV", "-D", "LOUD", "103");
        // An unknown level still leaves an empty log file, which read() can open.
        assertEquals("", read(log));
    }

    @Test
    public void theParserChoosesOneCommandOrNone() throws Exception {
        // Each row goes to a fresh parser. The concatenated flags show that one command or none is
        // chosen: rows with two commands, or with only -S, choose none.
        String[][] commands = {
            {"-O", "out.txt"}, {"-I", "in.txt"}, {"-H", "cache"}, {"103"}, {"103", "1", "2"},
            {"-O", "out.txt", "-I", "in.txt"}, {"-H", "cache", "103"}, {"-S", "GT-DEV"}};
        String[] chosen = new String[commands.length];
        for (int i = 0; i < commands.length; i++) {
            BcfgCmdParser parser = new BcfgCmdParser();
            parser.parseCmdLine(commands[i]);
            chosen[i] = (parser.isCmdWriteSettings() ? "write" : "") + (parser.isCmdReadSettings() ? "read" : "")
                    + (parser.isCmdSearchKeyword() ? "search" : "") + (parser.isCmdGetIdDetail() ? "detail" : "")
                    + (parser.isCmdSetIdValues() ? "set" : "");
        }
        assertArrayEquals(new String[] {"write", "read", "search", "detail", "set", "", "", ""}, chosen);
    }
}
