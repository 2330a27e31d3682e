package com.drametia.ui.common.grid.dataviewer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 与 Grid 显示对象对应的实例对象
 * 
 */
public class DataViewer {
	
	
	/**
	 * 数据发生变化时需要刷新的类型
	 *
	 */
	public static enum RefreshType{
		/**
		 * 什么也不需要响应变化
		 */
		NONE,
		/**
		 * 单元格发生一个更改
		 */
		CELL,
		/**
		 * 行对象发生一个更改
		 */
		ROW,
		/**
		 * 表格整体需要全部刷新
		 */
		TABLE
	}

	/**
	 * 属性字段缓存
	 */
	protected Map<String, Field> fieldCache = new  HashMap<String, Field>(64);
	
	/**
	 * 取得指定列的显示值
	 * 
	 * @param element 实例对象
	 * @param fieldName 属性名，可多层取值，形如 a.b.c
	 * @return 属性的值，如果无法得到值的话返回 null
	 */
	public Object getFieldValue(Object element, String fieldName) {
		// Both the display value and the edit value go through this method, so a subclass override
		// of it changes both.
		if (element == null || fieldName == null  
				|| fieldName.trim().equals("") ) {
			return null;
		}
		
		Object fieldValue = element;
		// Each segment is resolved against the previous value's runtime class; "a.b.c" takes three
		// lookups. An empty segment, as in ".a" or "a..b", makes getField return null.
		String[] fieldNames = fieldName.split("\\.");
		Field field;
		
		for (String fldName : fieldNames
				){
			field = getField(fieldValue, fldName);
			if (field == null) {
				return null;
			}
			try {
				fieldValue = field.get(fieldValue);
			} catch (Exception e) {
				// IGNORE
			}
			// A missing field and a null value both return null, so callers cannot tell them
			// apart.
			if (fieldValue == null) {
				return null;
			}
		}
		return fieldValue;
	}

	/**
	 * 取得指定列的编辑值
	 * @param element 实例对象
	 * @param fieldName 属性名，可多层取值，形如 a.b.c
	 * @return 属性的值，如果无法得到值的话返回 null
	 */
	public Object getFieldEditValue(Object element, String fieldName) {
		return getFieldValue(element, fieldName);
	}
	
	/**
	 * 设置指定的属性的值
	 * 
	 * @param element 实例对象
	 * @param fieldName 属性名，可多层取值，形如 a.b.c
	 * @param fieldValue 新值
	 * @return 设置成功返回 {@code RefreshType.TABLE}，否则返回 {@code RefreshType.NONE}
	 */
	public RefreshType setFieldValue(Object element, String fieldName,Object fieldValue) {
		if (element == null || fieldName == null 
				|| fieldName.trim().equals("")) {
			return RefreshType.NONE;
		}
		
		int index = fieldName.lastIndexOf(".");
		// 如果是多重属性，直接获取到到最后对象属性
		if (index != -1){
			String ownerFieldName = fieldName.substring(0, index);
			// getFieldValue may be overridden, so a subclass's conversion also applies while
			// resolving the owner path. A null owner means nothing is set.
			element = getFieldValue(element, ownerFieldName);
			fieldName = fieldName.substring(index+1);
		}
		try {
			if (element != null){
				Field field = getField(element, fieldName);
				if (field != null) {
					// Type mismatches and other reflection errors return NONE; any successful set
					// asks for a full table refresh.
					field.set(element, fieldValue);
					return RefreshType.TABLE;
				}
			}
		} catch (Exception e) {
			// IGNORE
		}
		return RefreshType.NONE;
	}
	
	/**
	 * 获取字段对象
	 * 
	 * @param element 实例对象
	 * @param fieldName 属性名
	 * @return 字段对象
	 */
	private Field getField(Object element, String fieldName) {
		if (element == null || fieldName == null 
				 || fieldName.trim().equals("")) {
			return null;
		}

		Class<?> clazz = element.getClass();
		// The cache key uses the runtime class, so subclasses get their own entries.
		String key = clazz.getName()+ fieldName;
		// 缓存中已经有对应的字段的映射。
		if (this.fieldCache.containsKey(key)){
			return this.fieldCache.get(key);
		}
		Field field = null;
		// The first match from the most derived class wins. A name found nowhere returns null and
		// is not cached, so that search is repeated on every call.
		while (clazz != Object.class) {
			try {
				field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);	// 屏蔽掉 Java 语言的访问检查
				// 将 field 缓存
				this.fieldCache.put(key, field);
				break;
			} catch (Exception e) { /* IGNORE */}
			clazz = clazz.getSuperclass();
		}

		return field;
	}
}
