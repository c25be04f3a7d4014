/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.zentezo.bean;

public class FlyoutCustomdata {
}
