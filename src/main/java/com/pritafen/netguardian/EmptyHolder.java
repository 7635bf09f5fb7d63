/*
 * Declares an empty public final class with no members.
 */
package com.pritafen.netguardian;

public final class EmptyHolder {}
