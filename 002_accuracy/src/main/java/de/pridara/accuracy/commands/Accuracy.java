/*
 * Handles the Accuracy command for players: with no arguments it shows the sender's own stats,
 * "show <name>" shows an online player's stats and "delete <name>" removes an online player's
 * records from both maps. The stats come from the plugin's shared hit and projectile maps, are
 * turned into percentages, ten-segment colored bars and totals, and are put into each line of the
 * loaded message template. Each branch is guarded by its own permission.
 */
package de.pridara.accuracy.commands;

import de.pridara.accuracy.Bowaccuracy;
import de.pridara.accuracy.Hitaccuracy;
import de.pridara.accuracy.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Accuracy implements CommandExecutor{

	private Main plugin;
	
	public Accuracy(Main m) {
		this.plugin = m;
	}

	/**
	 * Always returns true, so the server never prints a usage line; console senders and other
	 * argument counts get no reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if(sender instanceof Player) {
			Player player = (Player) sender;
			
			if(args.length == 0) {
				
				if(player.hasPermission("Accuracy.view.self")) {
					
					Hitaccuracy hitAccuracy = this.plugin.getValue().get(player.getUniqueId());
					Bowaccuracy bowAccuracy = this.plugin.getBowvalue().get(player.getUniqueId());
					
					// Floats keep the division below from truncating to an integer.
					float all = 0;
					float hits = 0;
					if(hitAccuracy != null) {
						all = hitAccuracy.allhits;
						hits = hitAccuracy.hits;
					}
					// Example: 45 hits of 60 gives 75.0. With no record, both values are 0 and 0/0
					// gives NaN, which shows as "NaN" and, cast to int, gives a width of 0.
					float percentage = (hits / all) * 100;
					String bar = "§2";
					// A width of 7 makes seven green "||" and then three red "§4||" segments, so
					// the bar always has ten segments while the width is 0 to 10.
					int width = (int)percentage / 10;
					for(int i = 0; i < width; i++) {
						bar = bar + "||";
					}
					for(int i = 0; i < (10 - width); i++) {
						bar = bar + "§4||";
					}
					
					
					// Red below 50 percent and green from 50; NaN fails the comparison and stays
					// red.
					String c = "§4";
					if(percentage >= 50) {
						c = "§2";
					}
					
					// Same steps as above for projectiles, read from the bow map.
					float bowAll = 0;
					float bowHits = 0;
					if(bowAccuracy != null) {
						bowAll = bowAccuracy.allhits;
						bowHits = bowAccuracy.hits;
					}
					float percentageb = (bowHits / bowAll) * 100;
					String bar2 = "§2";
					int width2 = (int) percentageb / 10;
					for(int i = 0; i < width2; i++) {
						bar2 = bar2 + "||";
					}
					for(int i = 0; i < (10 - width2); i++) {
						bar2 = bar2 + "§4||";
					}
					
					String c2 = "§4";
					if(percentageb >= 50) {
						c2 = "§2";
					}
					
					ArrayList<String> msgs = new ArrayList<>();
					for(int i = 0; i < this.plugin.getMessages().size(); i++) {
						
						String msg = this.plugin.getMessages().get(i);
						// The template writes "%percentage%%", so after this replacement one
						// literal percent sign stays behind the number; the totals are cut to
						// whole numbers.
						String msgNew = msg.replace("%player%", player.getName()).replace("%percentagebar%", bar)
								.replace("%percentage%", c + percentage).replace("%totalhits%", String.valueOf((int)all))
								.replace("%projectilepercentagebar%", bar2).replace("%projectilepercentage%", c2 + percentageb)
								.replace("%totalprojectileshoot%", String.valueOf((int) bowAll));
						
						msgs.add(msgNew);
						
					}
					
					for(int i = 0; i < msgs.size(); i++) {
						player.sendMessage(msgs.get(i));
					}
					
				} else {
					player.sendMessage("§4No permission");
				}
				
			} else if(args.length == 2){
				
				if(args[0].equalsIgnoreCase("show")) {
				
					// Looked up only among online players, so stats of offline players can't be
					// shown even though they remain in the maps.
					Player p2 = this.plugin.getServer().getPlayer(args[1]);
					if(player.hasPermission("Accuracy.view.other")) {
						
						if(p2 == null) {
							player.sendMessage("§4" + args[1] + " need to be online");
							return true;
						}
						
						Hitaccuracy hitAccuracy = this.plugin.getValue().get(p2.getUniqueId());
						Bowaccuracy bowAccuracy = this.plugin.getBowvalue().get(p2.getUniqueId());
						
						float all = 0;
						float hits = 0;
						if(hitAccuracy != null) {
							all = hitAccuracy.allhits;
							hits = hitAccuracy.hits;
						}
						
						float percentage = (hits / all) * 100;
						String bar = "§2";
						int width = (int)percentage / 10;
						for(int i = 0; i < width; i++) {
							bar = bar + "||";
						}
						for(int i = 0; i < (10 - width); i++) {
							bar = bar + "§4||";
						}
						
						
						String c = "§4";
						if(percentage >= 50) {
							c = "§2";
						}
						
						float bowAll = 0;
						float bowHits = 0;
						if(bowAccuracy != null) {
							bowAll = bowAccuracy.allhits;
							bowHits = bowAccuracy.hits;
						}
						float percentageb = (bowHits / bowAll) * 100;
						String bar2 = "§2";
						int width2 = (int) percentageb / 10;
						for(int i = 0; i < width2; i++) {
							bar2 = bar2 + "||";
						}
						for(int i = 0; i < (10 - width2); i++) {
							bar2 = bar2 + "§4||";
						}
						
						String c2 = "§4";
						if(percentageb >= 50) {
							c2 = "§2";
						}
						
						ArrayList<String> msgs = new ArrayList<>();
						for(int i = 0; i < this.plugin.getMessages().size(); i++) {
							
							String msg = this.plugin.getMessages().get(i);
							String msgNew = msg.replace("%player%", p2.getName()).replace("%percentagebar%", bar)
									.replace("%percentage%", c + percentage).replace("%totalhits%", String.valueOf((int)all))
									.replace("%projectilepercentagebar%", bar2).replace("%projectilepercentage%", c2 + percentageb)
									.replace("%totalprojectileshoot%", String.valueOf((int) bowAll));
							
							msgs.add(msgNew);
							
						}
						
						for(int i = 0; i < msgs.size(); i++) {
							player.sendMessage(msgs.get(i));
						}
						
					} else {
						player.sendMessage("§4No permission");
					}
					
				} else if(args[0].equalsIgnoreCase("delete")) {
					
					// Without this permission the sender gets no message.
					if(player.hasPermission("Accuracy.delete")) {
						
						Player p = this.plugin.getServer().getPlayer(args[1]);
						if(p == null) {
							player.sendMessage("§4" + args[1] + " need to be online");
							return true;
						}
						
						HashMap<UUID, Hitaccuracy> hitMap = this.plugin.getValue();
						// Removes the record in both maps at once; the listeners start a new one
						// the next time that player hits or shoots.
						hitMap.remove(p.getUniqueId());
						HashMap<UUID, Bowaccuracy> bowMap = this.plugin.getBowvalue();
						bowMap.remove(p.getUniqueId());
						
						player.sendMessage("§2Succsessfully deletet " + p.getName());
						// These set the same map objects that were just changed, so the removal is
						// already in effect before them.
						this.plugin.setBowvalue(bowMap);
						this.plugin.setValue(hitMap);
					}
					
				}
			}
		}
		
		return true;
	}
	
}
