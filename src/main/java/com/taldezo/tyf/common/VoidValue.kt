/*
 * A memberless singleton: every VoidValue reference is the same instance.
 */
package com.taldezo.tyf.common;

public object VoidValue {
}
