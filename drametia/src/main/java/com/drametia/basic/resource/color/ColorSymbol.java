package com.drametia.basic.resource.color;

/**
 * 描述颜色在RCP中的Symbol
 * 
 */
public class ColorSymbol {
}
