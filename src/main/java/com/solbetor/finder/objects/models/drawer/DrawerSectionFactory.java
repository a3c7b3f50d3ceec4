/*
 * Turns a numeric drawer section id into a DrawerSection that pairs a sidebar drawable with a
 * style id string. getSectionForId picks the pair in a switch, and createSection builds the
 * object.
 */
package com.solbetor.finder.objects.models.drawer;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;

public abstract class DrawerSectionFactory
{
	 /**
	  * The appSettings argument is not read. Any id without a case, such as 10, 14 or 15, leaves
	  * section null, so callers must handle a null result. For example, 19 gives the scanner
	  * drawable with style "Scanner". The order of the cases has no effect because each id appears
	  * once.
	  */
	 public static DrawerSection getSectionForId(int sectionId, AppSettings appSettings)
	 {
		 DrawerSection section = null;
		 switch (sectionId)
		 {
		 case 1:
			 section = createSection(R.drawable.sidebar_nearme,"Nearme");
			 break;
		 case 3:
			 section = createSection(R.drawable.sidebar_favorites,"Favorites");
			 break;
		 case 4:
			 section = createSection(R.drawable.sidebar_games,"Games");
			 break;
		 case 5:
			 section = createSection(R.drawable.sidebar_dealsonly,"Deals");
			 break;
		 case 12:
			 section = createSection(R.drawable.sidebar_dealsandcoupons,"Globaldeals");
			 break;
		 case 6:
			 section = createSection(R.drawable.sidebar_loyaltyprogram,"Loyalty");
			 break;
		 case 7:
			 section = createSection(R.drawable.sidebar_search,"Search");
			 break;
		 case 18:
			 section = createSection(R.drawable.sidebar_home,"Main");
			 break;
		 case 19:
			 section = createSection(R.drawable.sidebar_scanner,"Scanner");
			 break;
		 case 20:
			 section = createSection(R.drawable.sidebar_rate,"Rate");
			 break;
		 case 16:
			 section = createSection(R.drawable.sidebar_trucktirecare,"Tirecare");
			 break;
		 case 21:
			 section = createSection(R.drawable.sidebar_share,"Share");
			 break;
		 case 22:
			 section = createSection(R.drawable.sidebar_ncr,"NCR");
			 break;
		 case 13:
			 section = createSection(R.drawable.sidebar_routeplanner,"Routing");
			 break;
		 case 17: 
			 section = createSection(R.drawable.sidebar_messages,"Messages");
			 break;
		 case 2:
			 section = createSection(R.drawable.sidebar_feedback,"Feedback");
			 break;
		 case 11:
			 section = createSection(R.drawable.sidebar_more,"More");
			 break;
		 case 8:
			 section = createSection(R.drawable.sidebar_checkin,"Checkin");
			 break;
		 case 9: 
			 section = createSection(R.drawable.sidebar_webviews,"Webview");
			 break;
		 }
		 return section;
	 }

	 /**
	  * Creates a new DrawerSection on every call, so each lookup returns its own object and
	  * changing one does not affect another.
	  */
	 private static DrawerSection createSection(int imageId, String styleId)
	 {
		DrawerSection drawerSection = new DrawerSection();
		drawerSection.setImageId(imageId);
		drawerSection.setStyleId(styleId);
		return drawerSection;
	 }
	 
	 
}
