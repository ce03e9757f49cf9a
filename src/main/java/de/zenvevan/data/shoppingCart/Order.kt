/*
 * An order holding its line items, which may be null.
 */
package de.zenvevan.data.shoppingCart

class Order(var lineItems: ArrayList<LineItem>? = null)
