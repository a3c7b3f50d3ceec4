/*
 * Binds a TransactionSummary element's receipt lines and its total in cents.
 */
package com.norsarel.conveniencego.congo.model.poll;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TransactionSummary")
public class TransactionSummary {

	/**
	 * Inline means the ReceiptLine elements sit directly under the root, each becoming one string;
	 * if none are present, the list stays null.
	 */
	@ElementList(inline = true, name = "ReceiptLine",required = false)
	private List<String> ReceiptLines;

	@Attribute(name = "TransactionTotalInCents", required = false)
	private int transactionTotalInCents;
	
}
