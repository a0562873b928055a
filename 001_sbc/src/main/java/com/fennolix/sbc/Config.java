/*
 * Holds the chat settings as public fields with defaults, tied to config.yml in the plugin's data
 * folder through the Yamler base class, whose init call loads the file. SimpleBungeeChat builds
 * one instance at enable and copies every field into its static settings.
 */
package com.fennolix.sbc;

import java.io.File;
import java.util.ArrayList;

import net.cubespace.Yamler.Config.Comment;
import net.md_5.bungee.api.plugin.Plugin;

public class Config extends net.cubespace.Yamler.Config.Config {
    
    /**
     * The header and file path are set here so that a later init call knows which file to read or
     * create.
     */
    public Config(Plugin plugin) {
        CONFIG_HEADER = new String[]{"SimpleBungeeChat Configuration"};
        CONFIG_FILE = new File(plugin.getDataFolder(), "config.yml");
    }
    
    @Comment("Disabled on these servers")
    public ArrayList<String> disabled_servers = new ArrayList<String>() {{

    }};
    
    @Comment("This is the layout of the chat. Supports color codes and: %server%, %name% and %message%")
    public String layout = "&c[&e%server%&c][&e%name%&c]: &e%message%";
    
    @Comment("Staff Layout Enabled?")
    public boolean staff_enabled = true;
    
    @Comment("Staff Layout")
    public String staff_layout = "&c[&eStaff&c][%server%&c][&e%name%&c]: &e%message%";
    
    @Comment("Staff Permission")
    public String staff_permission = "sbc.staff";
    
    /**
     * Checked with startsWith and then removed once as a literal, so a multi-character prefix
     * works too.
     */
    @Comment("The character to have in front of the message for it to be global.")
    public String pre = "~";
    
    @Comment("If the global chat should be enabled at all times, without the pre-character.")
    public boolean alwaysenabled = false;
    
    /**
     * '-' skips the check, so every player may use global chat.
     */
    @Comment("What permission node to use for the global chat. Set to '-' to disable.")
    public String permission = "simple.chat";
    
    @Comment("What permission node to use for colored chat. Set to '-' to disable.")
    public String colorpermission = "simple.chat.color";
    
}
