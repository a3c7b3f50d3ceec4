/*
 * Builds branded dialogs through a fluent builder. Callers set a title, a message or a custom
 * view, and up to three buttons with click listeners, and may replace these texts with per-brand
 * labels looked up by an id. The builder only records values; create() inflates the dialog layout,
 * styles it under the chosen id, and wires buttons, title, body and listeners in one pass, so
 * every setter must be called before create(). A button with no text is hidden along with a
 * separator, and the built dialog shows and dismisses through SafeDialog's one-at-a-time tracking.
 */
package com.solbetor.finder.ui.dialogs;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class CustomDialog extends SafeDialog {
	/**
	 * Each setter stores its value and returns this builder so calls can be chained; nothing
	 * touches a view until create() reads the fields.
	 */
	public static class Builder {
		private GBApplication application;
		private final Activity activity;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private String neutralButtonText;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Set only by setContentView; while true, create() does not fill in the generic error
		 * texts, so a custom view can stand alone without a title or message.
		 */
		private boolean overrideContent = false;
		private boolean noTitleBar;
		private boolean cancelable;
		/**
		 * When set, dismissing the built dialog calls enableButtons() on this activity.
		 */
		private StandardActivity reenableButtons;
		private DialogInterface.OnCancelListener onCancelListener;
		private String id;
		/**
		 * Read together with positiveButtonText while the buttons are set up; false hides the
		 * positive button even when it has text.
		 */
		private boolean positiveButtonVisible = true;
		
		/**
		 * cancelable starts true, so the dialog can be cancelled unless setCancelable(false) is
		 * called.
		 */
		public Builder(final Activity activity) {
			application = GBApplication.getInstance();
			this.activity = activity;
			cancelable = true;
		}
		/**
		 * This constructor takes application from the shared instance, as the one-argument
		 * constructor does; the context argument is not used.
		 */
		public Builder(final Activity activity, final Context flatten) {
			application = GBApplication.getInstance();
			this.activity = activity;
			cancelable = true;
		}
		
		/**
		 * The given title, message and button text are stored first, and setID runs afterwards so
		 * any brand labels found for id replace them. The SafeDialogListener on the button
		 * dismisses the dialog when it is clicked, and a negative brandID selects the default
		 * brand.
		 */
		public Builder createMessagePopup(String inTitle, String inMessage, String ok, int brandID, String id) {
			setTitle(inTitle);
			setMessage(inMessage);
			Builder ret = setPositiveButton(ok, new SafeDialogListener());
			ret.setID(brandID, id);
			return ret;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.message = (String) activity.getText(message);
			return this;
		}
		
		/**
		 * Looks up StyledLabel entries for the brand under id plus one of five suffixes, so id
		 * "logout" reads "logout_title", "logout_message", "logout_positivebutton" and so on. Each
		 * entry found, whose text VerifyFields.isNull does not flag, replaces the matching field.
		 * An entry that is not found leaves the earlier value in place. Button texts are replaced
		 * directly, and their listeners stay as they were.
		 */
		public Builder setID(int brandID, String id, Object... args) {
			if(brandID < 0) {
				brandID = application.getAppSettings().getDefaultBrand();
			}
			StyledLabel sl = (StyledLabel) UIUtils.getData(brandID, id + "_title");
			String redefine = "";
			if(sl != null && !VerifyFields.isNull(sl.getText())) {
				redefine = sl.getText();
				// With no extra arguments the varargs array is empty rather than null, so the
				// label text still passes through SFMessageFormatter.format.
				if(args != null) {
					redefine = SFMessageFormatter.format(redefine, args);
				}
				setTitle(redefine);
			}
			UIUtils.logID(id + "_title label " + redefine);
			
			sl = (StyledLabel) UIUtils.getData(brandID, id + "_message");
			if(sl != null && !VerifyFields.isNull(sl.getText())) {
				redefine = sl.getText();
				if(args != null) {
					redefine = SFMessageFormatter.format(redefine, args);
				}
				setMessage(redefine);
			}
			UIUtils.logID(id + "_message label " + redefine);
			
			sl = (StyledLabel) UIUtils.getData(brandID, id + "_positivebutton");
			if(sl != null && !VerifyFields.isNull(sl.getText())) {
				redefine = sl.getText();
				if(args != null) {
					redefine = SFMessageFormatter.format(redefine, args);
				}
				positiveButtonText = redefine;
			}
			UIUtils.logID(id + "_positivebutton button " + redefine);
			
			sl = (StyledLabel) (StyledLabel) UIUtils.getData(brandID, id + "_neutralbutton");
			if(sl != null && !VerifyFields.isNull(sl.getText())) {
				redefine = sl.getText();
				if(args != null) {
					redefine = SFMessageFormatter.format(redefine, args);
				}
				neutralButtonText = redefine;
			}
			UIUtils.logID(id + "_neutralbutton button " + redefine);
			
			sl = (StyledLabel) UIUtils.getData(brandID, id + "_negativebutton");
			if(sl != null && !VerifyFields.isNull(sl.getText())) {
				redefine = sl.getText();
				if(args != null) {
					redefine = SFMessageFormatter.format(redefine, args);
				}
				negativeButtonText = redefine;
			}
			UIUtils.logID(id + "_negativebutton button " + redefine);
			return this;
		}
		
		public Builder setTitle(final int title) {
			this.title = (String) activity.getText(title);
			return this;
		}
		
		public Builder setReenableButtons(StandardActivity activity) {
			reenableButtons = activity;
			return this;
		}
		
		public Builder setTitle(final String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * The view becomes the body only when message is null, because setBody checks the message
		 * first.
		 */
		public Builder setContentView(final View v) {
			contentView = v;
			overrideContent = true;
			return this;
		}
		
		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(final int positiveButtonText, final DialogInterface.OnClickListener listener) {
			return setPositiveButton((String) activity.getText(positiveButtonText), listener);
		}
		
		/**
		 * Set the positive button and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(final String positiveButtonText, final DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set the neutral button resource and it's listener
		 * 
		 * @param neutralButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNeutralButton(final int neutralButtonText, final DialogInterface.OnClickListener listener) {
			return setNeutralButton((String) activity.getText(neutralButtonText), listener);
		}
		
		/**
		 * Set the neutral button and it's listener
		 * 
		 * @param neutralButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNeutralButton(final String neutralButtonText, final DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			neutralButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(final int negativeButtonText, final DialogInterface.OnClickListener listener) {
			return setNegativeButton((String) activity.getText(negativeButtonText), listener);
		}
		
		/**
		 * Set the negative button and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(final String negativeButtonText, final DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder noTitleBar() {
			noTitleBar = true;
			return this;
		}
		
		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
			this.onCancelListener = onCancelListener;
			return this;
		}
		
		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			return create("");
		}
		/**
		 * The resolved id styles the layout and prefixes the child ids. For example, "Dialog"
		 * gives "DialogTitle", "DialogPositiveButton", "DialogNeutralButton" and
		 * "DialogNegativeButton". When VerifyFields.isNull(id) holds, "Dialog" is used.
		 */
		public CustomDialog create(String id) {
			final CustomDialog dialog = new CustomDialog(activity, R.style.Dialog);
			this.id = VerifyFields.isNull(id) ? "Dialog" : id;
			// With no title, no message and no custom view, a generic error title and message are
			// stored so the dialog has text to show.
			if(VerifyFields.isNull(title) && VerifyFields.isNull(message) && !overrideContent) {
				application.getAppSettings();
				title = "An error has occured._Unstyled";
				application.getAppSettings();
				message = "There was a problem with your connection. Please try again later._Unstyled";
			}
			// This runs after the fallback above, so it is reached only when a message or custom
			// view exists; a title that is still unset then hides the title bar.
			if(VerifyFields.isNull(title)) {
				noTitleBar();
			}
			// Consumes the menu and search keys so they do nothing while the dialog is open; every
			// other key, including back, falls through to the default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			// The cast holds because fillDialog returns the same CustomDialog it was given.
			return (CustomDialog) fillDialog(dialog);
		}
		/**
		 * The layout is inflated with no parent and styled under id before any child is looked up.
		 * Buttons are set up before the title and body. The layout then becomes the dialog's
		 * content, and the cancelable flag and listeners are applied last.
		 */
		private SafeDialog fillDialog(final SafeDialog dialog) {
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final StyledLinearLayout layout = (StyledLinearLayout) inflater.inflate(R.layout.dialog, null);
			layout.setID(id);
			ViewStyler.styleView(layout);
			
			setButtons(layout, dialog);
			setTitleViews(layout, dialog);
			setBody(layout);
			
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			setDialogListeners(dialog);
			return dialog;
		}
		/**
		 * Puts the title text on the title view and styles it under id plus "Title". The separator
		 * line is coloured with that view's text colour, and the title bar is hidden when
		 * noTitleBar is set.
		 */
		private void setTitleViews(StyledLinearLayout layout, SafeDialog dialog) {
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			final StandardTextView tvTitle = (StandardTextView) layout.findViewById(R.id.dialog_title);
			tvTitle.setDefaultText(title);
			tvTitle.setID(id + "Title");
			ViewStyler.styleView(tvTitle);
			final StyledLinearLayout llSeparator = (StyledLinearLayout) layout.findViewById(R.id.dialog_separator);
			// The colour is read after styleView runs, so the separator follows the styled title
			// colour.
			llSeparator.setBackgroundColor(tvTitle.getCurrentTextColor());
			setTitleBarVisibility(layout);
		}
		private void setTitleBarVisibility(StyledLinearLayout layout) {
			if(noTitleBar) {
				final RelativeLayout titleBar = (RelativeLayout) layout.findViewById(R.id.dialog_title_bar);
				titleBar.setVisibility(View.GONE);
			}
		}
		/**
		 * A non-null message wins. Only when message is null does the content view replace
		 * whatever the dialog_content container held.
		 */
		private void setBody(StyledLinearLayout layout) {
			if(message != null) {
				((StandardTextView) layout.findViewById(R.id.dialog_message)).setDefaultText(message);
			} else if(contentView != null) {
				// if no message set available, add the contentView to the dialog as the body
				((RelativeLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.dialog_content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		/**
		 * Each button is handled on its own. The positive and neutral setups hide the same
		 * separator, so hiding either button removes it.
		 */
		private void setButtons(StyledLinearLayout layout, SafeDialog dialog) {
			setPositiveButton(layout, dialog);
			setNeutralButton(layout, dialog);			
			setNegativeButton(layout, dialog);
		}
		/**
		 * The cancel listener is attached only when one was given; otherwise the dialog keeps its
		 * default.
		 */
		private void setDialogListeners(SafeDialog dialog) {
			if(onCancelListener != null) {
				dialog.setOnCancelListener(onCancelListener);
			}
			if(reenableButtons != null) {
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						reenableButtons.enableButtons();
					}
				});
			}
		}
		/**
		 * The button gets its id and is styled before visibility is decided, so a hidden button is
		 * styled too. It is shown only when its text is non-null and positiveButtonVisible is
		 * true. With a null listener the button is still shown, but this code attaches no click
		 * handler, so nothing here dismisses the dialog.
		 */
		private void setPositiveButton(StyledLinearLayout layout, final SafeDialog dialog) {
			final StyledButtonView positiveButton = ((StyledButtonView) layout.findViewById(R.id.dialog_positiveButton));
			positiveButton.setID(id + "PositiveButton");
			ViewStyler.styleView(positiveButton);
			if(positiveButtonText != null && positiveButtonVisible) {
				positiveButton.setDefaultText(positiveButtonText);
				if(positiveButtonClickListener != null) {
					// Forwards the click to the DialogInterface listener, passing the built dialog
					// and BUTTON_POSITIVE as the which value.
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// Hides the separator between the positive and neutral buttons along with the
				// button.
				final StyledLinearLayout bar = (StyledLinearLayout)layout.findViewById(R.id.dialog_positive_neutral_separator);
				positiveButton.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
			}
		}
		/**
		 * Follows the same pattern with suffix NeutralButton and BUTTON_NEUTRAL. Only a null text
		 * hides it, since there is no visibility flag.
		 */
		private void setNeutralButton(StyledLinearLayout layout, final SafeDialog dialog) {
			final StyledButtonView neutralButton = ((StyledButtonView) layout.findViewById(R.id.dialog_neutralButton));
			neutralButton.setID(id + "NeutralButton");
			ViewStyler.styleView(neutralButton);
			if(neutralButtonText != null) {
				neutralButton.setDefaultText(neutralButtonText);
				if(neutralButtonClickListener != null) {
					neutralButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				final StyledLinearLayout bar = (StyledLinearLayout)layout.findViewById(R.id.dialog_positive_neutral_separator);
				neutralButton.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
			}
		}
		/**
		 * Follows the same pattern with suffix NegativeButton and BUTTON_NEGATIVE. Hiding it
		 * removes the separator between the neutral and negative buttons instead.
		 */
		private void setNegativeButton(StyledLinearLayout layout, final SafeDialog dialog) {
			final StyledButtonView negativeButton = ((StyledButtonView) layout.findViewById(R.id.dialog_negativeButton));
			negativeButton.setID(id + "NegativeButton");
			ViewStyler.styleView(negativeButton);
			if(negativeButtonText != null) {
				negativeButton.setDefaultText(negativeButtonText);
				if(negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				final StyledLinearLayout bar = (StyledLinearLayout)layout.findViewById(R.id.dialog_neutral_negative_separator);
				negativeButton.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
			}
		}
		public boolean isPositiveButtonVisible() {
			return positiveButtonVisible;
		}
		/**
		 * This takes effect only before create(), because the flag is read while the buttons are
		 * set up. Unlike the other setters it returns nothing and cannot be chained.
		 */
		public void setPositiveButtonVisible(boolean positiveButtonVisible) {
			this.positiveButtonVisible = positiveButtonVisible;
		}
		
	}
	/**
	 * The builder always uses this constructor with R.style.Dialog.
	 */
	public CustomDialog(Activity activity, int theme) {
		super(activity, theme);
	}
	public CustomDialog(Activity activity) {
		super(activity);
	}
}
