/*
 * An empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.mirelor.hamahang.Network.Download.entities;

public class SyncServiceConnected {
}
