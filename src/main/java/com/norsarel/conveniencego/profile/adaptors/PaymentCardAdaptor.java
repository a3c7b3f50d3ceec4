/*
 * Supplies a ListView with one row per card in a shared list. A single view type, set for the
 * whole adapter, picks between a detailed and a simple row layout. getView asks getItemViewType on
 * every row and fills the same two text fields in either layout, so both layouts need card_type
 * and card_masked under a RelativeLayout root.
 */
package com.norsarel.conveniencego.profile.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.util.List;

public class PaymentCardAdaptor extends BaseAdapter
{
  List<ICard> mPaymentCards;
  Context context;

  public static enum PaymentViewType
  {
    SIMPLE(1), DETAILED(2);
    private int id;

    PaymentViewType(int input)
    {
      id = input;
    }

    public int value()
    {
      return id;
    }
  }

  private PaymentViewType mViewType;

  public PaymentCardAdaptor(Context context, List<ICard> paymentCardList)
  {
    mPaymentCards = paymentCardList;
    this.context = context;
  }

  @Override
  public int getCount()
  {
    return mPaymentCards.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Positions at or past the end yield null instead of throwing. For example, with three cards,
    // position 3 returns null, which callers that offset for a header row rely on.
    return (position < mPaymentCards.size()) ? mPaymentCards.get(position) : null;
  }

  /**
   * Ignores position, so every row gets the same type. A null type is replaced by SIMPLE and
   * stored, so 1 is returned from then on until setViewType changes it.
   */
  public int getItemViewType(int position)
  {
    int retVal;

    if (null != mViewType)
    {
      retVal = mViewType.value();
    }
    else
    {
      mViewType = PaymentViewType.SIMPLE;
      retVal = mViewType.value();
    }

    return retVal;
  }

  @Override
  public long getItemId(int position)
  {
    return (position < mPaymentCards.size()) ? mPaymentCards.get(position).getId() : -1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    RelativeLayout rowView;
    // The branches differ only in the layout they inflate. A recycled convertView is reused as is,
    // which assumes it came from the same layout.
    if (getItemViewType(position) == PaymentViewType.DETAILED.value())
    {
      ICard card = mPaymentCards.get(position);
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (RelativeLayout)inflater.inflate(R.layout.payment_card_item, parent, false);
      }
      else
      {
        rowView = (RelativeLayout)convertView;
      }
      // A missing nickname shows as empty text. The second field joins type name and masked number
      // with one space, and under Java string concatenation a null in either prints as the text
      // null.
      String nickName = (card.getNickname() != null) ? card.getNickname() : "";
      TextView typeText = (TextView)rowView.findViewById(R.id.card_type);
      typeText.setText(nickName);
      TextView maskedText = (TextView)rowView.findViewById(R.id.card_masked);
      maskedText.setText(card.getCardTypeName() + " " + card.getMaskedCard());
    }
    else
    {
      ICard card = mPaymentCards.get(position);
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (RelativeLayout)inflater.inflate(R.layout.payment_card_item_simple, parent, false);
      }
      else
      {
        rowView = (RelativeLayout)convertView;
      }
      String nickName = (card.getNickname() != null) ? card.getNickname() : "";
      TextView typeText = (TextView)rowView.findViewById(R.id.card_type);
      typeText.setText(nickName);
      TextView maskedText = (TextView)rowView.findViewById(R.id.card_masked);
      maskedText.setText(card.getCardTypeName() + " " + card.getMaskedCard());
    }
    return rowView;
  }

  /**
   * Affects rows drawn afterwards. Passing null makes the next getItemViewType fall back to
   * SIMPLE.
   */
  public void setViewType(PaymentViewType paymentViewType)
  {
    this.mViewType = paymentViewType;
  }
}
