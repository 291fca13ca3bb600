/*
 * Each test boots a server in a fresh temporary folder from the plugin.yml descriptions on the
 * test class path, then types console lines through Server.line and compares what the console
 * printed. The helpers share the out buffer: run and pass clear it first, so each returns only
 * what that call printed. pass drives the scheduler at 20 ticks per simulated second instead of
 * waiting in real time, so reminders and kick timeouts are checked in seconds of game time. config
 * edits AntiMistake's saved config.yml as plain text, so it works only after start has made the
 * plug-in save that file.
 */
package renteza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in on the stand-in server with the lines a user types at its console. */
class mainTest {
    /**
     * Expected start of each plug-in message to Bob: Player.sendMessage puts "[Bob] " ahead of the
     * plug-in's own prefix.
     */
    static final String BOB = "[Bob] §8[§eAntiMistake§8] ";
    @TempDir
    File dir;
    /**
     * start hands this buffer to the server as an autoflushing UTF-8 PrintStream, so reading it
     * right after a call sees everything that call printed.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    /** Starts on the plug-ins of the test class path, DASecurity's too when das, with Bob as staff. */
    String start(boolean das) throws Exception {
        // Written before loading, so Bob is already on the DASecurity Whitelist when the plug-ins
        // enable.
        staff("Bob");
        List<URL> descriptions = Collections.list(getClass().getClassLoader().getResources("plugin.yml"));
        // With das false, DASecurity's description is dropped by matching its URL, so AntiMistake
        // starts without its dependency.
        descriptions.removeIf(description -> !das && description.toString().contains("DASecurity"));
        server = new Server(dir, getClass().getClassLoader(), descriptions, new PrintStream(out, true, "UTF-8"));
        server.load();
        // Returns only what loading and enabling printed, such as the enable message.
        return out.toString("UTF-8");
    }

    /**
     * The DASecurity Whitelist method rereads this file on each call, so a test can change who is
     * staff while the server runs.
     */
    void staff(String names) throws IOException {
        new File(dir, "DASecurity").mkdirs();
        Files.write(dir.toPath().resolve("DASecurity/config.yml"), ("Whitelist: [" + names + "]").getBytes());
    }

    void config(String from, String to) throws IOException {
        Path file = dir.toPath().resolve("AntiMistake/config.yml");
        // A plain replacement over the whole file: if from is not present, the file is left as it
        // was and no error is raised.
        Files.write(file, new String(Files.readAllBytes(file)).replace(from, to).getBytes());
    }

    String run(String... lines) throws IOException {
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString("UTF-8");
    }

    String pass(int seconds) throws IOException {
        out.reset();
        // 20 ticks per second, so pass(10) runs 200 ticks.
        for (int tick = 0; tick < seconds * 20; tick++) server.getScheduler().tick();
        return out.toString("UTF-8");
    }

    @Test
    void enablingSavesConfigThenStaffWhoJoinAreLockedRemindedAndKicked() throws Exception {
        assertTrue(start(true).contains("Plugin enabled"));
        assertTrue(new File(dir, "AntiMistake/config.yml").exists());
        // Bob is op and on the Whitelist, so he is locked; Ann is not staff and moves freely.
        assertEquals("Bob move: cancelled\nAnn move: allowed\n", run("join Bob op", "join Ann", "Bob move", "Ann move"));
        // Two reminders, one every 10 seconds after joining.
        for (int reminder = 0; reminder < 2; reminder++) {
            assertEquals(BOB + "§eVerify that you are staff: /am <password>\n", pass(10));
        }
        // The kick comes within the next 40 seconds, 60 after joining.
        assertTrue(pass(40).endsWith("[Bob] kicked: §cYou did not verify in time\n"));
    }

    @Test
    void withoutDASecurityItDisablesItself() throws Exception {
        assertTrue(start(false).contains("§cCouldn't find DASecurity, plugin will be disable"));
        // The plug-in is disabled, so nothing is locked, and dispatchCommand skips the disabled
        // plug-in and reports am as unknown.
        assertEquals("Bob move: allowed\n[Bob] Unknown command: am\n", run("join Bob op", "Bob move", "Bob /am"));
    }

    @Test
    void reloadLocksStaffOnline() throws Exception {
        start(true);
        // CHANGEME is accepted for the configured changeme, so the password match ignores case.
        assertEquals(BOB + "§aVerified, welcome back\nBob move: allowed\n", run("join Bob op", "Bob /am CHANGEME", "Bob move"));
        // reload is stop then load; the new plug-in instance no longer counts Bob as verified, so
        // he is locked again.
        run("reload");
        assertEquals("Bob move: cancelled\n", run("Bob move"));
        assertTrue(pass(60).endsWith("[Bob] kicked: §cYou did not verify in time\n"));
    }

    @Test
    void quittingDropsTheLockAndTheEventSkipsWhoVerifiedOrLeft() throws Exception {
        start(true);
        staff("Bob, Cid");
        run("join Bob op", "join Cid", "Bob /am changeme", "quit Cid");
        // Nothing printed in 60 seconds: no reminder or kick for Bob, who verified, or for Cid,
        // who left.
        assertEquals("", pass(60));
        // With Cid off the Whitelist, his rejoin must not be locked, which shows no lock was kept
        // from before he quit.
        staff("");
        assertEquals("Cid move: allowed\n", run("join Cid", "Cid move"));
    }

    @Test
    void wrongPasswordKicksOrOnlyTellsOnceAmReloadReadsTheConfig() throws Exception {
        start(true);
        // With the default WrongPass true, one wrong password kicks at once.
        assertEquals("[Bob] kicked: §cWrong password\n", run("join Bob op", "Bob /am nope"));
        config("WrongPass: true", "WrongPass: false");
        config("Password: changeme", "Password: secret");
        // Both Bob's and the console's am reload reread the file, so WrongPass false only tells
        // Bob, and the old changeme no longer verifies while secret does.
        assertEquals(BOB + "§aConfig reloaded\n§8[§eAntiMistake§8] §aConfig reloaded\n" + BOB + "§cWrong password\n" + BOB + "§aVerified, welcome back\n",
                run("join Bob op", "Bob /am reload", "am reload", "Bob /am changeme", "Bob /am secret"));
    }

    @Test
    void helpForNoWordOrAnUnlockedPlayerAndNoPermissionForOthers() throws Exception {
        start(true);
        String help = run("join Bob op", "Bob /am");
        // Bob is still locked here and gets the help text.
        assertTrue(help.contains("[Bob] §f/am <password>: §7Xác minh"));
        run("Bob /am changeme");
        // Once verified, an unknown word shows the same help as no word at all.
        assertEquals(help, run("Bob /am word"));
        // Ann is not op, and the stub's hasPermission answers isOp().
        assertEquals("[Ann] §8[§eAntiMistake§8] §cYou do not have permission\n", run("join Ann", "Ann /am"));
    }

    @Test
    void lockedPlayersActionsCommandsButLoginAndDamageAreCancelled() throws Exception {
        start(true);
        run("join Bob op", "join Ann");
        // The first pass runs with SpamMsg false and prints only the cancellations; the second,
        // after the config edit and reload, also warns Bob on each action.
        for (String message : new String[] {"", BOB + "§cVerify with /am <password> first\n"}) {
            for (String action : "move break place interact pickup drop chat entity /spawn".split(" ")) {
                assertEquals(message + "Bob " + action + ": cancelled\n", run("Bob " + action));
            }
            config("SpamMsg: false", "SpamMsg: true");
            run("reload");
        }
        // /login is not cancelled for a locked player and reaches dispatch, where no plug-in
        // claims it; damage to Bob is cancelled while damage to Ann is not.
        assertEquals("[Bob] Unknown command: login\nBob damage: cancelled\nAnn damage: allowed\n", run("Bob /login pw", "Bob damage", "Ann damage"));
        run("Bob /am changeme");
        // Once Bob has verified, damage to him is no longer cancelled.
        assertEquals("Bob damage: allowed\n", run("Bob damage"));
    }
}
