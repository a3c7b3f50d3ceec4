/*
 * Builds one game's board page: a call-to-action row with a tap-to-play text, then side-by-side
 * columns of the user's stats and the leaderboard, each with a command button, drawn in the game's
 * highlight colour. onCreateView makes only an empty vertical layout. onActivityCreated, which the
 * fragment lifecycle calls afterwards, fills it from the GameEntry that setOutsideVariables must
 * set before then. Tapping the play text starts the game through GamesHomeScreen.startGame.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledScrollView;
import BradeVik.ViewStyler;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.games.GameCallToAction;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.entities.rewards.Field;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.components.CommandButton;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;

public class GamesScreenBoardsPage extends StandardFragment implements View.OnClickListener{

	/**
	 * Root view from onCreateView; onActivityCreated adds everything into a scroll view placed
	 * inside it.
	 */
	private LinearLayout mainFragmentLayout;
	/**
	 * Set only through setOutsideVariables; when it is null the page stays empty.
	 */
	private GameEntry game;
	private StandardTextView playText;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a game nothing is built, which also keeps the getters below from being called on
		// null.
		if(game == null)
			return;
		
		// The highlight colour arrives as RGBA and is converted to the ARGB int that Android views
		// use. It tints both dividers, the title words, the stat values and the ranking names.
		int highlightColour = ColorDeserializer.RGBAtoARGB(game.getHighlightColor());
		StyledScrollView scrolly = new StyledScrollView("", getActivity());
		mainFragmentLayout.addView(scrolly);
		StandardLinearLayout scrollyLayout = UIUtils.addLinearToLayout(false, "", -1, scrolly, getActivity());
		
		UIUtils.addDividerToLayout(true, ".GamesDivider", 2, 0, scrollyLayout, highlightColour, getActivity());
		StandardLinearLayout horiz = UIUtils.addLinearToLayout(true, ".GameDetails", -1, scrollyLayout, getActivity());
		horiz.setGravity(Gravity.CENTER_VERTICAL);
		horiz.setPadding(GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins);
		
		GameCallToAction callToAction = game.getCallToAction();
		String nameText = "";
		String valueText = "";
		String image = "";
		// Only the first present field is used: with a name set, the value and image are ignored
		// even if present. E.g. name "Win" and value "10" show just "Win" and a blank value line.
		// With no call to action, all three keep their initial values.
		if(callToAction != null && callToAction.getName() != null)
			nameText = callToAction.getName();
		else if(callToAction != null && callToAction.getValue() != null)
			valueText = callToAction.getValue();
		else if(callToAction != null && callToAction.getImageUrl() != null)
			image = callToAction.getImageUrl();
		
		StandardLinearLayout callToActionSection = UIUtils.addLinearToLayout(false, ".GameCallToAction", -1, horiz, getActivity());
		callToActionSection.setGravity(Gravity.CENTER);
		callToActionSection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		String buttonStyleId = ".Button";
		// When isNull reports no image URL, two text lines show the name and the value. Otherwise
		// a web image 45 dp tall (90 px at density 2) replaces them, and the button takes the
		// smaller style.
		if(VerifyFields.isNull(image)){
			UIUtils.addTextToLayout(nameText, ".Name", -1, callToActionSection, getActivity());
			UIUtils.addTextToLayout(valueText, ".Value", -1, callToActionSection, getActivity());
		}else{
			WebImageView imageView = new WebImageView(image, "", "temp id", getActivity(), 0, (int)(45.0 * UIUtils.getDensity(getActivity())));
			callToActionSection.addView(imageView);
			buttonStyleId = ".ButtonSmall";
		}
		
		// Without a button, an invisible text in the same style holds its place, since INVISIBLE
		// views still take layout room.
		if(callToAction != null && callToAction.getButton() != null)
			callToActionSection.addView(new CommandButton(callToAction.getButton(), buttonStyleId, (StandardActivity) getActivity()));
		else
			UIUtils.addTextToLayout("", buttonStyleId, -1, callToActionSection, getActivity()).setVisibility(View.INVISIBLE);
		
		// A missing call to action gives an empty play text, which still receives taps.
		playText = UIUtils.addTextToLayout(callToAction != null ? callToAction.getPlayNowText() : "", ".GamePlayText", -1, horiz, getActivity());
		playText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		playText.setGravity(Gravity.CENTER);
		playText.setOnClickListener(this);
		
		UIUtils.addDividerToLayout(true, ".GamesDivider", 2, 0, scrollyLayout, highlightColour, getActivity());
		
		StandardLinearLayout horiz1 = UIUtils.addLinearToLayout(true, ".GameValuePairsTitles", -1, scrollyLayout, getActivity());
		// Both titles share these params with weight 1, so each gets an equal share of the title
		// row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins);

		StandardTextView statsTitle = UIUtils.addTextToLayout("My Stats", ".StatsTitle", -1, horiz1, getActivity());
		statsTitle.setLayoutParams(params);
		
		ViewStyler.highlightWord(statsTitle, 0, highlightColour);
		
		StandardTextView rankingTitle = UIUtils.addTextToLayout("The Rankings", ".RankingsTitle", -1, horiz1, getActivity());
		rankingTitle.setLayoutParams(params);
		ViewStyler.highlightWord(rankingTitle, 0, highlightColour);
		
		horiz1 = UIUtils.addLinearToLayout(true, ".GameValuePairs", -1, scrollyLayout, getActivity());
		
		StandardLinearLayout stats = UIUtils.addLinearToLayout(false, ".GameStats", -1, horiz1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), getActivity());
		stats.setPadding(GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins);
		stats.setGravity(Gravity.RIGHT);
		// Requires getUserStats and its data to be non-null, as nothing here checks them. Each
		// field becomes a row of its name plus a space, then its value in the highlight colour.
		ArrayList<Field> statsFields = game.getUserStats().getData().getFields();
		
		for(int i=0; i<statsFields.size(); i++){
			StandardLinearLayout statsHoriz = UIUtils.addLinearToLayout(true, ".Horiz", -1, stats, getActivity());
			UIUtils.addTextToLayout(statsFields.get(i).getName()+" ", ".StatName", -1, statsHoriz, getActivity()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			StandardTextView statValue = UIUtils.addTextToLayout(statsFields.get(i).getValue(), ".StatValue", -1, statsHoriz, getActivity());
			statValue.setTextColor(highlightColour);
			statValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Weight 0 keeps the button at its own size below the stat rows.
		CommandButton statsButton = new CommandButton(game.getUserStats().getButton(), ".Button", (StandardActivity) getActivity());
		statsButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		stats.addView(statsButton);
		
		// Separates the stats column from the rankings column.
		UIUtils.addDividerToLayout(false, ".Divider", 1, 0, horiz1, getActivity());
		
		StandardLinearLayout rankings = UIUtils.addLinearToLayout(false, ".GameRankings", -1, horiz1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), getActivity());
		rankings.setPadding(GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins, GamesHomeScreen.basicMargins);
		rankings.setGravity(Gravity.RIGHT);
		// As with the stats, the leaderboard and its data must be non-null.
		ArrayList<Field> leaderFields = game.getLeaderBoard().getData().getFields();
		
		for(int i=0; i<leaderFields.size(); i++){
			StandardLinearLayout oneRanking = UIUtils.addLinearToLayout(true, ".OneRanking", -1, rankings, getActivity());
			StandardTextView rankingName = UIUtils.addTextToLayout(leaderFields.get(i).getName(), ".RankingName", -1, oneRanking, getActivity());
			rankingName.setTextColor(highlightColour);
			// Weights 4 and 1 split each ranking row between the highlighted name and its value.
			rankingName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
			rankingName.setGravity(Gravity.RIGHT);
			StandardTextView rankingValue = UIUtils.addTextToLayout(leaderFields.get(i).getValue(), ".RankingValue", -1, oneRanking, getActivity());
			rankingValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		
		CommandButton rankingsButton = new CommandButton(game.getLeaderBoard().getButton(), ".Button", (StandardActivity) getActivity());
		rankingsButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		rankings.addView(rankingsButton);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mainFragmentLayout = new LinearLayout(getActivity());
		mainFragmentLayout.setOrientation(LinearLayout.VERTICAL);
		
		return mainFragmentLayout;
	}
	
	/**
	 * Must be called before the fragment reaches onActivityCreated, as the adapters do right after
	 * construction.
	 */
	protected void setOutsideVariables(GameEntry g){
		game = g;
	}

	@Override
	public String getScreenName() {
		return "Boards";
	}

	@Override
	public boolean onSFClick(View v) {return false;}

	@Override
	public void onClick(View v) {
		if(v==playText)
			GamesHomeScreen.startGame(game, getStandardActivity());
	}

}
