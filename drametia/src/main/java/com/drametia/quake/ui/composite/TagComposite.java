/*
 * Abstract tag bar that builds a filled composite and lets subclasses add rows of tag links. The
 * constructor calls createMain, initLinkListMap, addListener and initTagSelection in that order,
 * so subclasses fill linkListMap before any selection reads it. linkListMap holds each tag type's
 * list of links, and indexMap holds the selected position in that list, which getTagLink and
 * getTagText read. Saved selections come from the control's properties.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.ISearchTag;
import com.drametia.quake.ui.composite.ctrl.TagSearchControl;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;

public abstract class TagComposite extends TComposite {

	protected Map<ISearchTag, List<TLink>> linkListMap = new HashMap<ISearchTag, List<TLink>>();

	protected Map<ISearchTag, Integer> indexMap = new HashMap<ISearchTag, Integer>();

	protected TagSearchControl ctrl;

	protected SearchByTagComposite wholeComposite;

	protected Properties properties;

	public TagComposite(Composite parent, int style, SearchByTagComposite wholeComposite, TagSearchControl ctrl) {
		super(parent, style);
		this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.setLayout(new FillLayout());

		this.wholeComposite = wholeComposite;
		this.ctrl = ctrl;

		properties = ctrl.getProperties();

		createMain();
		initLinkListMap();
		addListener();
		initTagSelection();

	}

	private void createMain() {
		Composite composite = new TComposite(this, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginTop = 5;
		gl.marginBottom = 5;
		gl.marginHeight = 0;
		composite.setLayout(gl);

		createTagLines(composite);
	}

	protected abstract void createTagLines(Composite composite);

	protected abstract void initLinkListMap();

	protected abstract void addListener();

	protected abstract void initTagSelection();

	protected String getTagText(String text) {
		return LinkUtil.getTagText(text);
	}

	protected String getText(Link link) {
		return LinkUtil.getText(link);
	}

	protected void search() {
		wholeComposite.search();
	}

	protected abstract String getSoftwareTypeCode();

	protected Link getTagLink(ISearchTag tagType) {
		// Unboxing throws if no selection has been recorded for this tag type, so call it only
		// after initTagSelectionLine has run for that type.
		int index = indexMap.get(tagType);
		List<TLink> list = linkListMap.get(tagType);
		return list.get(index);
	}

	public String getTagText(ISearchTag tagType) {
		return getText(getTagLink(tagType));
	}

	protected void initTagSelectionLine(ISearchTag type, List<TLink> linkList, Combo combo) {
		this.initTagSelectionLine(type, linkList, combo, 0);
	}

	protected void initTagSelectionLine(ISearchTag type, List<TLink> linkList, Combo combo, int index) {
		// A property named after the tag type overrides the given index when some link's text
		// equals it; if the third link's text matches the stored value, index becomes 2.
		String linkName = properties.getProperty(type.name());
		if (!StringUtil.isStringEmptyOrNull(linkName)) {
			L: for (int i = 0; i < linkList.size(); i++) {
				if (getText(linkList.get(i)).equals(linkName)) {
					index = i;
					break L;
				}
			}
		}
		// A negative index from the caller falls back to the first link.
		if (index < 0) {
			index = 0;
		}
		TLink link = linkList.get(index);
		// Highlights the chosen link, mirrors it in the combo when there is one, and records it so
		// that getTagLink returns it.
		ThemeUtil.updateTLinkBackground(linkList, link);
		if (combo != null) {
			combo.select(index);
		}
		link.setFocus();
		indexMap.put(type, index);
	}

	public Properties getProperties() {
		return properties;
	}

	public abstract void updateTagsSelect(BootParam param);

	protected boolean selectLinkByName(List<TLink> links, String name) {
		if (!CollectionUtil.isEmpty(links) && !StringUtil.isStringEmptyOrNull(name)) {
			for (TLink link : links) {
				// Compares against the link markup, so the name "A" matches the link text
				// "<a>A</a>" after trimming. Firing Selection runs the link's own listeners rather
				// than changing state here.
				if (link.getText().trim().equals("<a>" + name.trim() + "</a>")) {
					Event event = new Event();
					event.widget = link;
					link.notifyListeners(SWT.Selection, event);
					return true;
				}
			}
		}
		return false;
	}

}
