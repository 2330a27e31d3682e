/*
 * Keeps one process-wide list of play records, loaded from XML on first use or started empty.
 * Adding a record replaces the first one with the same serie and chapter, so each pair keeps its
 * latest episode.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.ui.composite.service.model.PlayRecord;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordManager {
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PlayRecordManager instance;
	
	public static PlayRecordManager getInstance(){
		if(instance == null){
			synchronized(PlayRecordManager.class){
				if(instance == null){
					buildInstance();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A missing file gives null from the persister, and then an empty manager is made instead.
	 */
	private static void buildInstance(){
		instance = readFromXML();
		if(instance == null){
			instance = new PlayRecordManager();
		}
	}
	
	private static PlayRecordManager readFromXML(){
		return PlayRecordPersist.readFromXML();
	}
	
	private PlayRecordManager(){}
	
	private List<PlayRecord> playrecords = new ArrayList<PlayRecord>();
	
	public List<PlayRecord> getPlayrecords() {
		return playrecords;
	}
	
	/**
	 * Guards against a null list, which a loaded manager may carry. After updateRecord a replaced
	 * record is already present, so contains stops a second copy; contains compares with
	 * PlayRecord.equals.
	 */
	public void add(PlayRecord record){
		if(playrecords == null){
			playrecords = new ArrayList<PlayRecord>();
		}
		updateRecord(record);
		if(!playrecords.contains(record)){
			playrecords.add(record);
		}
	}

	// replaces the first record of the same serie and chapter, if any
	private void updateRecord(PlayRecord record) {
		// Returning right after the remove avoids continuing the for-each iterator over a changed
		// list; the replacement moves to the end.
		for(PlayRecord r : playrecords){
			if(r.hasSameSeriseIdAndChapter(record)){
				playrecords.remove(r);
				playrecords.add(record);
				return;
			}
		}
	}
	
}
