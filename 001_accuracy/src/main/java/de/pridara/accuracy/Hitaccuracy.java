/*
 * Holds one player's hit counts, stored under the player's UUID in a map that Main serializes; the
 * accuracy command shows hits divided by allhits as a percentage.
 */
package de.pridara.accuracy;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Hitaccuracy implements Serializable{

	public int hits;
	public int allhits;
	UUID uuid;
	
	/**
	 * The total comes first and hits second; a null Integer for either throws NullPointerException
	 * when it is unboxed.
	 */
	public Hitaccuracy(UUID uuid, Integer allhits,Integer hits){
			this.uuid = uuid; 
			this.allhits = allhits;
			this.hits = hits;
	}
	

	public int hashCode(){
        return new HashCodeBuilder(17,31).
          append(uuid).
          append(this.hits).
          append(this.allhits).
          toHashCode();
     }

	/**
	 * Compares all three fields, matching hashCode, so changing a count also changes the hash.
	 */
	public boolean equals(Object obj){
	       if(!(obj instanceof Hitaccuracy))
	            return false;
	        if (obj == this)
	            return true;

	        Hitaccuracy di = (Hitaccuracy) obj;
	        return new EqualsBuilder().
	            append(this.uuid, di.uuid).
	            append(this.hits, di.hits).
	            append(this.allhits, di.allhits).
	            isEquals();
	}
	
}
