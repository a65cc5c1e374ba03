/*
 * Holds the verified purchases that queryInventoryAsync collects for its listener.
 */
package com.solrirex.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory
{
	public final List<Purchase> purchases = new ArrayList<Purchase>();
}
