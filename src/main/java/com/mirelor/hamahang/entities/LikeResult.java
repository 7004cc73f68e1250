/*
 * Declares no fields or methods of its own.
 */
package com.mirelor.hamahang.entities;

public class LikeResult {
}
