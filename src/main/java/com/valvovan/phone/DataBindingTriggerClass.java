/*
 * Empty class with no fields and no methods.
 */
package com.valvovan.phone;

public class DataBindingTriggerClass {
}
