/*
 * Handles the accuracy command for players. With no arguments it shows the sender's own hit and
 * projectile percentages, "show <name>" shows them for an online player, and "delete <name>" drops
 * that player from both maps Main keeps. Each view reads its counts from those maps and draws a
 * ten-slot bar with the percentage, and each form has its own permission node.
 */
package de.pridara.accuracy.commands;

import de.pridara.accuracy.Bowaccuracy;
import de.pridara.accuracy.Hitaccuracy;
import de.pridara.accuracy.Main;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Accuracy implements CommandExecutor {
	private Main plugin;
	
	public Accuracy(Main main) {
	plugin = main;
	}
	/**
	 * Console and other non-player senders get no output; every path returns true, so Bukkit never
	 * prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,String label,String[] args){
		if(sender instanceof Player){
			Player p = (Player) sender;
			if(args.length==0){
				if(p.hasPermission("Accuracy.view.self")){
				HashMap<UUID,Hitaccuracy> value = plugin.getValue();
				Hitaccuracy acc = value.get(p.getUniqueId());
				p.sendMessage("§3------§1Accuracy§3------");
				p.sendMessage("§1Player: §7"+p.getName());
				if(acc!=null){
				float a = acc.allhits;
				float b = acc.hits;
				// Counts are taken as float so hits / allhits keeps its fraction; for example, 37
				// of 50 gives 0.74, then 74.0.
				float percentage = (b / a)  * 100;
				String c = "§2";
				// The bar has ten slots of 10% each, with the fraction dropped: 74.0% gives count
				// 7, so seven green "||" pairs follow the leading §2, and the three pairs after
				// them, each prefixed by §4, are red.
				int count = (int) (percentage / 10);
				
				for(int i = 0; i<count;i++){
					c = c +"||";
				}
				for(int i = 0; i<10-count;i++){
					c = c + "§4||";
				}
				String color;
				// Exactly 50% still counts as good and shows green.
				if(percentage>=50){
					color ="§2";
				}else{
					color="§4";
				}
				p.sendMessage("§1Hit accuracy: "+ c + " " +color + percentage +"%");
				p.sendMessage("§1Total hits: "+(int) a);
				}else{
					p.sendMessage("§1Player never hit");
				}
				HashMap<UUID,Bowaccuracy> bowvalue = plugin.getBowvalue();
				Bowaccuracy bacc = bowvalue.get(p.getUniqueId());
				if(bacc!=null){
				float bowa = bacc.allhits;
				float bowb = bacc.hits;
				// This is the same computation as above, but over the projectile counts; allhits
				// is printed below as the number of projectiles fired.
				float bowpercentage = (bowb / bowa)  * 100;
				String bowc = "§2";
				int bowcount = (int) (bowpercentage / 10);
				
				for(int i = 0; i<bowcount;i++){
					bowc = bowc +"||";
				}
				for(int i = 0; i<10-bowcount;i++){
					bowc = bowc + "§4||";
				}
				String bowcolor;
				if(bowpercentage>=50){
					bowcolor ="§2";
				}else{
					bowcolor="§4";
				}
				p.sendMessage("§1Projectile accuracy: " + bowc + " "+ bowcolor + bowpercentage +"%");
				p.sendMessage("§1Total projectiles shoot: "+(int) bowa);
				p.sendMessage("§3------§1Accuracy§3------");
				// Returning here skips nothing, since the method ends with return true anyway; the
				// closing rule line is sent in both branches.
				return true;
				}else{
					p.sendMessage("§1Player never shoot");
					p.sendMessage("§3------§1Accuracy§3------");
				}
				}else{
					p.sendMessage("§4No permission");
				}
			}else{
				// Only two-argument forms are handled; one argument, or three or more, produce no
				// message.
				if(args.length==2){
					if(args[0].equalsIgnoreCase("show")){
						// The target is looked up before the permission check, and a null result
						// is reported as the player not being online.
						Player tar = plugin.getServer().getPlayer(args[1]);
					if(p.hasPermission("Accuracy.view.other")){
					if(tar == null){
						p.sendMessage("§4"+args[1]+" need to be online");
						return true;
					}
					
					HashMap<UUID,Hitaccuracy> value = plugin.getValue();
					Hitaccuracy acc = value.get(tar.getUniqueId());
					p.sendMessage("§3------§1Accuracy§3------");
					p.sendMessage("§1Player: §7"+tar.getName());
					if(acc!=null){
					float a = acc.allhits;
					float b = acc.hits;
					float percentage = (b / a)  * 100;
					String c = "§2";
					int count = (int) (percentage / 10);
					
					for(int i = 0; i<count;i++){
						c = c +"||";
					}
					for(int i = 0; i<10-count;i++){
						c = c + "§4||";
					}
					String color;
					if(percentage>=50){
						color ="§2";
					}else{
						color="§4";
					}
					p.sendMessage("§1Hit accuracy: "+ c + " " + color + percentage + "%");
					p.sendMessage("§1Total hits: "+(int) a);
					}else{
						p.sendMessage("§1Player never hit");
					}
					HashMap<UUID,Bowaccuracy> bowvalue = plugin.getBowvalue();
					Bowaccuracy bacc = bowvalue.get(tar.getUniqueId());
					if(bacc!=null){
					float bowa = bacc.allhits;
					float bowb = bacc.hits;
					float bowpercentage = (bowb / bowa)  * 100;
					String bowc = "§2";
					int bowcount = (int) (bowpercentage / 10);
					
					for(int i = 0; i<bowcount;i++){
						bowc = bowc +"||";
					}
					for(int i = 0; i<10-bowcount;i++){
						bowc = bowc + "§4||";
					}
					String bowcolor;
					if(bowpercentage>=50){
						bowcolor ="§2";
					}else{
						bowcolor="§4";
					}
					p.sendMessage("§1Projectile accuracy: " + bowc +" "+bowcolor + bowpercentage +"%");
					p.sendMessage("§1Total projectiles shoot: "+(int) bowa);
					p.sendMessage("§3------§1Accuracy§3------");
					return true;
					}else{
						p.sendMessage("§1Player never shoot");
						p.sendMessage("§3------§1Accuracy§3------");
					}
				}else{
					p.sendMessage("§4No permission");
				}
					}else if(args[0].equalsIgnoreCase("delete")){
						// Without Accuracy.delete the sender gets no message, unlike the show
						// form.
						if(p.hasPermission("Accuracy.delete")){
							Player tar = plugin.getServer().getPlayer(args[1]);
								if(tar==null){
									p.sendMessage("§4"+args[1]+" need to be online");
									return true;
								}
							// getValue and getBowvalue return Main's own maps, so these removals
							// change the plugin's stored data directly; Main writes the maps to
							// disk in onDisable.
							HashMap<UUID,Hitaccuracy> value = plugin.getValue();
							value.remove(tar.getUniqueId());
							
							HashMap<UUID,Bowaccuracy> bowvalue = plugin.getBowvalue();
							bowvalue.remove(tar.getUniqueId());
							
							p.sendMessage("§2Succsessfully deletet "+ tar.getName());
							
							// Storing the same map instances back changes nothing further;
							// deleting a player who has no entries still reports success.
							plugin.setBowvalue(bowvalue);
							plugin.setValue(value);
						}
					}
				}
			}
			
		}
		return true;
	}
}
