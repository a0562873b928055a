/*
 * Relays selected chat messages from players to every player on the proxy. onEnable registers the
 * chat listener, loads Config and copies its fields into static values that onChat reads for each
 * message. onChat decides whether a message is global from the prefix or the always-enabled
 * setting, cancels normal delivery, checks permissions, strips the prefix, optionally translates
 * '&' colour codes, fills the layout placeholders and sends the result to all players.
 */
package com.fennolix.sbc;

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
    }
    
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onChat(ChatEvent event) {
        if (!(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        
        ProxiedPlayer player = (ProxiedPlayer) event.getSender();
        
        // Without always-enabled mode, only messages starting with the prefix go global, e.g.
        // "~hello" with the default "~"; other messages pass through untouched.
        if (!ALWAYS_ENABLED && !event.getMessage().startsWith(PRE)) {
            return;
        }
        
        // In always-enabled mode commands are left alone so they still reach the server.
        if (ALWAYS_ENABLED && event.isCommand()) {
            return;
        }
        
        // Cancelled before the permission check, so a denied message is not delivered normally
        // either.
        event.setCancelled(true);
        
        if (!PERM.equals("-") && !player.hasPermission(PERM)) {
            player.sendMessage(ChatColor.DARK_RED + "You don't have the required permission to use the global chat.");
            return;
        }
        
        String message = event.getMessage();
        if (!ALWAYS_ENABLED) {
            // Quoting makes the prefix match literally, so "~hi" becomes "hi".
            message = message.replaceFirst(Pattern.quote(PRE), "");
        }
        if (COLOR_PERM.equals("-") || player.hasPermission(COLOR_PERM)) {
            message = ChatColor.translateAlternateColorCodes('&', message);
        }
        
        String final_message = ChatColor.translateAlternateColorCodes('&', LAYOUT)
                .replace("%server%", player.getServer().getInfo().getName())
                .replace("%name%", player.getName())
                .replace("%message%", message);
        
        for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
            pl.sendMessage(final_message);
        }
    }
}
