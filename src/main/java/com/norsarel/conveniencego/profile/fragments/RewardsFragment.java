/*
 * Shows the reward card tab. When the SDK is registered, it puts the detailed loyalty card adapter
 * from RewardManager into a ListView with a footer row and opens the reward card form on every
 * tap. With no header row, a list position equals the adapter index.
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
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.RewardManager;

public class RewardsFragment extends Fragment
{
  private static final String TAG = RewardsFragment.class.getSimpleName();
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View layoutView = inflater.inflate(R.layout.rewards_fragment_layout, container, false);

    return layoutView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    if (CongoContext.getInstance().isRegisteredSDK())
    {
      try
      {
	      ListView rewards = (ListView)getActivity().findViewById(R.id.rewardCardList);
	      final View footerView = getActivity().getLayoutInflater().inflate(R.layout.rewards_list_footer, rewards, false);
	      // The footer is added before setAdapter, which older ListView versions require.
	      rewards.addFooterView(footerView, null, true);
	      rewards.setAdapter(RewardManager.getInstance(getActivity()).getDetailedLoyaltyCardAdapter());
	      
	      rewards.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
          {
            Intent intent = new Intent(getActivity(), RewardCardFormActivity.class);
            // A matching footer id opens an empty form. Any other row opens the form to edit the
            // card at that position, with frompayment set to false.
            if(footerView.getId() == id){
            	startActivity(intent);
            }else{
	            intent.putExtra("selection", true);
	            intent.putExtra("position", position);
	            intent.putExtra("frompayment", false);
	            
	            startActivity(intent);
            }
          }
        });
      }catch (Exception e){
       // Only a fixed message is logged, because the exception itself is not passed to Log.e.
       Log.e(TAG, "Application error");
     }
    }
  }
  
}
