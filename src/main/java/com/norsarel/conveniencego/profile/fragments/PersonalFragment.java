/*
 * Shows the user's profile email and an auto-email switch, and lets the user replace the email
 * through a dialog. onActivityCreated calls loadProfileData only when the SDK is registered. That
 * method reads the profile from UserInformationManager, fills the views, and wires the switch and
 * both email views. Tapping either email view calls openEmailDialog, which validates the entry,
 * saves it through the same manager, then updates the screen and the switch field that
 * loadProfileData set.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.SDKUtils;

public class PersonalFragment extends Fragment
{
  private static final String TAG = PersonalFragment.class.getSimpleName();
  /**
   * Set in loadProfileData and read by the dialog's OK handler. Loading always runs first, because
   * the dialog is only opened from listeners it installs.
   */
  CompoundButton autoCheckBox;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View layoutView = inflater.inflate(R.layout.personal_fragment_layout, container, false);
    return layoutView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    if (CongoContext.getInstance().isRegisteredSDK())
    {
      loadProfileData();
    }
  }

  public void loadProfileData()
  {
    try
    {
      final UserInformation profile = UserInformationManager.getInstance(getActivity()).getProfile();
      TextView name = (TextView)getActivity().findViewById(R.id.congo_profile_email_textview);
      TextView email_edit = (TextView)getActivity().findViewById(R.id.congo_profile_email_description_textview);
      autoCheckBox = (CompoundButton)getActivity().findViewById(R.id.congo_profile_check_autoEmail);
      // An email counts as present only when it is non-null and non-empty. Without one, the
      // description line is hidden and SDKUtils.cleanOldFiles is called.
      if (profile.getEmail() != null && !profile.getEmail().equals(""))
      {
        name.setText(profile.getEmail());
      }
      else
      {
        getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(View.GONE);
        SDKUtils.cleanOldFiles(getActivity());
      }
      if (profile.getEmail() != null && !profile.getEmail().equals(""))
      {
        // The stored flag is applied before the listener below is attached, so this initial
        // setChecked does not trigger a save.
        autoCheckBox.setChecked(profile.isAutoEmail());
      }
      else
      {
        // Without an email the switch stays disabled until a valid email is saved from the dialog.
        autoCheckBox.setEnabled(false);
      }
      autoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          Log.i(TAG, "Change auto email to " + isChecked);
          try
          {
        	// Each toggle is saved at once. A failed save is only logged, and the switch keeps its
        	// new position.
        	UserInformationManager.getInstance(getActivity()).saveAutoEmail(isChecked);
          }
          catch (Exception e)
          {
            Log.e(TAG, "error", e);
          }
        }
      });
      name.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Prefills the dialog with the email read at load time, captured through the final
          // profile reference.
          openEmailDialog(profile.getEmail());
        }
      });
      email_edit.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          openEmailDialog(profile.getEmail());
        }
      });
    }
    catch (Exception e)
    {
      // Any failure, such as a missing view or a null profile, stops the remaining setup and is
      // logged. Listeners not yet attached stay unattached.
      Log.e(TAG, "error", e);
    }
  }

  private void openEmailDialog(String email)
  {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater adbInflater = getActivity().getLayoutInflater();
    final View dialog = adbInflater.inflate(R.layout.email_dialog, null);
    builder.setView(dialog);
    final EditText emailEntry = (EditText)dialog.findViewById(R.id.emailEntry);
    // A null email leaves the entry empty.
    if (email != null)
    {
      emailEntry.setText(email);
    }
    // The dialog is created before the button listeners so they can dismiss it. Its buttons come
    // from the custom layout rather than from the builder.
    final AlertDialog alert = builder.create();
    Button okButton = (Button)dialog.findViewById(R.id.okButton);
    okButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        final String emailContent = ((EditText)dialog.findViewById(R.id.emailEntry)).getText().toString();
        // An invalid address keeps the dialog open and shows a message inside it.
        if (!SDKUtils.validateEmailAddress(emailContent))
        {
          TextView message = (TextView)dialog.findViewById(R.id.message);
          message.setText(getString(R.string.congo_please_use_valid_email));
        }
        else
        {
          try
          {
            // The screen changes only after saveEmail returns. If it throws, the error is logged,
            // the dialog stays open and the views keep their old state.
            UserInformationManager.getInstance(getActivity()).saveEmail(emailContent);
            TextView emailTextView = (TextView)getActivity().findViewById(R.id.congo_profile_email_textview);
            emailTextView.setText(emailContent);
            // A saved email enables the switch and shows the description again, undoing the
            // empty-email state set by loadProfileData.
            autoCheckBox.setEnabled(true);
            getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(View.VISIBLE);
            alert.dismiss();
          }
          catch (Exception e)
          {
            Log.e(TAG, "error", e);
          }
        }
      }
    });
    Button dismissButton = (Button)dialog.findViewById(R.id.dismissButton);
    dismissButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        alert.dismiss();
      }
    });
    alert.show();
    emailEntry.requestFocus();
    // Focus and soft input are requested after show(), so the keyboard opens on the entry field
    // while the dialog is visible.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(emailEntry, InputMethodManager.SHOW_IMPLICIT);
  }
}
