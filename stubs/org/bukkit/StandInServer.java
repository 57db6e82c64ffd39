// Stand-in for the game server: loads the plug-in that plugin.yml names and runs each typed line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final JavaPlugin plugin;
    private final Map<String, Object> commands;
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, OnlinePlayer> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            System.out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public StandInServer(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        commands = (Map<String, Object>) description.get("commands");
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) -> {
            // Only permissions whose default is true are granted. Bukkit also grants "not op"
            // defaults to players who are not operators, and no player here is ever an operator.
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.setDataFolder(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public OnlinePlayer join(String name, int level) {
        players.put(name, new OnlinePlayer(name, level));
        return players.get(name);
    }

    public void run(String line) {
        String[] words = line.split(" ", -1);
        if (words.length < 2) return;
        CommandSender sender = words[0].equalsIgnoreCase("console") ? console : players.get(words[0]);
        if (sender == null) {
            System.out.println(words[0] + " is not online");
            return;
        }
        String label = words[1].replaceFirst("^/", "");
        String name = commands.keySet().stream().filter(label::equalsIgnoreCase).findFirst().orElse(null);
        if (name == null) sender.sendMessage("Unknown command");
        else try {
            // The boolean from onCommand is dropped, so no usage text is sent. Bukkit sends the
            // command's usage from plugin.yml when onCommand returns false.
            plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 2, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while running /" + label + ": " + e);
        }
        if (sender instanceof Player) System.out.println(words[0] + " is at level " + ((Player) sender).getLevel());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        for (String arg : args) {
            String[] player = arg.split("=");
            server.join(player[0], Integer.parseInt(player[1]));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) server.run(line);
    }

    public class OnlinePlayer implements Player {
        private final String name;
        private int level;
        public final Set<String> permissions = new HashSet<>(defaultPermissions);

        OnlinePlayer(String name, int level) {
            this.name = name;
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            // Colour codes are stripped before printing, whereas Bukkit delivers them to the
            // client.
            System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
