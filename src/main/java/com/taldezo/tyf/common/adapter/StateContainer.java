/*
 * Holds at most one object per exact runtime class and returns it when asked by that class. A
 * later put of the same class replaces the earlier object, and a lookup by a supertype finds
 * nothing.
 */
package com.taldezo.tyf.common.adapter;

import java.util.HashMap;
import java.util.Map;

public class StateContainer {
	private final Map<Class, Object> objects = new HashMap<>();
	
	public StateContainer(Object... objects) {
		for (Object object : objects) {
			put(object);
		}
	}
	
	public <T> T get(Class<T> type) {
		Object object = objects.get(type);
		if (object == null) {
			throw new RuntimeException(String.format("Object for %s does not exist in state", type.getName()));
		}
		
		return (T) object;
	}
	
	public void put(Object object) {
		objects.put(object.getClass(), object);
	}
}
