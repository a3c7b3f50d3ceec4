/*
 * Shows one game in a carousel: a square web image half the screen wide, and the game name with
 * its middle word in the highlight colour. The whole page scales through handleScroll and starts
 * at SMALL_IMAGE_RATIO. Tapping the page scrolls the pager to this page's index; tapping the image
 * starts the game.
 */
package com.solbetor.finder.screens.games;

import BradeVik.ViewStyler;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;

import java.util.StringTokenizer;

public class GamesScreenGamesPage extends StandardFragment implements View.OnClickListener{

	private LinearLayout mainFragmentLayout;
	private StandardActivity context;
	private GameEntry game;
	private ViewPager viewPager;
	private WebImageView gameImage;
	private int position;
	/**
	 * Smallest scale a page reaches, however far it is from position 0.
	 */
	private static final float SMALL_IMAGE_RATIO = 0.75f;
	
	/**
	 * The no-argument constructor lets the system recreate the fragment; such a page has no game,
	 * pager or index.
	 */
	public GamesScreenGamesPage(){
	}
	
	public GamesScreenGamesPage(int position, ViewPager viewPager){
		this.position = position;
		this.viewPager = viewPager;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A page the system makes again after a restore has no game; the pager adds new pages.
		if(game == null)
			return;
		// Sets context, which the layout calls below use, so it must run first.
		setInsideVariables();
		
		int width = DisplayUtils.getDisplayWidth(getActivity());
		// Half the display width sets both sides, e.g. 1080 px gives a 540 by 540 image.
		int containerSize = width/2;
		gameImage = new WebImageView(game.getGameImage(), "", "GameImage"+position, getActivity(), containerSize, containerSize);
		gameImage.setOnClickListener(this);
		StandardLinearLayout imageContainer = UIUtils.addLinearToLayout(true, ".GameImageContainer", -1, mainFragmentLayout, new LinearLayout.LayoutParams(containerSize, containerSize), context);
		imageContainer.addView(gameImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The name needs at least one word, since nextToken throws when there is none. Of n words,
		// the target index is ceil((n+1)/2)-1: 3 words give index 1, 4 words give index 2, 1 word
		// gives 0. The offsets assume exactly one separator character between words.
		StringTokenizer tokenizer = new StringTokenizer(game.getName());
		
		// Highlight the middle word of the game name
		double targetToken = Math.ceil((tokenizer.countTokens()+1)/2.0)-1;
		int spanStart = 0;
		String currentToken = tokenizer.nextToken();
		for (int i = 0; i < targetToken; i++)
		{
			spanStart += currentToken.length() + 1;
			currentToken = tokenizer.nextToken();
		}

		int spanEnd = spanStart + currentToken.length();
		
		SpannableString gameTitle = new SpannableString(game.getName());
		gameTitle.setSpan(new ForegroundColorSpan(ColorDeserializer.RGBAtoARGB(game.getHighlightColor())), spanStart, spanEnd, 0);
		StandardTextView gameTitleView = UIUtils.addTextToLayout(gameTitle, ".GameTitle", -1, mainFragmentLayout, context);
		gameTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewStyler.styleView(gameTitleView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mainFragmentLayout = new LinearLayout(getActivity());
		mainFragmentLayout.setOrientation(LinearLayout.VERTICAL);
		mainFragmentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainFragmentLayout.setOnClickListener(this);
		mainFragmentLayout.setPadding(0, GamesHomeScreen.basicMargins, 0, GamesHomeScreen.basicMargins);
		// Starts at offset 1, so the page is drawn at the 0.75 minimum until handleScroll is
		// called again.
		handleScroll(1);
		
		return mainFragmentLayout;
	}
	
	private void setInsideVariables(){
		context = getStandardActivity();
	}
	
	protected void setOutsideVariables(GameEntry g){
		game = g;
	}

	@Override
	public String getScreenName() {
		return "Games";
	}
	
	@Override
	public void handleScroll(float position) {
		// The scale is 1 minus the offset's size, floored at 0.75: offset 0 gives 1, 0.2 gives
		// 0.8, and 0.5 or more gives 0.75.
		float scaleFactor = Math.max(SMALL_IMAGE_RATIO, 1-Math.abs(position));
		mainFragmentLayout.setScaleX(scaleFactor);
		mainFragmentLayout.setScaleY(scaleFactor);
	}

	@Override
	public boolean onSFClick(View v) {return false;}

	@Override
	public void onClick(View v) {
		// Tapping a side page animates the pager to it; tapping the page already shown does
		// nothing here.
		if(v==mainFragmentLayout){
			if(viewPager.getCurrentItem()!=position)
				viewPager.setCurrentItem(position, true);
		}else if(v==gameImage){
			GamesHomeScreen.startGame(game, getStandardActivity());
		}
	}
}
