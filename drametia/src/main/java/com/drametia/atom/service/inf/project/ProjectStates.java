/*
 * Holds two String constants for project states, with Chinese text as their values.
 */
package com.drametia.atom.service.inf.project;

public class ProjectStates {
    public static final String NORMAL="正常";
    public static final String ARCHIVE="归档";
}
