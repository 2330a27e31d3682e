/*
 * Keys for the search tag lines; MonFileTagComposite uses every constant except ISFILTER.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.ui.composite.ctrl.ISearchTag;

public enum MonSearchTagType implements ISearchTag {
	SOFTWARE, TYPE, YEAR, MONTH, CITY, ISFILTER;

}
