/*
 * Keeps a per-player bank of experience levels in the plugin config under "xpbank.<name>.xp" and
 * serves four in-game commands over it: deposit (/xpd), withdraw (/xpw), transfer (/xpt) and
 * balance (/xpb). onEnable only seeds the default config, and onCommand does all the work. Each
 * command first checks its own permission node, parses its amount, moves levels between the player
 * and the stored value, saves, and then echoes the balance read back from the config.
 */
package me.crud41.xpbank;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Copies default config values and saves only when xpdata.yml is absent from the plugin's data
     * folder, so an existing file never triggers a rewrite.
     */
    public void onEnable() {

        // Writes the default config if no xpdata.yml is found
        File xpdata = new File(getDataFolder() + File.separator + "xpdata.yml");
        if(!xpdata.exists()) {
            getConfig().options().copyDefaults(true);
            saveConfig();
        }

    } // End of OnEnable

    /**
     * Every branch returns true, so Bukkit never prints the command's usage text, and each branch
     * writes its own error messages instead.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console senders are turned away before any cast to Player below, and the reply goes to
        // standard output rather than to the sender.
        if ( !(sender instanceof Player) ) {
            System.out.println("Hello there console user, this command is for in-game use only!");
            return true;
        }

        // A sender without the permission skips this block silently and falls through to the final
        // return.
        if (cmd.getName().equalsIgnoreCase("xpd")&&sender.hasPermission("xpbank.deposit")) {

            if (args.length == 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "/xpd <number of levels>");

                return true;

            } // End of Error Catch


            // System will now pull the number of XP levels for the player, as well as the levels stored
            String playerName = sender.getName();
            int pxp = ((Player) sender).getLevel();
            // getInt yields 0 for a player with no stored entry, so a new player starts with an
            // empty bank.
            int bankedxp = getConfig().getInt("xpbank." + playerName + ".xp");
            // A non-numeric amount is refused below as invalid.
            int amt;
            // Amounts too large for an int also throw here and become -1. Any arguments after the
            // first are ignored.
            try { amt = Integer.parseInt(args[0]); } catch (NumberFormatException e) { amt = -1; }

            if (amt < 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                return true;
            }

            // Zero is accepted as a valid amount. For example, at level 30, "/xpd 20" sets the
            // level to 10 and adds 20 to the stored value.
            if (amt <= pxp) {
                ((Player) sender).setLevel(pxp-amt);
                getConfig().set("xpbank." + playerName + ".xp", bankedxp+amt);
                saveConfig();
                // The balance shown is read back from the config after saving, not computed
                // locally.
                int bankedxpecho = getConfig().getInt("xpbank." + playerName + ".xp");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "You have deposited " + ChatColor.RED + amt + ChatColor.AQUA + " Levels!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "Your new banked XP balance is: " + ChatColor.GREEN + bankedxpecho);
            } else { sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "Cannot deposit specified XP levels: Player XP level too low"); }


            // Good Use:          /xpd 20
            // Improper Use:      /xpd random text
        } // End xpd

        if (cmd.getName().equalsIgnoreCase("xpw")&&sender.hasPermission("xpbank.withdraw")) {

            if (args.length == 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "/xpw <number of levels>");

                return true;

            } // End of Error Catch

            // Pulls the player's level and stored levels
            String playerName = sender.getName();
            int pxp = ((Player) sender).getLevel();
            int bankedxp = getConfig().getInt("xpbank." + playerName + ".xp");
            int amt;
            // Uses the same parsing rule as deposit, so non-numeric input becomes -1 and is
            // rejected.
            try { amt = Integer.parseInt(args[0]); } catch (NumberFormatException e) { amt = -1; }

            if (amt < 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                return true;
            }

            // Only the stored value limits a withdrawal. For example, with 25 banked, "/xpw 20"
            // leaves 5 and raises the level by 20.
            if (bankedxp >= amt) {
                ((Player) sender).setLevel(pxp+amt);
                getConfig().set("xpbank." + playerName + ".xp", bankedxp-amt);
                saveConfig();
                int bankedxpecho = getConfig().getInt("xpbank." + playerName + ".xp");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "You have withdrawn " + ChatColor.RED + amt + ChatColor.AQUA + " Levels!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "Your new banked XP balance is: " + ChatColor.GREEN + bankedxpecho);
            } else { sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "Cannot withdraw specified XP levels: Stored XP level too low"); }


            // Good Use:          /xpw 20
            // Improper Use:      /xpw random text
        } // End xpw

        if (cmd.getName().equalsIgnoreCase("xpt")&&sender.hasPermission("xpbank.transfer")) {

            if (args.length < 2) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "/xpt <number of levels> <name>");

                return true;

            } // End of Error Catch

            // Pulls the stored levels of the sender and the target
            String playerName = sender.getName();
            String targetName = args[1];
            // Rejects names containing the config path separator, because a name like "a.b" would
            // address the nested key xpbank.a.b.xp instead of one player entry.
            if (targetName.isEmpty() || targetName.indexOf(getConfig().options().pathSeparator()) >= 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid player name!");
                return true;
            }
            int bankedxp = getConfig().getInt("xpbank." + playerName + ".xp");
            // The target is looked up by the name exactly as typed and need not be online. An
            // unknown name reads as 0 and gets a new entry.
            int bankedxptarget = getConfig().getInt("xpbank." + targetName + ".xp");
            int amt;
            try { amt = Integer.parseInt(args[0]); } catch (NumberFormatException e) { amt = -1; }

            if (amt < 0) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "That is not a valid amount!");
                return true;
            }

            // Refuses the transfer when adding the amount would overflow the target's int. For
            // example, a target holding Integer.MAX_VALUE - 5 cannot receive 10. Self-transfers
            // skip this guard because their total does not grow.
            if (bankedxp >= amt && !targetName.equals(playerName) && bankedxptarget > Integer.MAX_VALUE - amt) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "Cannot transfer specified XP levels: Target's stored XP level too high");
                return true;
            }

            if (bankedxp >= amt) {
                getConfig().set("xpbank." + playerName + ".xp", bankedxp-amt);
                saveConfig();
                // Re-reading after the debit keeps self-transfers balanced: with 50 banked, "/xpt
                // 20 self" writes 30, reads 30 back, then writes 50.
                bankedxptarget = getConfig().getInt("xpbank." + targetName + ".xp");
                getConfig().set("xpbank." + targetName + ".xp", bankedxptarget+amt);
                saveConfig();
                int bankedxpecho = getConfig().getInt("xpbank." + playerName + ".xp");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "You have transfered " + ChatColor.RED + amt + ChatColor.AQUA + " Levels!");
                sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "Your new banked XP balance is: " + ChatColor.GREEN + bankedxpecho);
            } else { sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.RED + "Cannot transfer specified XP levels: Stored XP level too low"); }


            // Good Use:          /xpt 20 SomePlayer
            // Improper Use:      /xpt
        } // End xpt

        // Takes no arguments and reports the stored value for the sender's name, which is 0 when
        // there is no entry.
        if (cmd.getName().equalsIgnoreCase("xpb")&&sender.hasPermission("xpbank.balance")) {

            // Pulls the stored levels from config
            String playerName = sender.getName();
            int bankedxp = getConfig().getInt("xpbank." + playerName + ".xp");
            sender.sendMessage(ChatColor.DARK_PURPLE + "[XPBANK] " + ChatColor.AQUA + "Your current balance is: " + ChatColor.GREEN + bankedxp);
        }



        return true;
    } // End of onCommand
} // End of Main
