package de.pridara.accuracy;

import de.pridara.accuracy.commands.Accuracy;
import de.pridara.accuracy.listener.BowListener;
import de.pridara.accuracy.listener.HitListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.UUID;

import metrics.Metrics;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	private HashMap<UUID, Hitaccuracy> value = new HashMap<UUID, Hitaccuracy>();
	private HashMap<UUID, Bowaccuracy> bowvalue = new HashMap<UUID, Bowaccuracy>();
	File dir = new File(this.getDataFolder().getPath());
	File hitf = new File(this.getDataFolder().getPath() + "/HitAccuracy.txt");
	File bowf = new File(this.getDataFolder().getPath() + "/BowAccuracy.txt");
	boolean warn = false;
	int warnHits;
	int maxacc;
	
	public void onEnable(){
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		}
			
	// Missing keys are added with their defaults and saved back before any value is read, so the
	// reads below always find a key.
	this.reloadConfig();
	this.getConfig().options().header("Accuracy");
	this.getConfig().addDefault("Accuracy.Warn", true);
	this.getConfig().addDefault("Accuracy.WarnHits", "500");
	this.getConfig().addDefault("Accuracy.WarnAccuracy", "80");
	this.getConfig().options().copyDefaults(true);
	this.saveConfig();
	warn = (boolean) this.getConfig().get("Accuracy.Warn");
	// Both thresholds are read as text, so the config may hold them quoted or as plain numbers;
	// non-numeric text throws here.
	warnHits = Integer.valueOf(String.valueOf(this.getConfig().get("Accuracy.WarnHits")));
	maxacc = Integer.valueOf(String.valueOf(this.getConfig().get("Accuracy.WarnAccuracy")));
	Accuracy cAccuracy = new Accuracy(this);
	getCommand("Accuracy").setExecutor(cAccuracy);
	    // The data folder must exist before createNewFile can create the files inside it.
	    if(!dir.exists()){
	    	dir.mkdir();
	    }
	    if(!hitf.exists()){
	    	try {
				// A newly created file is left empty, so reading it on a later start ends in an
				// EOFException that is caught, the map stays empty and the file is kept as a .bak
				// file, so onDisable does not overwrite its figures.
				hitf.createNewFile();
			} catch (IOException e) {
				
			}
	    }else{
	    	try (FileInputStream in = new FileInputStream(hitf); ObjectInputStream is = new ObjectInputStream(in)) {
			    // Expects exactly the HashMap that onDisable writes; the cast is unchecked.
			    this.setValue((HashMap<UUID, Hitaccuracy>) is.readObject());
			} catch (IOException | ClassNotFoundException e) {
	            e.printStackTrace();
	            hitf.renameTo(new File(hitf.getPath() + ".bak"));
	        }
	    }
	    if(!bowf.exists()){
			try {
				bowf.createNewFile();
			} catch (IOException e) {
				
			}
		}else{
			try (FileInputStream in = new FileInputStream(bowf); ObjectInputStream is = new ObjectInputStream(in)) {
			    this.setBowvalue((HashMap<UUID, Bowaccuracy>) is.readObject());
			} catch (IOException | ClassNotFoundException e) {
	            e.printStackTrace();
	            bowf.renameTo(new File(bowf.getPath() + ".bak"));
	        }
	    }
	    // Listeners are created last, after both maps have been loaded.
	    new HitListener(this);
	    new BowListener(this);
		
	}

    /**
     * Data is written only here; both files are overwritten with the full maps, so a crash loses
     * everything since the last disable.
     */
    public void onDisable(){
    	try {
	        ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(hitf));
	        os.writeObject(this.getValue());
	        os.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	// Separate try, so a failure on the hit file still lets the bow file be written.
    	try {
	        ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(bowf));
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
		return bowvalue;
	}

	/**
	 * @param bowvalue the bowvalue to set
	 */
	public void setBowvalue(HashMap<UUID, Bowaccuracy> bowvalue) {
		this.bowvalue = bowvalue;
	}

	
	public boolean shouldWarn() {
		return this.warn;
	}
	/**
	 * Returns Accuracy.WarnAccuracy.
	 */
	public int maxAcc() {
		return this.maxacc;
	}

	/**
	 * Returns Accuracy.WarnHits.
	 */
	public int warns() {
		return this.warnHits;
	}


}
