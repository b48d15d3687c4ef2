/*
 * Holds one integer constant, set to zero, and nothing else.
 */
package com.valvovan.phone;

public class BR {
    public static final int _all = 0;
}
