/*
 * Supplies the top-level rows: a collection is turned into an array in its iteration order, an
 * object array is returned as is, and any other input, including null, gives no rows.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.util.TreeContentProviderAdapter;

import java.util.Collection;
import java.util.List;

public class CommonContentProvider extends TreeContentProviderAdapter{

	@Override
	public Object[] getElements(Object input) {
		if(input instanceof List || input instanceof Collection){
			return ((Collection<?>) input).toArray();
		}
		else if(input instanceof Object[]){
			return (Object[]) input;
		}
		else{
			return new Object[0];
		}
	}
}
