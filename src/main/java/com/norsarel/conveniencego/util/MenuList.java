/*
 * Ordered list of menu cells, each a JSON object, that can be filled one cell at a time or reset.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class MenuList {
    private final String TAG = MenuList.class.getSimpleName();
    private List<JSONObject> menuCells = new ArrayList<JSONObject>();
    
    public MenuList() {
    }
    
    public MenuList(JSONObject menuCell) {
        menuCells.add(menuCell);
    }
    
    public void addMenuCell(JSONObject menuCell) {
        menuCells.add(menuCell);
    }

    public void clearAllMenuCells() {
        // Swaps in a new list rather than clearing the old one, so a list already returned by
        // getAllMenuCells keeps its cells.
        menuCells = new ArrayList<JSONObject>();
    }

    public List<JSONObject> getAllMenuCells() {
        return menuCells;
    }
}
