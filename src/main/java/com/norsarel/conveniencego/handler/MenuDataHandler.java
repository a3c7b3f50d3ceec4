package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.MenuList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the GetMenuConfiguration reply (see congo.model.itemconfig.StoreItemConfig for its shape)
 * into a MenuData:
 * <ul>
 * <li>root attributes idleTimeout (seconds) and showScanButton</li>
 * <li>message: its text becomes the headline of the menu page named by its filter</li>
 * <li>cell: all attributes (img, headline, body, layout, gotofilter or sellid) become one menu cell
 * of the page named by its filter</li>
 * <li>item: all attributes (name, price in dollars, ItemExternalID, carwash) become the item sold
 * under its id</li>
 * <li>ad: all attributes (img, duration in seconds) become one advertisement</li>
 * </ul>
 * The img of every cell and ad is listed in the graphics, the files FileManagerTask downloads.
 */
public class MenuDataHandler extends DefaultHandler {
    private final String TAG = MenuDataHandler.class.getSimpleName();

    private MenuData data = new MenuData();
    private StringBuilder text = new StringBuilder();
    private String messageFilter;

    public MenuData getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        // Cleared at every start, so when a message ends the buffer holds only its headline text.
        text.setLength(0);
        try {
            if (name.equals("MenuConfiguration")) {
                if (attributes.getValue("idleTimeout") != null) {
                    // A non-numeric idleTimeout throws NumberFormatException, which leaves this
                    // method uncaught.
                    data.setIdleTimeout(Integer.parseInt(attributes.getValue("idleTimeout")));
                }
                if (attributes.getValue("showScanButton") != null) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text gives false.
                    data.setShowScanButton(Boolean.valueOf(attributes.getValue("showScanButton")));
                }
            } else if (name.equals("message")) {
                messageFilter = attributes.getValue("filter");
            } else if (name.equals("cell")) {
                JSONObject cell = toJSON(attributes);
                String filter = attributes.getValue("filter");
                // The first cell of a filter creates its page; later cells are appended in
                // document order.
                MenuList menuList = data.getMenuList(filter);
                if (menuList == null) {
                    data.setMenuList(filter, new MenuList(cell));
                } else {
                    menuList.addMenuCell(cell);
                }
                addGraphic(attributes.getValue("img"));
            } else if (name.equals("item")) {
                // Keyed by id, the value cells refer to as sellid.
                data.addItem(attributes.getValue("id"), toJSON(attributes));
            } else if (name.equals("ad")) {
                // Ads are kept in document order; ImagesManager.preLoadAds pairs its images with
                // ads by that order.
                data.getAds().put(toJSON(attributes));
                addGraphic(attributes.getValue("img"));
            }
        } catch (JSONException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A message without a filter is ignored, and its text is not kept.
        if (elementName(localName, qName).equals("message") && messageFilter != null) {
            data.addMessage(messageFilter, text.toString().trim());
            messageFilter = null;
        }
    }

    /**
     * The shop screens are offered only when the menu has its "root" page.
     */
    @Override
    public void endDocument() {
        CongoContext.getInstance().sethasMenuData(data.getMenuList("root") != null);
    }

    private void addGraphic(String img) {
        // Checked so a file used by several cells or ads is listed, and downloaded, once.
        if (img != null && !data.getGraphics().contains(img)) {
            data.getGraphics().add(img);
        }
    }

    private static JSONObject toJSON(Attributes attributes) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < attributes.getLength(); i++) {
            // Every attribute, filter included, is copied as a string; price stays text such as
            // "1.29".
            json.put(elementName(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
        }
        return json;
    }

    /**
     * Without namespace processing (FileManagerTask's default parser) only the qualified name is
     * filled in.
     */
    private static String elementName(String localName, String qName) {
        return (localName == null || localName.length() == 0) ? qName : localName;
    }
}
