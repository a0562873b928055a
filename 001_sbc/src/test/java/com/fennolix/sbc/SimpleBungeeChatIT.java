/*
 * Runs the SimpleBungeeChat plug-in jar named by the jar system property inside a BungeeCord
 * proxy. Each test checks how the plug-in formats, routes and refuses chat for a given config.yml.
 * The proxy and the copied jar are shared by every test and loaded once by load. Field
 * initializers give each test fresh players and empty inboxes. Each test then calls enable to
 * replace the config and rerun onEnable, and drives chat, which returns false when the plug-in
 * cancels the line. toAlice and toBob collect every String sent to those players, in order.
 */
package com.fennolix.sbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/** The jar of 001 or 002 in the stand-in proxy; the jobs that only 001 has are skipped for 002. */
public class SimpleBungeeChatIT {
    
    /**
     * The jar property must be set before this class loads. FULL is true only when its path
     * contains 001_sbc, and it turns on the checks for disabled_servers and the staff layout.
     */
    private static final boolean FULL = System.getProperty("jar").contains("001_sbc");
    /**
     * One proxy serves the whole class, so players who joined in earlier tests, such as carol and
     * dave, stay in its player list.
     */
    private static final BungeeCord proxy = new BungeeCord();
    private static final File config = new File("plugins/SimpleBungeeChat/config.yml");
    /**
     * JUnit builds a new instance per test, so alice and bob join again, and join puts a new empty
     * inbox under each name. alice holds only simple.chat; bob holds no permission.
     */
    private final ProxiedPlayer alice = proxy.join("alice", "lobby", "simple.chat");
    private final ProxiedPlayer bob = proxy.join("bob", "survival");
    private final List<String> toAlice = proxy.received.get("alice");
    private final List<String> toBob = proxy.received.get("bob");
    
    @BeforeClass
    public static void load() throws IOException {
        new File("plugins").mkdirs();
        // The paths are relative to the working directory. The jar must be in place before start,
        // which detects plug-ins, and REPLACE_EXISTING lets a later run overwrite the jar left by
        // an earlier one.
        Files.copy(Paths.get(System.getProperty("jar")), Paths.get("plugins/sbc.jar"), StandardCopyOption.REPLACE_EXISTING);
        proxy.start();
    }
    
    /** Writes config.yml, or removes it, and enables the plug-in again. */
    private static void enable(String... lines) throws IOException {
        // Deleting first means a call with no lines leaves no file, so the plug-in writes its
        // defaults. With lines, only the given keys are in the file and the rest keep their
        // default values.
        config.delete();
        if (lines.length > 0) {
            Files.write(config.toPath(), Arrays.asList(lines));
        }
        // The same plug-in object is enabled again, and the tests expect it to read the new file
        // on each call.
        proxy.getPluginManager().getPlugin("SimpleBungeeChat").onEnable();
    }
    
    @Test
    public void configIsWrittenEditedAndRefused() throws IOException {
        enable();
        String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertTrue(written.startsWith("# SimpleBungeeChat Configuration\n# "));
        String[] defaults = {"layout: '&c[&e%server%&c][&e%name%&c]: &e%message%'", "pre: '~'", "alwaysenabled: false",
            "disabled_servers: []", "# Staff Layout Enabled?\nstaff_enabled: true"};
        for (int i = 0; i < defaults.length; i++) {
            // Here the String is assertEquals' message and the booleans are compared. For example,
            // for i = 3 without FULL, FULL || i < 3 is false, so disabled_servers: [] must be
            // absent. Every checked entry must sit on lines of its own.
            assertEquals(defaults[i], FULL || i < 3, written.contains("\n" + defaults[i] + "\n"));
        }
        enable("layout: '%name% says %message%'");
        // This layout has no colour codes, so bob receives the plain "alice says hi", the first
        // entry checked at the end.
        proxy.chat(alice, "~hi");
        assertTrue(Files.readAllLines(config.toPath()).contains("layout: '%name% says %message%'"));
        // On YAML that does not parse, the file is left exactly as written. The next line is
        // formatted with the default layout, not the previous custom one, as the last assertion
        // shows.
        enable("layout: [");
        assertEquals(Arrays.asList("layout: ["), Files.readAllLines(config.toPath()));
        proxy.chat(alice, "~hi");
        assertEquals(Arrays.asList("alice says hi", "§c[§elobby§c][§ealice§c]: §ehi"), toBob);
    }
    
    @Test
    public void prefixedLineGoesToEveryone() throws IOException {
        enable("pre: ':'");
        assertFalse(proxy.chat(alice, ":hello"));
        assertEquals(Arrays.asList("§c[§elobby§c][§ealice§c]: §ehello"), toAlice);
        assertEquals(toAlice, toBob);
    }
    
    @Test
    public void plainLineIsPassedOn() throws IOException {
        enable();
        assertTrue(proxy.chat(alice, "hello"));
        assertEquals(Arrays.asList(), toAlice);
        assertEquals(toAlice, toBob);
    }
    
    @Test
    public void alwaysEnabledMakesPlainLinesGlobal() throws IOException {
        enable("alwaysenabled: true");
        assertFalse(proxy.chat(alice, "hello"));
        assertEquals(Arrays.asList("§c[§elobby§c][§ealice§c]: §ehello"), toBob);
        // Even with alwaysenabled, a line starting with / is not cancelled, so commands still
        // reach the server.
        assertTrue(proxy.chat(alice, "/spawn"));
    }
    
    @Test
    public void disabledServerKeepsChatLocal() throws IOException {
        assumeTrue(FULL);
        // alice's server is lobby, so the match against LOBBY must ignore case. A prefixed line is
        // then passed on uncancelled and reaches nobody.
        enable("disabled_servers: [LOBBY]");
        assertTrue(proxy.chat(alice, "~hello"));
        assertEquals(Arrays.asList(), toBob);
    }
    
    @Test
    public void permissionIsRequiredUnlessDisabled() throws IOException {
        enable();
        // bob lacks the permission, so his line is cancelled and he gets the refusal, the first
        // entry of toBob below.
        assertFalse(proxy.chat(bob, "~hey"));
        // The value '-' turns the permission check off, so bob's line then reaches both players.
        enable("permission: '-'");
        proxy.chat(bob, "~hey");
        assertEquals(Arrays.asList("§c[§esurvival§c][§ebob§c]: §ehey"), toAlice);
        assertEquals(Arrays.asList("§4You don't have the required permission to use the global chat.", toAlice.get(0)), toBob);
    }
    
    @Test
    public void colorsNeedTheirPermissionUnlessDisabled() throws IOException {
        enable();
        // Without simple.chat.color the &a stays literal (§e&ahi). carol holds that permission and
        // gets §ahi. After colorpermission '-', alice's &a is converted too.
        proxy.chat(alice, "~&ahi");
        proxy.chat(proxy.join("carol", "lobby", "simple.chat", "simple.chat.color"), "~&ahi");
        enable("colorpermission: '-'");
        proxy.chat(alice, "~&ahi");
        assertEquals(Arrays.asList("§c[§elobby§c][§ealice§c]: §e&ahi", "§c[§elobby§c][§ecarol§c]: §e§ahi",
                "§c[§elobby§c][§ealice§c]: §e§ahi"), toBob);
    }
    
    @Test
    public void staffGetTheStaffLayoutWhenEnabled() throws IOException {
        assumeTrue(FULL);
        // With sbc.staff and the default staff_enabled: true, dave's line uses the staff layout,
        // the first expected entry. After staff_enabled: false he gets the normal layout.
        ProxiedPlayer dave = proxy.join("dave", "lobby", "simple.chat", "sbc.staff");
        enable();
        proxy.chat(dave, "~hi");
        enable("staff_enabled: false");
        proxy.chat(dave, "~hi");
        assertEquals(Arrays.asList("§c[§eStaff§c][lobby§c][§edave§c]: §ehi", "§c[§elobby§c][§edave§c]: §ehi"), toBob);
    }
}
