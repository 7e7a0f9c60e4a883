/*
 * Declares a public class with no members of its own.
 */
package com.dg.dgnotifysdk.client;

public class XmppManager {}
