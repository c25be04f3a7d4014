package com.zentezo.bean;

/**
 * The list of items handed to the map screens in the "extraEntityList" extra. It has the shape of
 * Items and reuses it whole: setItemList and getItemList come from there, as does being
 * Serializable.
 */
public class EntityList extends Items {

	private static final long serialVersionUID = 1L;

}
