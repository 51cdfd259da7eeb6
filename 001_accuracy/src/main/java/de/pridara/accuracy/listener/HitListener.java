/*
 * Measures melee accuracy per player UUID with a Hitaccuracy that holds all swings and landed
 * swings, kept in the plugin's value map. onClick counts a left click into the air or at a block
 * as a swing with no hit. onDamage counts a player's direct attack as both a swing and a hit.
 * After either update, if warnings are on and the swing count is a multiple of warns(), the landed
 * share is compared with maxAcc() and reported to holders of Accuracy.SeeWarns.
 */
package de.pridara.accuracy.listener;

import de.pridara.accuracy.Hitaccuracy;
import de.pridara.accuracy.Main;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class HitListener implements Listener{
	private Main plugin;
	public HitListener(Main main)
	{
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	@EventHandler
	public void onClick(PlayerInteractEvent e)
	{
		// Right clicks and other actions leave the counts untouched.
		if(e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK))
		{
			HashMap<UUID,Hitaccuracy> value = plugin.getValue();
			if(value.containsKey(e.getPlayer().getUniqueId()))
			{
				Hitaccuracy ac = value.get(e.getPlayer().getUniqueId());
				Hitaccuracy acc = new Hitaccuracy(e.getPlayer().getUniqueId(), ac.allhits+1, ac.hits);
				value.put(e.getPlayer().getUniqueId(), acc);
			}else
			{
				Hitaccuracy acc = new Hitaccuracy(e.getPlayer().getUniqueId(), 1, 0);
				value.put(e.getPlayer().getUniqueId(), acc);
			}
			if(plugin.shouldWarn())
			{
				Hitaccuracy acc = value.get(e.getPlayer().getUniqueId());
				float a = acc.allhits;
				float b = acc.hits;
				// With warns() at 5, swings 5, 10 and 15 reach the percentage test, and every
				// other swing returns here before setValue.
				float c = a/plugin.warns();
				// only check on every warns()-th swing
				if(c != (int)c)
				{
					return;
				}
				float percentage = (b/a)*100;
				if(percentage > plugin.maxAcc())
				{
					for(Player p: plugin.getServer().getOnlinePlayers())
					{
						if(p.hasPermission("Accuracy.SeeWarns"))
						{
							p.sendMessage("§4[AccuracyWarn] §2"+e.getPlayer().getName() +"§1 has a "+ percentage+"% accuracy");
						}
					}
				}
			}
			plugin.setValue(value);
		}
	}
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e)
	{
		// Damage with any other cause is ignored, so only direct attacks enter melee accuracy.
		if(e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK))
		{
			if(!(e.getDamager() instanceof Player))
			{
				return;
			}
			Player p = (Player)e.getDamager();
			HashMap<UUID,Hitaccuracy> value = plugin.getValue();
			if(value.containsKey(p.getUniqueId()))
			{
				Hitaccuracy ac = value.get(p.getUniqueId());
				// A landed attack raises both counts together, so hits can never pass swings in
				// entries made here. For example, 3 hits in 4 swings gives 75.0.
				Hitaccuracy acc = new Hitaccuracy(p.getUniqueId(), ac.allhits+1, ac.hits+1);
				value.put(p.getUniqueId(), acc);
			}else
			{
				Hitaccuracy acc = new Hitaccuracy(p.getUniqueId(), 1, 1);
				value.put(p.getUniqueId(), acc);
			}
			if(plugin.shouldWarn())
			{
				Hitaccuracy acc = value.get(p.getUniqueId());
				float a = acc.allhits;
				float b = acc.hits;
				float c = a/plugin.warns();
				// only check on every warns()-th swing
				if(c != (int)c)
				{
					return;
				}
				float percentage = (b/a)*100;
				if(percentage > plugin.maxAcc())
				{
					for(Player ap: plugin.getServer().getOnlinePlayers())
					{
						if(ap.hasPermission("Accuracy.SeeWarns"))
						{
							ap.sendMessage("§4[AccuracyWarn] §2"+ p.getName() +"§1 has a "+percentage+"% accuracy");
						}
					}
				}
			}
			plugin.setValue(value);
		}
	}
}
