/*
 * Marker type with no methods; the module init listener has this type.
 */
package com.alrano.android.listener;

public interface Listener {
}
