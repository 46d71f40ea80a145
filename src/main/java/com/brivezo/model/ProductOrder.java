/*
 * Declares an order type with no fields or methods.
 */
package com.brivezo.model;

public class ProductOrder {

}
