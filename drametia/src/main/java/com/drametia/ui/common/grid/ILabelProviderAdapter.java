/*
 * Gives access to an implementer's underlying DefaultColumnLabelProvider.
 */
package com.drametia.ui.common.grid;

public interface ILabelProviderAdapter {
    public DefaultColumnLabelProvider getOrgLabelProvider();
}
