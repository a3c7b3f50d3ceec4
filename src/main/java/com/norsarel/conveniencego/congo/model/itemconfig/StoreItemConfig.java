package com.norsarel.conveniencego.congo.model.itemconfig;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps the GetMenuConfiguration reply, the same document handler.MenuDataHandler reads:
 * <pre>
 * &lt;MenuConfiguration idleTimeout="30" showScanButton="true"&gt;
 *   &lt;messages&gt;&lt;message filter="root"&gt;Shop while you pump&lt;/message&gt;&lt;/messages&gt;
 *   &lt;menu&gt;&lt;cell filter="root" gotofilter="drinks" img="drinks.png" headline="Drinks" body="Cold drinks" layout="DescriptionAndImageLayout"/&gt;&lt;/menu&gt;
 *   &lt;items&gt;&lt;item id="101" name="Water" price="1.29" ItemExternalID="0001"/&gt;&lt;/items&gt;
 *   &lt;ads&gt;&lt;ad img="ad1.png" duration="5"/&gt;&lt;/ads&gt;
 * &lt;/MenuConfiguration&gt;
 * </pre>
 * Every list is optional, so any getter may return null.
 */
@Root(name = "MenuConfiguration")
public class StoreItemConfig {

    @ElementList(name = "ads", entry = "ad", required = false)
    private List<Advertisement> ads;

    @ElementList(name = "messages", entry = "message", required = false)
    private List<Message> messages;

    /**
     * menu is a single element that wraps the cells, hence Element rather than ElementList.
     */
    @Element(name = "menu", required = false)
    private Menu menu;

    /**
     * Only id is mapped; an item's other attributes (name, price, ItemExternalID) have no fields
     * here.
     */
    @ElementList(name = "items", entry = "item", required = false)
    private List<Item> items;

    public List<Advertisement> getAds() {
        return ads;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Menu getMenu() {
        return menu;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * The menu element; its cells are inline, each naming the filter (menu page) it belongs to.
     */
    @Root(name = "menu")
    public static class Menu {

        /**
         * inline: the cells sit directly inside menu with no wrapper element of their own, as in
         * the example above.
         */
        @ElementList(inline = true, entry = "cell", required = false)
        private List<Cell> cells;

        public List<Cell> getCells() {
            return cells;
        }
    }
}
