/*
 * Decides whether an account number falls in a table of card ranges. The static block fills one
 * shared list of ranges when the class loads. isPCICard then scans that list through isInRangeList
 * and returns true at the first range that isRangeString accepts. Each range compares the number's
 * leading digits, taking as many digits as its lower bound has, against inclusive numeric bounds.
 * It also needs an exact total length, where length 0 accepts any length.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

public class PCIValidator {

	/**
	 * Created before the static block runs, because static initialisers run in textual order; if
	 * it were declared after the block, the block would run while the list was still null.
	 */
	private static List<Range> ranges = new ArrayList<Range>();
	private final String TAG = PCIValidator.class.getSimpleName();

	static {

		// Each prefix range is listed once for every length it allows, since a Range holds a
		// single length. The order of entries does not change the result.
		SetCardRange("34", "34", 15);
		SetCardRange("37", "37", 15);
		SetCardRange("510", "559", 14);
		SetCardRange("510", "559", 16);
		// Length 0 accepts numbers of any length that begin with this prefix.
		SetCardRange("566920", "566920", 0);
		SetCardRange("4000", "4289", 13);
		SetCardRange("4291", "4999", 13);
		SetCardRange("4000", "4289", 16);
		SetCardRange("4291", "4999", 16);
		SetCardRange("60110", "60110", 14);
		SetCardRange("60112000", "60113909", 14);
		SetCardRange("60113943", "60114024", 14);
		SetCardRange("60114061", "60114999", 14);
		SetCardRange("601174", "601174", 14);
		SetCardRange("601177", "601177", 14);
		SetCardRange("60119442", "60119499", 14);
		SetCardRange("60119504", "60119599", 14);
		SetCardRange("60119700", "60119702", 14);
		SetCardRange("6440", "6481", 14);
		SetCardRange("65015", "65019", 14);
		SetCardRange("650268", "650399", 14);
		SetCardRange("650482", "657299", 14);
		SetCardRange("60110", "60110", 16);
		SetCardRange("60112000", "60113909", 16);
		SetCardRange("60113943", "60114024", 16);
		SetCardRange("60114061", "60114999", 16);
		SetCardRange("601174", "601174", 16);
		SetCardRange("601177", "601177", 16);
		SetCardRange("60119442", "60119499", 16);
		SetCardRange("60119504", "60119599", 16);
		SetCardRange("60119700", "60119702", 16);
		SetCardRange("6440", "6481", 16);
		SetCardRange("65015", "65019", 16);
		SetCardRange("650268", "650399", 16);
		SetCardRange("650482", "657299", 16);
		SetCardRange("300", "305", 16);
		SetCardRange("3095", "3095", 16);
		SetCardRange("3528", "3589", 16);
		SetCardRange("36", "36", 16);
		SetCardRange("38", "39", 16);
		SetCardRange("60113910", "60113942", 16);
		SetCardRange("60114025", "60114060", 16);
		SetCardRange("601178", "601179", 16);
		SetCardRange("60118600", "60119441", 16);
		SetCardRange("60119500", "60119503", 16);
		SetCardRange("601196", "601196", 16);
		SetCardRange("60119703", "60119999", 16);
		SetCardRange("622126", "622400", 16);
		SetCardRange("622404", "622925", 16);
		SetCardRange("624", "626", 16);
		SetCardRange("6282", "6288", 16);
		SetCardRange("64820", "65014", 16);
		SetCardRange("650200", "650267", 16);
		SetCardRange("650400", "650481", 16);
		SetCardRange("6573", "6599", 16);
		SetCardRange("300", "305", 17);
		SetCardRange("3095", "3095", 17);
		SetCardRange("3528", "3589", 17);
		SetCardRange("36", "36", 17);
		SetCardRange("38", "39", 17);
		SetCardRange("60113910", "60113942", 17);
		SetCardRange("60114025", "60114060", 17);
		SetCardRange("601178", "601179", 17);
		SetCardRange("60118600", "60119441", 17);
		SetCardRange("60119500", "60119503", 17);
		SetCardRange("601196", "601196", 17);
		SetCardRange("60119703", "60119999", 17);
		SetCardRange("622126", "622400", 17);
		SetCardRange("622404", "622925", 17);
		SetCardRange("624", "626", 17);
		SetCardRange("6282", "6288", 17);
		SetCardRange("64820", "65014", 17);
		SetCardRange("650200", "650267", 17);
		SetCardRange("650400", "650481", 17);
		SetCardRange("6573", "6599", 17);
		SetCardRange("300", "305", 18);
		SetCardRange("3095", "3095", 18);
		SetCardRange("3528", "3589", 18);
		SetCardRange("36", "36", 18);
		SetCardRange("38", "39", 18);
		SetCardRange("60113910", "60113942", 18);
		SetCardRange("60114025", "60114060", 18);
		SetCardRange("601178", "601179", 18);
		SetCardRange("60118600", "60119441", 18);
		SetCardRange("60119500", "60119503", 18);
		SetCardRange("601196", "601196", 18);
		SetCardRange("60119703", "60119999", 18);
		SetCardRange("622126", "622400", 18);
		SetCardRange("622404", "622925", 18);
		SetCardRange("624", "626", 18);
		SetCardRange("6282", "6288", 18);
		SetCardRange("64820", "65014", 18);
		SetCardRange("650200", "650267", 18);
		SetCardRange("650400", "650481", 18);
		SetCardRange("6573", "6599", 18);
		SetCardRange("300", "305", 19);
		SetCardRange("3095", "3095", 19);
		SetCardRange("3528", "3589", 19);
		SetCardRange("36", "36", 19);
		SetCardRange("38", "39", 19);
		SetCardRange("60113910", "60113942", 19);
		SetCardRange("60114025", "60114060", 19);
		SetCardRange("601178", "601179", 19);
		SetCardRange("60118600", "60119441", 19);
		SetCardRange("60119500", "60119503", 19);
		SetCardRange("601196", "601196", 19);
		SetCardRange("60119703", "60119999", 19);
		SetCardRange("622126", "622400", 19);
		SetCardRange("622404", "622925", 19);
		SetCardRange("624", "626", 19);
		SetCardRange("6282", "6288", 19);
		SetCardRange("64820", "65014", 19);
		SetCardRange("650200", "650267", 19);
		SetCardRange("650400", "650481", 19);
		SetCardRange("6573", "6599", 19);
	}

	/**
	 * Returns false rather than throwing for null, short or non-numeric input, because
	 * isRangeString catches every exception.
	 */
	public static boolean isPCICard(String accountNumber) {
		return isInRangeList(accountNumber);
	}

	/**
	 * Bounds are kept as strings so their character count sets how many leading digits are
	 * compared. Bounds in one range should have equal length.
	 */
	static class Range {

		private String lower;
		private String upper;
		private int length;

		public Range(String lower, String upper, int length) {
			this.lower = lower;
			this.upper = upper;
			this.length = length;
		}

		/**
		 * @return the lower
		 */
		public String getLower() {
			return lower;
		}

		/**
		 * @param lower
		 *            the lower to set
		 */
		public void setLower(String lower) {
			this.lower = lower;
		}

		/**
		 * @return the upper
		 */
		public String getUpper() {
			return upper;
		}

		/**
		 * @param upper
		 *            the upper to set
		 */
		public void setUpper(String upper) {
			this.upper = upper;
		}

		/**
		 * @return the length
		 */
		public int getLength() {
			return length;
		}

		/**
		 * @param length
		 *            the length to set
		 */
		public void setLength(int length) {
			this.length = length;
		}
	}

	/**
	 * Searches for the number within the list of Ranges
	 * 
	 * @param number
	 *            a non null String object.
	 * @return true if the number is found within the range list.
	 */
	private static boolean isInRangeList(String number) {

		boolean found = false;

		// Linear scan; stops at the first matching range.
		for (int i = 0; i < ranges.size(); i++) {
			if (isRangeString(ranges.get(i), number)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Checks a String to see to see if it falls within a range of numbers.
	 *
	 * @param number
	 *            a non null string to interrogate
	 * @return true if the number falls within the range.
	 */
	private static boolean isRangeString(Range range, String number) {

		boolean result = false;

		try {
			// The prefix length comes from the lower bound; for example, "60112000" means the
			// first 8 digits are compared.
			int numLength = range.getLower().length();
			// A number shorter than the prefix throws StringIndexOutOfBoundsException, and null
			// throws NullPointerException; both end as false.
			String accountSubStr = number.substring(0, numLength);

			// Prefixes of up to 8 digits fit in an int. Non-digit characters throw
			// NumberFormatException, which also ends as false.
			int acctNum = Integer.parseInt(accountSubStr);
			int lower = Integer.parseInt(range.getLower());
			int upper = Integer.parseInt(range.getUpper());

			if (acctNum >= lower && acctNum <= upper) {

				// Example: "4111111111111111" against ("4000", "4289", 16) gives prefix 4111,
				// which is in range, and length 16 matches, so the result is true. The same number
				// with 15 digits fails this length check.
				if (range.getLength() == 0
						|| range.getLength() == number.length()) {
					result = true;
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Adds a card range to the local range table. A length of 0 matches
	 * numbers of any length.
	 */
	private static void SetCardRange(String lowerRange, String upperRange,
			int panLen) {

		// Only forwards to setRange; both add to the shared static list.
		setRange(lowerRange, upperRange,  panLen);

	}

	private static void setRange(String lowerRange, String upperRange,
			int panLen) {

		// Entries are only appended, so duplicates are kept and scanned again.
		ranges.add(new Range(lowerRange, upperRange, panLen));

	}

}
