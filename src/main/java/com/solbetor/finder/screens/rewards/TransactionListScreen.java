/*
 * Lists the rows of a Transaction read from the saved-state bundle as tappable entries, each
 * showing its description and followed by a separator line. Tapping an entry opens the rewards
 * details screen for the Row stored in that entry's tag. When there is no transaction object, or
 * it has no rows or an empty list, one centred "no transactions" message is shown instead. Without
 * a bundle the activity finishes.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class TransactionListScreen extends StandardActivity {

	private Transaction transactions;

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		fillScreen();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// No bundle means no transactions to show, so the screen closes and the field stays
			// null.
			finish();
			return;
		}
		transactions = (Transaction) savedInstanceState.getSerializable("Transaction");
	}

	@Override
	protected void setTitle() {
		topLayout.setTitle("TransactionListScreen", brand);
		topLayout.setBackgroundColor(Color.WHITE);
	}
	
	private void fillScreen() {
		StyledLinearLayout scrollyLayout = UIUtils.addLinearToLayout(false,
				"translationlist_scrolly", brand, scrolly,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT), this);
		// All three cases (no object, null rows, empty rows) lead to the empty-state message.
		if (transactions == null || transactions.getRows() == null || transactions.getRows().size() == 0) {
			StandardTextView title = new StandardTextView("notransactions", brand, thisActivity);
			// Makes the message 1.5 times its current pixel size, e.g. 20px becomes 30px.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(title.getTextSize() * 1.5));
			title.setPadding((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
			title.setGravity(Gravity.CENTER);
			// Weight 1 with MATCH_PARENT makes the message take up the available space.
			scrollyLayout.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		} else
			addRows(scrollyLayout);
	}
	
	private void addRows(LinearLayout parent) {
		for (Row row : transactions.getRows()) {
			// 8dp in pixels, used as the top and bottom padding of each row.
			final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			
			StyledLinearLayout layout = UIUtils.addLinearToLayout(true, "layout", brand, parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setBackgroundResource(R.drawable.list_row_background);
			layout.setOnClickListener(this);
			// The Row stored in the tag is what onSFClick passes on to the details screen.
			layout.setTag(row);
			layout.setPadding(0, padding, 0, padding);
			Analytics.addAction(layout, "Open ", "Transaction");
			
			StandardTextView text = new StandardTextView("desc", brand, this);
			text.setDefaultText(row.getDescription());
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			text.setPadding((int)(10 * metrics.density), (int)(10 * metrics.density), 0, (int)(10 * metrics.density));
			// Weight 1 lets the description take the row's remaining width.
			layout.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			
			View separatorView = new View(this);
			separatorView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(metrics.density)));
			separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
			parent.addView(separatorView);
		}
	}

	@Override
	protected boolean onSFClick(View v) {
		// Clicks the base class does not handle are treated as row taps, and the click is always
		// reported as handled.
		if (!super.onSFClick(v)) {
			Intents intents = new Intents(this);
			intents.startRewardDetails((Row) v.getTag());
		}
		return true;
	}

	@Override
	public String getID() {
		return "TransactoionListScreen";
	}

	@Override
	protected String getScreenName() {
		return "Loyalty Transactions";
	}
}
