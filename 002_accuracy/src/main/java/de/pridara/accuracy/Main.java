/*
 * Tracks each player's melee and projectile accuracy in two maps keyed by UUID, persists them with
 * Java serialization and exposes them to the command and listeners. On enable it reads warning
 * settings from the config, registers the command, writes a default message template if none
 * exists, loads the template lines and the two saved maps, and then builds the listeners. On
 * disable it writes both maps back over their files. The command and listeners share the live maps
 * through the getters.
 */
package de.pridara.accuracy;

import de.pridara.accuracy.commands.Accuracy;
import de.pridara.accuracy.listener.BowListener;
import de.pridara.accuracy.listener.HitListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import metrics.Metrics;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
    
	/**
	 * Starts empty and is replaced by the saved map at enable; the command and listeners change
	 * this same object, and onDisable saves whatever it holds.
	 */
	private HashMap<UUID, Hitaccuracy> value = new HashMap<>();
	private HashMap<UUID, Bowaccuracy> BowValue = new HashMap<>();
	private ArrayList<String> messages = new ArrayList<>();
	
	/**
	 * All three files live in the plugin data folder, which is created in onEnable if it is
	 * missing.
	 */
	File dir = new File(getDataFolder().getPath());
	File HitF = new File(this.getDataFolder().getPath() +"/HitAccuracy.txt");
	File BowF = new File(this.getDataFolder().getPath() +"/BowAccuracy.txt");
	File MsgF = new File(this.getDataFolder().getPath() +"/AccuracyCommand.txt");
	
	/**
	 * These hold their defaults until onEnable reads the config.
	 */
	boolean warn = false;
	int warnHits, maxAccuracy;
	
    public void onEnable(){
        try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
        
        reloadConfig();
        getConfig().options().header("Accuracy");
        getConfig().addDefault("Accuracy.Warn", true);
        // These numbers are stored as strings and parsed below; a plain number is read as well. A
        // non-numeric value throws NumberFormatException and stops onEnable.
        getConfig().addDefault("Accuracy.WarnHits", "500");
        getConfig().addDefault("Accuracy.WarnAccuracy", "80");
        getConfig().options().copyDefaults(true);
        saveConfig();
        
        // A non-boolean value here fails the cast with ClassCastException and stops the rest of
        // onEnable.
        warn = (Boolean) getConfig().get("Accuracy.Warn");
        warnHits = Integer.valueOf(String.valueOf(this.getConfig().get("Accuracy.WarnHits")));
        maxAccuracy = Integer.valueOf(String.valueOf(this.getConfig().get("Accuracy.WarnAccuracy")));
                
        // The command is live before the maps are loaded below, but it runs only after onEnable
        // returns, so it sees the loaded data.
        Accuracy cAccuracy = new Accuracy(this);
        this.getCommand("Accuracy").setExecutor(cAccuracy);
        
        if(! this.dir.exists()) {
        	this.dir.mkdir();
        }
        
        // The template is written only when the file is missing, so an edited file is kept; the
        // %...% tokens are filled in by the command.
        if(! this.MsgF.exists()) {
        	try {
				this.MsgF.createNewFile();
				
				FileWriter fw = new FileWriter(this.MsgF);
				fw.write("§3------§1Accuracy§3------" + System.lineSeparator());
				fw.write("§1Player: §7 %player%" + System.lineSeparator());
				fw.write("§1Hit accuracy: %percentagebar% %percentage%%" + System.lineSeparator());
				fw.write("§1Total hits: %totalhits%" + System.lineSeparator());
				fw.write("§1Projectile accuracy: %projectilepercentagebar% %projectilepercentage%%" + System.lineSeparator());
				fw.write("§1Total projectiles shoot: %totalprojectileshoot%" + System.lineSeparator());
				fw.write("§3------§1Accuracy§3------" + System.lineSeparator());
				fw.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        // Each line becomes one chat message in file order; an empty file makes the command send
        // nothing.
        try {
			FileReader fr = new FileReader(MsgF);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while((line = br.readLine()) != null) {
				this.messages.add(line);
			}
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
    	// A new file is left empty. If it is still empty at the next enable, ObjectInputStream
    	// throws EOFException, which is caught, the map stays empty and the unreadable file is kept
    	// as a .bak file, so onDisable does not overwrite its figures.
    	if(! this.HitF.exists()) {
    		try {
				this.HitF.createNewFile();
			} catch (IOException e) {
			}
    	} else {
        	try (FileInputStream in = new FileInputStream(this.HitF); ObjectInputStream is = new ObjectInputStream(in)) {
    			// The unchecked cast trusts that the file holds the map type written by onDisable.
    			this.setValue((HashMap<UUID, Hitaccuracy>) is.readObject());
    		} catch (IOException | ClassNotFoundException e) {
    			e.printStackTrace();
    			// After the rename HitF no longer exists, so the next enable creates a fresh empty
    			// file.
    			this.HitF.renameTo(new File(this.HitF.getPath() + ".bak"));
    		}
        }
        
        if(! this.BowF.exists()) {
        	try {
				this.BowF.createNewFile();
			} catch (IOException e) {
			}
        } else {
        	try (FileInputStream in = new FileInputStream(this.BowF); ObjectInputStream is = new ObjectInputStream(in)) {
    			this.setBowvalue((HashMap<UUID, Bowaccuracy>) is.readObject());
    		} catch (IOException | ClassNotFoundException e) {
    			e.printStackTrace();
    			this.BowF.renameTo(new File(this.BowF.getPath() + ".bak"));
    		}
        }
        
        // Built last so they start with the loaded maps and the config values.
        new HitListener(this);
        new BowListener(this);
        
    }
    
    public void onDisable() {
    	
    	try {
			// Replaces the whole file with the current map; the stored value classes must be
			// serializable, or writeObject throws and only the stack trace is printed.
			ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(this.HitF));
			os.writeObject(this.getValue());
			os.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	
    	try {
			ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(this.BowF));
			os.writeObject(this.getBowvalue());
			os.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	
    }

	/**
	 * @return the value
	 */
	public HashMap<UUID, Hitaccuracy> getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(HashMap<UUID, Hitaccuracy> value) {
		this.value = value;
	}

	/**
	 * @return the bowvalue
	 */
	public HashMap<UUID, Bowaccuracy> getBowvalue() {
		return BowValue;
	}

	/**
	 * @param bowvalue the bowvalue to set
	 */
	public void setBowvalue(HashMap<UUID, Bowaccuracy> bowvalue) {
		this.BowValue = bowvalue;
	}

	/**
	 * @return the messages
	 */
	public ArrayList<String> getMessages() {
		return messages;
	}
	
	/**
	 * True or false from Accuracy.Warn as read at enable.
	 */
	public boolean shouldWarn() {
		return this.warn;
	}
	
	/**
	 * Percentage threshold from Accuracy.WarnAccuracy, read once at enable.
	 */
	public int maxAcc() {
		return this.maxAccuracy;
	}
	
	/**
	 * Hit count from Accuracy.WarnHits, read once at enable.
	 */
	public int warns() {
		return this.warnHits;
	}
   
}
