/*
 * Shows the payment tab. When the SDK is registered, it wraps the detailed payment adapter from
 * PaymentManager in a ListView with a header and a footer row, and routes taps to the matching
 * card form activity. The adapter's list can hold both payment and reward cards, so each tap is
 * classified by the type of the item under it. Any exception during setup is caught and logged.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.managers.PaymentManager;

public class PaymentFragment extends Fragment
{
  private static final String TAG = PaymentFragment.class.getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {

    // Inflate the layout for this fragment
    View layoutView = inflater.inflate(R.layout.payment_fragment_layout, container, false);

    return layoutView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Without a registered SDK the fragment keeps its inflated layout with no adapter.
    if (CongoContext.getInstance().isRegisteredSDK())
    {
      try
      {
        // The list is looked up through the activity, so the fragment's view must already be
        // attached there.
        ListView payments = (ListView)getActivity().findViewById(R.id.paymentCardList);
        final View footerView = getActivity().getLayoutInflater().inflate(R.layout.payment_list_footer, payments, false);
        // Footer and header are added before setAdapter, which older ListView versions require.
        // The header shifts every card row down by one.
        payments.addFooterView(footerView, null, true);
        
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.payment_list_header, payments, false);
        payments.addHeaderView(headerView, null, true);
        
        final PaymentCardAdaptor paymentAdaptor = PaymentManager.getInstance(getActivity()).getDetailedPaymentAdaptor();
        payments.setAdapter(paymentAdaptor);
        payments.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
          {
        	// Position 0 is the header and is ignored. tmpPos turns a list position into an
        	// adapter index, so a tap on list position 2 opens card index 1.
        	if(position!=0){
            int tmpPos = position-1;
          	// For the footer, tmpPos equals the card count, so getItem returns null and the tap
          	// falls to the last branch.
          	Object obj = paymentAdaptor.getItem(tmpPos);
          	if(obj instanceof PaymentCard){
	            Intent intent = new Intent(getActivity(), PaymentCardFormActivity.class);
	            // A matching footer id opens an empty form. Otherwise the form is told to edit the
	            // card at tmpPos.
	            if (footerView.getId() == id)
	            {
	              startActivity(intent);
	            }
	            else
	            {
	              intent.putExtra("selection", true);
	              intent.putExtra("position", tmpPos);
	              startActivity(intent);
	            }
          	}
          	else if(obj instanceof RewardCard){
          		Intent intent = new Intent(getActivity(), RewardCardFormActivity.class);
	            if (footerView.getId() == id)
	            {
	              startActivity(intent);
	            }
	            else
	            {
	              intent.putExtra("selection", true);
	              intent.putExtra("position", tmpPos);
	              // Tells the reward form it was opened from this screen, whereas the rewards tab
	              // passes false.
	              intent.putExtra("frompayment", true);
	              startActivity(intent);
	            }
          	}else{
          		Intent intent = new Intent(getActivity(), PaymentCardFormActivity.class);
	            if (footerView.getId() == id)
	            {
	              startActivity(intent);
	            }
          	}
        	}
          }
        });
      }
      catch (Exception e)
      {
        Log.e(TAG, "error", e);
      }
    }
  }

}
