/*
 * Formats fuel prices as styled text for display and finds prices by type. Missing, non-positive
 * or zero-looking prices become the placeholder; otherwise the currency sign and decimal count
 * follow the price's unit, the saved discount may be subtracted, and any superscript is added
 * through HTML.
 */
package com.solbetor.finder.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Price;

import java.util.List;

public abstract class PriceUtils {
	private final static String EMPTY_PRICE = "---";

	public static Spanned getPriceString( Price price, boolean isDiscounted ) {
		Spanned priceString;
		if( price == null ) {
			priceString = new SpannableString( getEmptyPrice( ) );
		} else {
			// The discount is read from preferences on every call that has a price, even when
			// isDiscounted is false.
			GBPreferenceManager prefManager = new GBPreferenceManager( GBApplication.getInstance( ) );

			int decimals = 2;
			double stationPrice = price.getPrice( );
			String currencySign = "$";
			float discount = prefManager.getDiscount( );

			if( stationPrice <= 0.0 ) {
				priceString = new SpannableString( getEmptyPrice( ) );
			} else if( isDiscounted && discount < 0.0 ) {
				priceString = new SpannableString( getEmptyPrice( ) );
			} else {
				// Cents-per-liter prices show one decimal and no dollar sign; dollar prices show
				// two decimals after "$".
				if( price.isInCentsPerLiter( ) ) {
					decimals = 1;
					currencySign = "";
				}
				
				if( isDiscounted && discount >= 0.0 ) {
					// The discount is subtracted in the price's own unit, e.g. 3.459 less 0.10
					// leaves 3.359 before formatting.
					stationPrice -= discount;
				}

				priceString = getPriceText( currencySign + UIUtils.getStringFromDouble( stationPrice, decimals, true ), price.getSuperScriptAmount( ) );
			}
		}
		return priceString;
	}
	
	/**
	 * A non-negative fuelType is handed to the station as is; a negative one falls back to the
	 * station's first price, or to the placeholder when it has none.
	 */
	public static Spanned getPriceString( StationDetailsPayload station, int  fuelType ) {
		Spanned priceString;
		if( fuelType >= 0 ) {
			priceString = station.getPriceString( fuelType );
		} else if( station.getPrices( ).size( ) > 0 ) {
			priceString = station.getPriceString( 0 );
		} else {
			priceString = new SpannableString( getEmptyPrice( ) );
		}
		return priceString;
	}

	public static Spanned getDiscountString( StationDetailsPayload station, int fuelType ) {
		if( fuelType < 0 ) {
			// A negative type means the first price; fuelType is then used as a list position, so
			// an empty list or a position past the end makes get throw IndexOutOfBoundsException.
			fuelType = 0;
		}
		List<Price> prices = station.getPrices( );
		Price price = prices.get( fuelType );
		return getPriceString( price, true );
	}

	public static String getEmptyPrice( ) {
		return EMPTY_PRICE;
	}
	
	/**
	 * Returns the first price whose getPriceType equals fuelType, or null when none does.
	 */
	public static Price getDefaultPrice( List<Price> prices, int fuelType ) {
		Price defaultPrice = null;
		
		int priceIndex = getPriceIndex( prices, fuelType );
		
		if( priceIndex > -1 ) {
			defaultPrice = prices.get( priceIndex );
		}
		return defaultPrice;
	}
	
	public static boolean doesPriceListContainFuelType( List<Price> prices, int fuelType ) {
		boolean doesListContainFuelType = false;
		for( Price price : prices ) {
			if( price.getFuelType( ) == fuelType ) {
				doesListContainFuelType = true;
				break;
			}
		}
		
		return doesListContainFuelType;
	}

	private static Spanned getPriceText( String priceIn, String superscriptIn ) {
		return Html.fromHtml( getHtmlPriceText( priceIn, superscriptIn ) );
	}

	/**
	 * Null input gives an empty string and zero-like renderings give the placeholder; otherwise a
	 * present superscript is wrapped in sup and two small tags, e.g. "$3.45" with "9" becomes
	 * "$3.45<sup><small><small>9</small></small></sup>".
	 */
	private static String getHtmlPriceText( String priceIn, String superscriptIn ) {
		String htmlPrice;
		if( VerifyFields.isNull( priceIn ) ) {
			htmlPrice = "";
		} else if( priceIn.equals( getEmptyPrice( ) ) || priceIn.equals( "$0.00" ) || priceIn.equals( "$0.0" ) || priceIn.equals( "0.00" ) || priceIn.equals( "0.0" ) || priceIn.equals( "$0" ) || priceIn.equals( "0" ) ) {
			htmlPrice = getEmptyPrice( );
		} else if( VerifyFields.isNull( superscriptIn ) ) {
			htmlPrice = priceIn;
		} else {
			htmlPrice = priceIn + "<sup><small><small>" + superscriptIn + "</small></small></sup>";
		}

		return htmlPrice;
	}
	
	/**
	 * Given a list of prices and a fuel type
	 * @param prices - a list of prices that may or may not contain a fuel type
	 * @param fuelType - the type represented by a Price from the prices param
	 * @return int - index of the Price that matches the type or -1 if it cannot be found
	 */
	private static int getPriceIndex( List<Price> prices, int fuelType ) {
		int priceIndex = -1;
		
		for( int i = 0; i < prices.size( ); i++ ) {
			Price price = prices.get( i );
			
			if( price.getPriceType( ) == fuelType ) {
				priceIndex = i;
				break;
			}
		}
		
		return priceIndex;
	}
}
