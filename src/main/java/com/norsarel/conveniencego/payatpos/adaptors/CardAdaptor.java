/*
 * Supplies a list view with card rows in the platform's one-line text layout. By ArrayAdapter's
 * default, each row shows the card's toString text. The constructor also keeps the list and
 * context in fields.
 */
package com.norsarel.conveniencego.payatpos.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.util.List;

public class CardAdaptor extends ArrayAdapter<ICard>{

	List<ICard> mCards;
	Context context;
	
	public CardAdaptor(Context context, List<ICard> cards) {
		super(context, android.R.layout.simple_list_item_1, cards);
		mCards = cards;
		this.context = context;
	}

	
	
	
}
