/*
 * Base screen for entering a free-text comment. createScreenSpecific builds a padded column from
 * subclass groups placed before and after the comment group, then adds a submit button whose click
 * onSFClick passes to the subclass's handleSubmit. The comment group holds a right-aligned
 * remaining-length label above a four-line edit text. When getCommentLength returns a limit above
 * -1, a length filter caps the input and afterTextChanged refreshes the label on each edit. Typed
 * text is kept in the launching intent on save and read back when the edit text is built.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public abstract class CommentScreen extends StandardActivity implements TextWatcher {
	protected static final int SIDE_PADDING = 5;
	/**
	 * Extra key under which the comment text is stored in this screen's own intent.
	 */
	protected static final String COMMENT_STRING = "Comment String";
	protected StyledEditTextView commentEditTextView;
	private StyledButtonView submitButton;
	/**
	 * While this is false, any typed text makes promptOnBack ask before leaving.
	 */
	protected boolean screenDone = false;
	private StandardTextView lengthLeftTextView;

	@Override
	protected void setVariables(Bundle savedInstanceState) {
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		topLayout.setBackgroundColor(Color.WHITE);

		topLayout.setTitle("CommentScreen", brand);
		topLayout.setWillNotDraw(false);
		// Clears the scroll view's earlier content before the form is built again.
		scrolly.removeAllViews();

		StyledLinearLayout layout = UIUtils.addLinearToLayout(false, getID() + "scrolly", brand, scrolly, this);

		layout.setPadding((int) (10 * metrics.density), 0, (int) (10 * metrics.density), 0);

		// The call order fixes the vertical order: pre-comment views, the comment group,
		// post-comment views, then the submit button.
		setPreCommentGroup(layout);
		setCommentGroup(layout);
		setPostCommentGroup(layout);

		createSubmitButton();
		addSubmitButton(layout);

		// Runs after addComment so the label counts any restored text. When there is no limit, it
		// hides the label.
		setLengthLeft();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// If a child started with request code 1 returns result 1, that result is passed up and
		// this screen closes too.
		if (requestCode == 1 && resultCode == 1) {
			setResult(resultCode);

			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (commentEditTextView != null && commentEditTextView.getText() != null) {
			// Written into getIntent() rather than outState. addComment reads it back from the
			// same intent's extras when the view is rebuilt.
			getIntent().putExtra(COMMENT_STRING, commentEditTextView.getText().toString());
		}
	}

	@Override
	public abstract String getID();

	protected abstract boolean handleSubmit();

	protected abstract boolean isFormValid();

	protected abstract void setPreCommentGroup(StyledLinearLayout layout);

	protected abstract void setPostCommentGroup(StyledLinearLayout layout);

	protected abstract String getScreenTitle();

	protected abstract CharSequence getSubmitText();

	private void createSubmitButton() {
		submitButton = new StandardButton("Submit", brand, this);
		// Replaces the "Submit" default with the text supplied by the subclass.
		submitButton.updateDefaultText(getSubmitText(), brand);
		submitButton.setOnClickListener(this);
		Analytics.addAction(submitButton, "", "Submit");
	}

	private void addSubmitButton(LinearLayout layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (5 * metrics.density), (int) (10 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(submitButton, params);
	}

	private void setCommentGroup(LinearLayout layout) {
		StyledLinearLayout commentGroup = new StandardLinearLayout("vert", brand, this);
		commentGroup.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		params2.setMargins((int) (5 * metrics.density), 0, (int) (5 * metrics.density), (int) (5 * metrics.density));
		layout.addView(commentGroup, params2);

		addLengthRemainingLabel(commentGroup);

		addComment(commentGroup);
	}

	private void addLengthRemainingLabel(LinearLayout layout) {
		lengthLeftTextView = new StandardTextView("spacer", brand, this);
		lengthLeftTextView.setGravity(Gravity.RIGHT);
		// Starts empty; setLengthLeft fills it in.
		lengthLeftTextView.setDefaultText("");
		lengthLeftTextView.setTextSize(10);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		params3.setMargins(0, 0, (int) (SIDE_PADDING * metrics.density), 0);

		layout.addView(lengthLeftTextView, params3);
	}

	private void addComment(LinearLayout commentGroup) {
		int commentLen = getCommentLength();
		final StandardTextView commentTextView = new StandardTextView("commentHint", brand, this);

		commentTextView.setDefaultText(getString(R.string.feedback_screen_comments));
		commentGroup.addView(commentTextView);

		// This label is added but hidden. Its text is reused only as the edit text's hint.
		commentTextView.setVisibility(View.GONE);

		commentEditTextView = (StyledEditTextView) StyledEditTextView.inflate(this, R.layout.custom_edit_text, null);
		commentEditTextView.setHint(commentTextView.getText());
		commentEditTextView.setID("comment");
		commentEditTextView.setLines(4);
		commentEditTextView.setGravity(Gravity.TOP | Gravity.LEFT);
		// Restores text kept by onSaveInstanceState. A missing or null extra leaves the field
		// empty.
		if (getIntent().getExtras() != null
				&& !VerifyFields.isNull(getIntent().getExtras().getString(COMMENT_STRING))) {
			commentEditTextView.setText(getIntent().getExtras().getString(COMMENT_STRING));
		}

		// The default of -1 means no limit, so no filter is added.
		if (commentLen > -1) {
			commentEditTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(commentLen) });
		}

		commentEditTextView.addTextChangedListener(this);
		commentGroup.addView(commentEditTextView);
	}

	/**
	 * Subclasses return a maximum length here. Any value above -1 turns on both the filter and the
	 * remaining-character label.
	 */
	protected int getCommentLength() {
		return -1;
	}

	protected boolean inLineCommentLabel() {
		return false;
	}

	@Override
	protected boolean onSFClick(View v) {
		// Only the submit button is handled here. Other views go to StandardActivity's handling,
		// and the result says whether the click was consumed.
		if (v == submitButton) {
			return handleSubmit();
		}

		return super.onSFClick(v);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		setLengthLeft();
	}

	private void setLengthLeft() {
		String s = "";

		if (getCommentLength() > -1) {
			// For example, a limit of 200 with 35 characters typed shows "165 characters left
			// (max)".
			s = getCommentLength() - commentEditTextView.getText().length() + " characters left (max)";
		}
		else {
			// With no limit, the label is hidden and its text set to empty.
			lengthLeftTextView.setVisibility(View.GONE);
		}

		lengthLeftTextView.setDefaultText(s);
	}

	@Override
	protected boolean promptOnBack() {
		// The null checks cover a back press before the edit text has been built.
		return commentEditTextView != null &&
				commentEditTextView.getText() != null &&
				commentEditTextView.getText().length() > 0 &&
				!screenDone;
	}
}
