package me.crud41.xpbank;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir
    File plugins;
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    StandInServer server;
    StandInServer.OnlinePlayer steve;

    @BeforeEach
    void start() throws Exception {
        // Installed before the server is built, so anything printed while the plug-in enables also
        // lands in the buffer; run clears it before each command.
        System.setOut(new PrintStream(out, true));
        server = new StandInServer(plugins);
        steve = server.join("Steve", 30);
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    String run(String line) {
        out.reset();
        server.run(line);
        return out.toString();
    }

    String config() throws Exception {
        return Files.readString(plugins.toPath().resolve("XPBank/config.yml"));
    }

    @Test
    void enableWritesDefaultConfigUnlessXpdataExists() throws Exception {
        // A fresh start writes the plug-in's defaults, which here are an empty xpbank section.
        assertEquals("xpbank: {}\n", config());
        Path other = Files.createDirectories(plugins.toPath().resolve("other/XPBank"));
        Files.createFile(other.resolve("xpdata.yml"));
        // The other/XPBank folder is a separate data folder, so this server starts from it and not
        // from the one built in start.
        new StandInServer(other.getParent().toFile());
        assertFalse(Files.exists(other.resolve("config.yml")));
    }

    @Test
    void depositWithdrawTransferAndBalance() {
        assertTrue(run("Steve /xpd 10").contains("balance is: 10"));
        assertTrue(run("Steve /xpw 3").contains("balance is: 7"));
        // Steve started at 30, deposited 10 and withdrew 3, so 30 - 10 + 3 = 23.
        assertEquals(23, steve.getLevel());
        // Alex is not online yet, but the transfer still goes through and Alex's 4 is stored by
        // name.
        assertTrue(run("Steve /xpt 4 Alex").contains("balance is: 3"));
        server.join("Alex", 0);
        assertTrue(run("Alex /xpb").contains("current balance is: 4"));
    }

    @Test
    void consoleIsTurnedAway() throws Exception {
        assertTrue(run("console /xpd 5").contains("for in-game use only"));
        // The refused deposit stores nothing, so the config keeps its default content.
        assertEquals("xpbank: {}\n", config());
    }

    @Test
    void balancesSurviveRestart() throws Exception {
        run("Steve /xpd 10");
        // A new server runs onEnable again against the same folder, so the balance has to come
        // from disk.
        server = new StandInServer(plugins);
        server.join("Steve", 0);
        assertTrue(run("Steve /xpb").contains("balance is: 10"));
    }

    @Test
    void missingNegativeOrNonNumericAmounts() {
        assertTrue(run("Steve /xpd").contains("/xpd <number of levels>"));
        assertTrue(run("Steve /xpw").contains("/xpw <number of levels>"));
        assertTrue(run("Steve /xpt 4").contains("/xpt <number of levels> <name>"));
        // In the last case the arguments are swapped, so the amount "Alex" fails to parse.
        for (String line : new String[] {"Steve /xpd -1", "Steve /xpw -1", "Steve /xpt -1 Alex", "Steve /xpd a", "Steve /xpw a", "Steve /xpt Alex 1"}) {
            assertTrue(run(line).contains("That is not a valid amount!"));
        }
        // None of these lines may change Steve's level.
        assertEquals(30, steve.getLevel());
    }

    @Test
    void amountsAboveWhatIsHeldAreRefused() {
        run("Steve /xpd 5");
        // After depositing 5, Steve holds 25 levels, so 26 is one too many. A stored 5 makes 6 too
        // many for both withdraw and transfer.
        assertTrue(run("Steve /xpd 26").contains("Player XP level too low"));
        assertTrue(run("Steve /xpw 6").contains("Stored XP level too low"));
        assertTrue(run("Steve /xpt 6 Alex").contains("Stored XP level too low"));
        assertEquals(25, steve.getLevel());
        assertTrue(run("Steve /xpb").contains("balance is: 5"));
    }

    @Test
    void transferTargets() {
        run("Steve /xpd 10");
        // The trailing space makes the last word an empty name, because run splits with limit -1.
        assertTrue(run("Steve /xpt 1 ").contains("not a valid player name"));
        assertTrue(run("Steve /xpt 1 a.b").contains("not a valid player name"));
        // Sending to oneself leaves the balance at 10.
        assertTrue(run("Steve /xpt 4 Steve").contains("balance is: 10"));
        server.join("Rich", Integer.MAX_VALUE);
        // Rich's balance becomes Integer.MAX_VALUE, so adding even 1 would overflow. The transfer
        // is refused and Steve keeps 10.
        run("Rich /xpd " + Integer.MAX_VALUE);
        assertTrue(run("Steve /xpt 1 Rich").contains("Target's stored XP level too high"));
        assertTrue(run("Steve /xpb").contains("balance is: 10"));
    }

    @Test
    void noPermissionNoMessage() {
        steve.permissions.remove("xpbank.deposit");
        assertEquals("Steve is at level 30\n", run("Steve /xpd 5"));
    }
}
