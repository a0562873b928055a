// Stand-in for the BungeeCord proxy, which no registry serves: it loads the plug-ins in plugins/,
// and reads "join <player> <server> [permission ...]" and "<player> <line>" from standard input.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {
    
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    public final Map<String, List<String>> received = new LinkedHashMap<>();
    
    public BungeeCord() {
        setInstance(this);
    }
    
    public static void main(String[] args) throws IOException {
        BungeeCord proxy = new BungeeCord();
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.split(" ");
            if (words[0].equals("join") && words.length > 2) {
                proxy.join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
            } else if (proxy.players.containsKey(words[0])) {
                proxy.chat(proxy.players.get(words[0]), line.substring(Math.min(line.length(), words[0].length() + 1)));
            } else {
                System.out.println("No player named " + words[0] + " has joined.");
            }
        }
    }
    
    /**
     * Only detects, loads and enables the plug-ins in plugins/. BungeeCord's own start also binds
     * its listeners, which this one does not, so no client can connect.
     */
    public void start() {
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }
    
    public ProxiedPlayer join(String name, String server, String... permissions) {
        List<String> inbox = new ArrayList<>();
        // The player, its Server and its ServerInfo are dynamic proxies that answer only the
        // methods named in their handlers. Any other call, even equals, hashCode, toString or
        // sendMessage with components, throws UnsupportedOperationException, where BungeeCord's
        // players and servers act. hasPermission is true only for the names passed to join.
        ServerInfo info = stand(ServerInfo.class, (self, method, args) -> method.getName().equals("getName") ? server : no());
        Server connection = stand(Server.class, (self, method, args) -> method.getName().equals("getInfo") ? info : no());
        ProxiedPlayer player = stand(ProxiedPlayer.class, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "hasPermission":
                    return Arrays.asList(permissions).contains(args[0]);
                case "getServer":
                    return connection;
                case "sendMessage":
                    if (args[0] instanceof String) {
                        System.out.println("[" + name + "] " + args[0]);
                        inbox.add((String) args[0]);
                        return null;
                    }
                    return no();
                default:
                    return no();
            }
        });
        received.put(name, inbox);
        players.put(name, player);
        return player;
    }
    
    /** Returns true when the line goes on to the backend server, not cancelled by a plug-in. */
    public boolean chat(ProxiedPlayer player, String line) {
        if (pluginManager.callEvent(new ChatEvent(player, player.getServer(), line)).isCancelled()) {
            return false;
        }
        System.out.println("(" + player.getServer().getInfo().getName() + ") " + player.getName() + ": " + line);
        return true;
    }
    
    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }
    
    private static <T> T no() {
        throw new UnsupportedOperationException();
    }
    
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
    public File getPluginsFolder() { return new File("plugins"); }
    /**
     * From here to the end, each method throws UnsupportedOperationException. In BungeeCord these
     * return its name, version, servers, scheduler and so on, or broadcast and stop.
     */
    public String getName() { return no(); }
    public String getVersion() { return no(); }
    public String getTranslation(String name, Object... args) { return no(); }
    public ProxiedPlayer getPlayer(String name) { return no(); }
    public ProxiedPlayer getPlayer(UUID uuid) { return no(); }
    public Map<String, ServerInfo> getServers() { return no(); }
    public ServerInfo getServerInfo(String name) { return no(); }
    public ConfigurationAdapter getConfigurationAdapter() { return no(); }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { no(); }
    public ReconnectHandler getReconnectHandler() { return no(); }
    public void setReconnectHandler(ReconnectHandler handler) { no(); }
    public void stop() { no(); }
    public void stop(String reason) { no(); }
    public void registerChannel(String channel) { no(); }
    public void unregisterChannel(String channel) { no(); }
    public Collection<String> getChannels() { return no(); }
    public String getGameVersion() { return no(); }
    public int getProtocolVersion() { return no(); }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return no(); }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return no(); }
    public CommandSender getConsole() { return no(); }
    public TaskScheduler getScheduler() { return no(); }
    public int getOnlineCount() { return no(); }
    public void broadcast(String message) { no(); }
    public void broadcast(BaseComponent... message) { no(); }
    public void broadcast(BaseComponent message) { no(); }
    public Collection<String> getDisabledCommands() { return no(); }
    public ProxyConfig getConfig() { return no(); }
    public Collection<ProxiedPlayer> matchPlayer(String name) { return no(); }
    public Title createTitle() { return no(); }
    public Unsafe unsafe() { return no(); }
}
