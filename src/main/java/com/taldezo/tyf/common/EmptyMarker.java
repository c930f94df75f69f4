package com.taldezo.tyf.common;

/**
 * Has no members; any use of it depends only on its type.
 */
public class EmptyMarker {
}
