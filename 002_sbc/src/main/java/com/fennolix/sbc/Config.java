/*
 * Holds the plugin's chat settings as public fields with defaults, which the Yamler base class
 * maps to config.yml in the plugin's data folder when init() is called; SimpleBungeeChat then
 * copies each field into its static values.
 */
package com.fennolix.sbc;

import java.io.File;

import net.cubespace.Yamler.Config.Comment;
import net.md_5.bungee.api.plugin.Plugin;

public class Config extends net.cubespace.Yamler.Config.Config {
    
    public Config(Plugin plugin) {
        // The header and file location are set in the constructor so they are in place before the
        // caller invokes init().
        CONFIG_HEADER = new String[] {"SimpleBungeeChat Configuration"};
        CONFIG_FILE = new File(plugin.getDataFolder(), "config.yml");
    }
    
    @Comment("This is the layout of the chat. Supports color codes and: %server%, %name% and %message%")
    public String layout = "&c[&e%server%&c][&e%name%&c]: &e%message%";
    
    @Comment("The character to have in front of the message for it to be global.")
    public String pre = "~";
    
    @Comment("If the global chat should be enabled at all times, without the pre-character.")
    public boolean alwaysenabled = false;
    
    @Comment("What permission node to use for the global chat. Set to '-' to disable.")
    public String permission = "simple.chat";
    
    @Comment("What permission node to use for colored chat. Set to '-' to disable.")
    public String colorpermission = "simple.chat.color";
}
