/*
 * Keeps one lazily created instance and a static list of skin composites; updateObservers calls
 * update on each registered composite in the order they were added.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MySoftwareContainerObserverManager {

	private MySoftwareContainerObserverManager(){
		
	}
	
	public static MySoftwareContainerObserverManager instance = null;
	
	private static List<SkinComposite> observers = new ArrayList<SkinComposite>();
	
	
	public static MySoftwareContainerObserverManager getInstance(){
		if(instance==null){
			instance = new MySoftwareContainerObserverManager();
		}
		return instance;
	}
	
	public void addObserver(SkinComposite observer){
		// Nothing removes entries, and adding the same composite twice makes it update twice.
		observers.add(observer);
	}
	
	public void updateObservers(){
		if(CollectionUtil.isEmpty(observers)){
			return;
		}
		
		for(SkinComposite skinComposite:observers){
			skinComposite.update();
		}
	}
}
