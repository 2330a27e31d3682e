/*
 * Serializable data point linking a dimension, a fact and a numeric value to a unit project index,
 * with equality and hashing based only on its id.
 */
package com.drametia.atom.transfer.projectindex;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class IndexItem implements Serializable{
	private static final long serialVersionUID = 6826256145057676853L;
	
	private long id;
	private Dimension dimension;
	private Fact fact;
	private double value;
	private UnitProjectIndex unitProjectIndex;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Dimension getDimension() {
		return dimension;
	}
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}
	public UnitProjectIndex getUnitProjectIndex() {
		return unitProjectIndex;
	}
	public void setUnitProjectIndex(UnitProjectIndex unitProjectIndex) {
		this.unitProjectIndex = unitProjectIndex;
	}
	public Fact getFact() {
		return fact;
	}
	public void setFact(Fact fact) {
		this.fact = fact;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	/**
	 * Hashes only id, which matches equals; the two constructor numbers are fixed seeds for
	 * HashCodeBuilder.
	 */
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(367354483, 2139403919);
		builder.append(this.id);
		return builder.toHashCode();
	}

	/**
	 * Two items are equal only when both ids are non-zero and the same. For example, ids 5 and 5
	 * are equal, but 0 and 0 are not. An item with id 0 equals nothing, not even itself, so such
	 * items stay distinct in sets.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof IndexItem))
			return false;
		IndexItem item = (IndexItem)obj;
		if (this.id == 0 || item.getId() == 0){
			return false;
		}else if (this.id == item.getId()){
			return true;
		}
		return false;
	}
	

}
