/*
 * Holds two String constants for task states, with Chinese text as their values.
 */
package com.drametia.atom.service.inf.project;

public class TaskStates {
    public static final String START="开始";
    public static final String FINISH="完成";
}
