/*
 * Shows the barcode of a reward card the user picks on the pay-at-POS screen. In portrait it
 * selects the first card from the RewardManager adaptor, and a tap on the card label opens a
 * dialog listing the same cards. Picking a card runs selectCardAtPosition, which stores the card
 * in the shared CongoContext and asks PayAtPOSCache for its barcode. In landscape it only redraws
 * the card already stored there. Nothing is set up unless the SDK is registered.
 */
package com.norsarel.conveniencego.payatpos.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.NetworkUtil;

/**
 * LoyaltyPayAtPOSFragment controls barcode fragment
 */
public class LoyaltyPayAtPOSFragment extends Fragment {
    private static final String TAG = LoyaltyPayAtPOSFragment.class.getSimpleName();

    /**
     * Stays null when the SDK is not registered, which is why the cache callback checks it before
     * drawing.
     */
    ImageView barcodeImageView;

    private TextView cardSelectionTextView;

    /**
     * Adaptor index of the card picked last, written after the image request has been made.
     */
    int currentPosition = 0;
    RewardCard cardSelected;
    private final String CURRENT_CARD_POSITION = "cardPosition";
    private CongoContext congoContext;

    public LoyaltyPayAtPOSFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_payatpos_loyalty, container, false);
        congoContext = CongoContext.getInstance();
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CongoContext.getInstance().isRegisteredSDK()) {
            try {
                // Views are looked up through the activity rather than the inflated layout;
                // onActivityCreated runs after onCreateView has returned that layout.
                barcodeImageView = (ImageView) getActivity().findViewById(R.id.congo_fragment_payatpos_loyalty_barcode);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    Log.i(TAG, "portrait fragment orientation");
                    cardSelectionTextView = (TextView) getActivity().findViewById(R.id.congo_fragment_payatpos_loyalty_cardSelection);

                    // If getItem(0) throws, for example when the adaptor has no cards, the outer
                    // catch ends setup before the click listener is set.
                    CardAdaptor cardAdaptor = RewardManager.getInstance(getActivity()).getBarcodeCardsAdaptor(congoContext);
                    cardAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cardSelectionTextView.setText(cardAdaptor.getItem(0).toString());
                    // Each portrait creation picks the first card, replacing whatever card
                    // CongoContext held before.
                    selectCardAtPosition(0);

                    cardSelectionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Get the popup layout, Add a list View to it
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Get the layout inflater
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View view = inflater.inflate(R.layout.payment_fragment_layout, null);

                                final ListView paymentCardList = (ListView) view.findViewById(R.id.paymentCardList);
                                // Add the card data to the listView
                                CardAdaptor cardAdaptor = RewardManager.getInstance(getActivity()).getBarcodeCardsAdaptor(congoContext);
                                paymentCardList.setAdapter(cardAdaptor);


                                builder.setView(view);
                                // The dialog is built before the item listener so that the
                                // listener can close it; it is final so the anonymous class can
                                // capture it.
                                final AlertDialog dialog = builder.create();

                                paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            // The card is selected before the dialog is dismissed,
                                            // so if selection throws the dialog stays open.
                                            selectCardAtPosition(position);
                                            dialog.dismiss();
                                        } catch (Exception ex) {

                                        }

                                    }
                                });
                                dialog.show();

                            } catch (Exception ex) {
                                Log.e(LoyaltyPayAtPOSFragment.TAG, "error", ex);
                            }

                        }
                    });
                } else {// Landscape
                    Log.i(TAG, "landscape fragment orientation loyalty");
                    // Landscape has no selector; it reuses the stored card and skips the cache
                    // request when none is stored.
                    final ICard card = congoContext.getRewardCardSelectedPayPOS();

                    if (card != null) {
                        refreshImage(card);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the progress bar and hides the barcode before requesting the new image; the cache
     * callback reverses this once an image arrives. For position 2, the label, cardSelected and
     * CongoContext all get the third adaptor item.
     */
    private void selectCardAtPosition(int position) throws Exception{
        getActivity().findViewById(R.id.congo_fragment_payatpos_loyalty_progressBar).setVisibility(View.VISIBLE);
        barcodeImageView.setVisibility(View.GONE);
        CardAdaptor cardAdaptor = RewardManager.getInstance(getActivity()).getBarcodeCardsAdaptor(congoContext);
        cardSelectionTextView.setText(cardAdaptor.getItem(position).toString());
        // The cast requires adaptor items to be RewardCard; a ClassCastException goes to the
        // caller, which catches it.
        cardSelected = (RewardCard) cardAdaptor.getItem(position);
        // Stored in the shared context so that a later landscape instance can show the same card.
        congoContext.setRewardCardSelectedPayPOS(cardSelected);
        refreshImage(cardSelected);
        currentPosition = position;

    }

    private void refreshImage(ICard card) {

        PayAtPOSCache.getInstance(getActivity()).onGetBarcodeImage(card, new PayAtPOSCache.PayAtPOSCacheListener() {
            @Override
            public void foundImage(Drawable image) {
                try {
                    // Both the image and the view are checked here, because the view is null when
                    // setup did not run.
                    if (image != null && barcodeImageView != null) {
                        // In landscape the barcode is stretched to fill the view both ways.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            barcodeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        getActivity().findViewById(R.id.congo_fragment_payatpos_loyalty_progressBar).setVisibility(View.GONE);
                        barcodeImageView.setVisibility(View.VISIBLE);
                        barcodeImageView.setImageDrawable(image);
                    } else {
                        // A missing image raises an alert only when the device is offline; when
                        // online, the progress bar stays visible and no barcode appears.
                        if (!NetworkUtil.isNetworkConnectionActive(getActivity())) {
                            AlertDialog.Builder builder = ErrorManager.getInstance().getAlert(ResultCode.NO_NETWORK_CONNECTION, getActivity());
                            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Dismissing the alert also finishes the host activity.
                                    getActivity().finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }
}
