package com.welvivel.zidan.entity;

/**
 * An entry of the deprecated {@code number} list of the gift catalogue; no field of it is read.
 */
public class NumberEntity {
}
