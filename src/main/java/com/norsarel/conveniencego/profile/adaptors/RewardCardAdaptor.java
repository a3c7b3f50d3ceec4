/*
 * Feeds a ListView with one row per reward card. Row ids come from each card's internal id, and a
 * single adapter-wide view type chooses between a detailed and a simple layout. The view type
 * stays null until setViewType is called or getItemViewType first defaults it to SIMPLE. Both
 * layouts are filled the same way, with the nickname in card_type and the loyalty account name
 * plus masked number in card_masked.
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
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.List;

public class RewardCardAdaptor extends BaseAdapter
{
  List<RewardCard> mRewardCards;
  Context context;

  public static enum RewardViewType
  {
    SIMPLE(1), DETAILED(2);
    private int id;

    RewardViewType(int input)
    {
      id = input;
    }

    public int value()
    {
      return id;
    }
  }

  private RewardViewType mViewType;

  public RewardCardAdaptor(Context context, List<RewardCard> rewardCardList)
  {
    mRewardCards = rewardCardList;
    this.context = context;
  }

  @Override
  public int getCount()
  {
    return mRewardCards.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Positions at or beyond the list size return null rather than throwing.
    return (position < mRewardCards.size()) ? mRewardCards.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    // Uses the card's internal id as the row id, and -1 for positions past the end.
    return (position < mRewardCards.size()) ? mRewardCards.get(position).getInternalId() : -1;
  }

  @Override
  public int getItemViewType(int position)
  {
    int retVal;
    if (null != mViewType)
    {
      retVal = mViewType.value();
    }
    else
    {
      mViewType = RewardViewType.SIMPLE;
      retVal = mViewType.value();
    }

    return retVal;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = null;
    // getItemViewType is consulted up to twice. Because a null type defaults to SIMPLE and the
    // enum has only the values 1 and 2, one branch always runs and rowView is never returned null.
    if (getItemViewType(position) == RewardViewType.DETAILED.value())
    {
      RewardCard card = mRewardCards.get(position);
      // A recycled convertView is reused without checking which layout it came from.
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (RelativeLayout)inflater.inflate(R.layout.reward_card_item, parent, false);
      }
      else
      {
        rowView = (RelativeLayout)convertView;
      }
      // A null nickname becomes empty text. The masked line is the loyalty account name, one
      // space, then the masked number.
      String nickName = (card.getNickname() != null) ? card.getNickname() : "";
      TextView maskedText = (TextView)rowView.findViewById(R.id.card_masked);
      maskedText.setText(card.getLoyaltyAccountName() + " " + card.getMaskedCard());
      TextView typeText = (TextView)rowView.findViewById(R.id.card_type);
      typeText.setText(nickName);
    }
    else if (getItemViewType(position) == RewardViewType.SIMPLE.value())
    {
      RewardCard card = mRewardCards.get(position);
      if (convertView == null)
      {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (RelativeLayout)inflater.inflate(R.layout.reward_card_item_simple, parent, false);
      }
      else
      {
        rowView = (RelativeLayout)convertView;
      }
      String nickName = (card.getNickname() != null) ? card.getNickname() : "";
      TextView maskedText = (TextView)rowView.findViewById(R.id.card_masked);
      maskedText.setText(card.getLoyaltyAccountName() + " " + card.getMaskedCard());
      TextView typeText = (TextView)rowView.findViewById(R.id.card_type);
      typeText.setText(nickName);

    }

    return rowView;
  }

  public void setViewType(RewardViewType rewardViewType)
  {
    // Applies to rows drawn from now on. Null falls back to SIMPLE at the next getItemViewType
    // call.
    this.mViewType = rewardViewType;
  }
}
