/*
 * Counts, per player UUID, the projectiles each player launches and those that then damage an
 * entity, and stores both counts in a Bowaccuracy in the plugin's bow map. onShoot raises the
 * launch count and onDamage raises the hit count. Each handler swaps in a new Bowaccuracy and then
 * writes the map back with setBowvalue. When warnings are on and the launch count is a multiple of
 * warns(), hits as a share of launches are compared with maxAcc(), and players with
 * Accuracy.SeeWarns are messaged.
 */
package de.pridara.accuracy.listener;

import de.pridara.accuracy.Bowaccuracy;
import de.pridara.accuracy.Main;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;

public class BowListener implements Listener{
	private Main plugin;
	/**
	 * Registering inside the constructor subscribes each instance, so a second instance would
	 * count every event twice.
	 */
	public BowListener(Main main)
	{
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	@EventHandler
	public void onShoot(ProjectileLaunchEvent e)
	{
		if(e.getEntity().getShooter() instanceof Player)
		{
			Player p = (Player)e.getEntity().getShooter();
			HashMap<UUID,Bowaccuracy> value = plugin.getBowvalue();
			if(value.containsKey(p.getUniqueId()))
			{
				Bowaccuracy old = value.get(p.getUniqueId());
				// Only the launch count rises here; the hit count is carried over unchanged.
				Bowaccuracy newb = new Bowaccuracy(p.getUniqueId(), old.allhits+1,old.hits);
				value.put(p.getUniqueId(), newb);
			}else
			{
				Bowaccuracy newb = new Bowaccuracy(p.getUniqueId(),1,0);
				value.put(p.getUniqueId(), newb);
			}
			if(plugin.shouldWarn())
			{
				Bowaccuracy acc = value.get(p.getUniqueId());
				float a = acc.allhits;
				float b = acc.hits;
				// Example: with warns() at 10, the 20th launch gives c = 2.0 and the check runs,
				// while the 21st gives 2.1 and returns. A warns() of 0 makes c infinite, which
				// never equals its int cast, so no warning is sent.
				float c = a/plugin.warns();
				// only check on every warns()-th shot
				if(c != (int)c)
				{
					return;
				}
				// a is at least 1 here because the entry was just created or raised, so 15 hits
				// over 20 launches prints 75.0.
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
			plugin.setBowvalue(value);
		}
	}
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e)
	{
		if(e.getDamager() instanceof Projectile)
		{
			Projectile pro = (Projectile)e.getDamager();
			if(pro.getShooter() instanceof Player)
			{
				Player p = (Player)pro.getShooter();
				HashMap<UUID,Bowaccuracy> value = plugin.getBowvalue();
				// A hit is counted only if the shooter already has a recorded launch. No entry is
				// created here, and without one there is nothing to check.
				if(value.containsKey(p.getUniqueId()))
				{
					Bowaccuracy old = value.get(p.getUniqueId());
					Bowaccuracy newb = new Bowaccuracy(p.getUniqueId(), old.allhits,old.hits+1);
					value.put(p.getUniqueId(), newb);
				}
				if(plugin.shouldWarn() && value.containsKey(p.getUniqueId()))
				{
					Bowaccuracy acc = value.get(p.getUniqueId());
					float a = acc.allhits;
					float b = acc.hits;
					// A hit leaves the launch count unchanged, so while it sits on a multiple of
					// warns(), each further hit runs the check again and can repeat the warning.
					float c = a/plugin.warns();
					// only check on every warns()-th shot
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
				plugin.setBowvalue(value);
			}
		}
	}
}
