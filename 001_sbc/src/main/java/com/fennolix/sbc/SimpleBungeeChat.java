/*
 * Relays chosen chat to every player on the proxy. onEnable registers the listener and copies
 * Config into static fields, which onChat reads on each chat event. A message goes global when it
 * starts with the prefix, or always in always-on mode (commands excepted), unless the sender's
 * server is on the disabled list. It is then cancelled, checked against the permission, stripped
 * of the prefix, optionally colored, put into the staff or normal layout and sent to all players.
 */
package com.fennolix.sbc;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.cubespace.Yamler.Config.InvalidConfigurationException;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class SimpleBungeeChat extends Plugin implements Listener {
    
    public static String LAYOUT;
    public static String PRE;
    public static boolean ALWAYS_ENABLED;
    public static String PERM;
    public static String COLOR_PERM;
    public static boolean STAFF_ENABLED;
    public static String STAFF_LAYOUT;
    public static String STAFF_PERMISSION;
    public static ArrayList<String> DISABLED_SERVERS;
    
    @Override
    public void onEnable() {
        BungeeCord.getInstance().getPluginManager().registerListener(this, this);
        Config config = null;
        try {
            config = new Config(this);
            config.init();
        } catch (InvalidConfigurationException ex) {
            System.out.println("[SBC] The config is wrong :(");
            ex.printStackTrace();
        }
        LAYOUT = config.layout;
        PRE = config.pre;
        ALWAYS_ENABLED = config.alwaysenabled;
        PERM = config.permission;
        COLOR_PERM = config.colorpermission;
        STAFF_ENABLED = config.staff_enabled;
        STAFF_LAYOUT = config.staff_layout;
        STAFF_PERMISSION = config.staff_permission;
        DISABLED_SERVERS = config.disabled_servers;
    }
    
    @EventHandler
    public void onChat(ChatEvent event) {
        if (!(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        ProxiedPlayer player = (ProxiedPlayer) event.getSender();
        // Without always-on mode, only prefixed messages go on. With it, any non-command message
        // does, so plain 'hi' becomes global.
        if (!ALWAYS_ENABLED && !event.getMessage().startsWith(PRE)) {
            return;
        }
        if (ALWAYS_ENABLED && event.isCommand()) {
            return;
        }
        // Names compare ignoring case, so 'Lobby' in the list also matches 'lobby'.
        for (String disabled : DISABLED_SERVERS) {
            if (player.getServer().getInfo().getName().equalsIgnoreCase(disabled)) {
                return;
            }
        }
        // Cancelled before the permission check, so a player without permission gets only the
        // warning and no local delivery either.
        event.setCancelled(true);
        if (!PERM.equals("-") && !player.hasPermission(PERM)) {
            player.sendMessage(ChatColor.DARK_RED + "You don't have the required permission to use the global chat.");
            return;
        }
        String message = event.getMessage();
        if (!ALWAYS_ENABLED) {
            // the prefix is a literal, not a regular expression
            message = message.replaceFirst(Pattern.quote(PRE), "");
        }
        if (COLOR_PERM.equals("-") || player.hasPermission(COLOR_PERM)) {
            message = ChatColor.translateAlternateColorCodes('&', message);
        }
        String final_message = "";
        // The layout is colored before the placeholders are filled, so '&' in a player name is
        // never turned into a color.
        if (STAFF_ENABLED && player.hasPermission(STAFF_PERMISSION)) {
            final_message = ChatColor.translateAlternateColorCodes('&', STAFF_LAYOUT).replace("%server%", player.getServer().getInfo().getName()).replace("%name%", player.getName()).replace("%message%", message);
        } else {
            final_message = ChatColor.translateAlternateColorCodes('&', LAYOUT).replace("%server%", player.getServer().getInfo().getName()).replace("%name%", player.getName()).replace("%message%", message);
        }
        for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
            pl.sendMessage(final_message);
        }
    }
}
