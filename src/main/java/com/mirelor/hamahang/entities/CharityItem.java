/*
 * Declares no fields or methods; it is only a type.
 */
package com.mirelor.hamahang.entities;

public class CharityItem {
}
