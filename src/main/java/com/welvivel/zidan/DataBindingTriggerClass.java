/*
 * Empty class with no members and no behavior.
 */
package com.welvivel.zidan;

public class DataBindingTriggerClass {
}
