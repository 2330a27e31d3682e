/*
 * A lazily created single observable for skin changes. It keeps its own list of registered
 * SkinComposites beside the Observable registry, drops null or disposed ones from both, and then
 * notifies every remaining observer.
 */
package com.drametia.quake.ui.skin.observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 皮肤变更的被观察者
 * @remark 通知订阅了皮肤改变这件事的组件
 *
 */
public class SkinSubject extends Observable {

	private static SkinSubject skinSubject = null;
	/**
	 * Mirrors the Observable registry. Because addObserver casts to SkinComposite, adding any
	 * other kind of Observer throws ClassCastException.
	 */
	private List<SkinComposite> skinComposites = new ArrayList<SkinComposite>();

	public static SkinSubject getInstance() {
		if (skinSubject == null) {
			skinSubject = new SkinSubject();
		}
		return skinSubject;
	}

	public void notifyChangeSkin(String folderName) {
		SkinSubject skinSubject = SkinSubject.getInstance();
		for (int i = 0; i < skinSubject.skinComposites.size(); i++) {
			SkinComposite skinComposite = skinComposites.get(i);
			// The i-- keeps the index on the element that shifted into the removed slot, so no
			// neighbour is skipped.
			if (skinComposite == null || skinComposite.isDisposed()) {
				skinSubject.deleteObserver(skinComposite);
				skinComposites.remove(i--);
			}
		}
		// Without setChanged, notifyObservers does nothing.
		setChanged();
		notifyObservers();
	}

	@Override
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
		skinComposites.add((SkinComposite) o);
	}
	
}
