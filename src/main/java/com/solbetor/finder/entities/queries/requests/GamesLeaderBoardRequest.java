/*
 * Leaderboard page query for the games feature. The GamesRequest constructor fills the game user
 * id from the context. The setters then choose the leaderboard type, page number, game type and
 * whether to return the current user's page.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesLeaderBoardRequest extends GamesRequest {

	/**
	 * Values for typeOfLeaderBoard; the field defaults to 0, which matches neither, until
	 * setTypeOfLeaderBoard is called.
	 */
	public final static int ALL_TIME = 2;
	public final static int MONTHLY  = 1;

	private int             typeOfLeaderBoard;
	private int             pageNumber;
	private int             leaderBoardGameType;
	private boolean         returnCurrentUsersPage;

	/**
	 * Passing the context up runs Integer.parseInt on GamesController.getId, which throws
	 * NumberFormatException if the stored id is not numeric.
	 */
	public GamesLeaderBoardRequest(final Context context) {
		super(context);
	}

	public int getTypeOfLeaderBoard() {
		return typeOfLeaderBoard;
	}

	public void setTypeOfLeaderBoard(final int typeOfLeaderBoard) {
		this.typeOfLeaderBoard = typeOfLeaderBoard;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(final int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getLeaderBoardGameType() {
		return leaderBoardGameType;
	}

	public void setLeaderBoardGameType(final int leaderBoardGameType) {
		this.leaderBoardGameType = leaderBoardGameType;
	}

	public boolean isReturnCurrentUsersPage() {
		return returnCurrentUsersPage;
	}

	public void setReturnCurrentUsersPage(final boolean returnCurrentUsersPage) {
		this.returnCurrentUsersPage = returnCurrentUsersPage;
	}

}
