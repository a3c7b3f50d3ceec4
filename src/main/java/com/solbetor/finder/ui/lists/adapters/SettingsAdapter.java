package com.solbetor.finder.ui.lists.adapters;

import BradeVik.ViewStyler;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.objects.models.settings.SettingsArrayList;
import com.solbetor.finder.objects.models.settings.SettingsCategoryModel;
import com.solbetor.finder.objects.models.settings.SettingsModel;
import com.solbetor.finder.ui.lists.views.SettingsCategoryView;
import com.solbetor.finder.ui.lists.views.SettingsView;

import java.util.ArrayList;

/**
 * Expandable settings list: each Pair holds a category model and its settings. Positions are list
 * indexes, ids are values stored on the models.
 */
public class SettingsAdapter extends BaseExpandableListAdapter {
    ArrayList<Pair<SettingsCategoryModel, SettingsArrayList>> settings;
    Context context;

    public SettingsAdapter(ArrayList<Pair<SettingsCategoryModel, SettingsArrayList>> settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    public SettingsAdapter(Context context) {
        this.settings = new ArrayList<Pair<SettingsCategoryModel, SettingsArrayList>>();
        this.context = context;
    }

    /**
     * Adds a new category to the settings.
     *
     * @param category to add
     */
    public void addCategory(Pair<SettingsCategoryModel, SettingsArrayList> category) {
        settings.add(category);
    }

    /**
     * Removes a category from the main settings category list by position.
     *
     * @param groupPosition to remove
     */
    public void removeCategory(int groupPosition) {
        settings.remove(groupPosition);
    }

    /**
     * Removes a category from the main settings category list by its id.
     *
     * @param groupId of the group to remove.
     */
    public void removeCategoryById(int groupId) {
        // An unknown id gives -1, so remove throws instead of doing nothing; the same holds for
        // the style id version.
        settings.remove(getGroupPositionWithId(groupId));
    }

    /**
     * Removes a category from the main settings category list by its styleId.
     *
     * @param groupStyleId of the group to remove.
     */
    public void removeCategoryByStyleId(String groupStyleId) {
        settings.remove(getGroupPositionWithStyleId(groupStyleId));
    }

    /**
     * Adds a child to the group at groupPosition
     * Note: Each group is a SettingsCategoryModel, each child a SettingsModel
     *
     * @param setting to add to that group
     * @return a Pair of two ints.
     * Where .first is the group position and .second is the position in that group.
     */
    public Pair<Integer, Integer> addChild(SettingsModel setting, int groupPosition) {
        settings.get(groupPosition).second.add(setting);

        // The new child is always appended, so its position is the group's size minus one; for
        // example a group of 3 gives back (groupPosition, 3).
        return new Pair<Integer, Integer>(groupPosition, settings.get(groupPosition).second.size() - 1);
    }

    /**
     * Adds child to the group with id 'groupId'
     *
     * @param setting to add to category
     * @return a Pair of two ints.
     * Where .first is the group position and .second is the position in that group.
     */
    public Pair<Integer, Integer> addChildById(SettingsModel setting, int groupId) {
        // An unknown group id gives -1 and the next line throws.
        int position = getGroupPositionWithId(groupId);

        settings.get(position).second.add(setting);

        return new Pair<Integer, Integer>(position, settings.get(position).second.size() - 1);
    }

    /**
     * Adds child to the group with styleId equal groupStyleId
     *
     * @param setting      to add to category
     * @param groupStyleId of the group to add the setting into.
     * @return a Pair of two ints.
     * Where .first is the group position and .second is the position in that group.
     */
    public Pair<Integer, Integer> addChildByStyleId(SettingsModel setting, String groupStyleId) {
        int position = getGroupPositionWithStyleId(groupStyleId);

        settings.get(position).second.add(setting);

        return new Pair<Integer, Integer>(position, settings.get(position).second.size() - 1);
    }

    /**
     * Removes the child from the group at groupPosition.
     *
     * @param groupPosition containing the child to remove.
     * @param childPosition of the child to remove.
     */
    public void removeChild(int groupPosition, int childPosition) {
        settings.get(groupPosition).second.remove(childPosition);
    }

    /**
     * Removes the child from group with groupId.
     *
     * @param groupId  for the group to search for the child to remove
     * @param childId  of the item to search for in that group
     * @return true if the child was found and removed. False otherwise
     */
    public boolean removeChildById(int groupId, int childId) {
        Pair<Integer, Integer> positions = getChildPositionWithId(groupId, childId);
        boolean returnValue = false;

        if (positions.first != -1 && positions.second != -1) {
            // intValue() is needed so List.remove(int) removes by position instead of
            // remove(Object) looking for an equal Integer.
            settings.get(positions.first).second.remove(positions.second.intValue());
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Removes the child from the group with styleId equal groupStyleId.
     *
     * @param groupStyleId for the group to search for the child to remove
     * @param childStyleId of the item to search for in the specified group
     * @return true if the child was found and removed. False otherwise
     */
    public boolean removeChildByStyleId(String groupStyleId, String childStyleId) {
        Pair<Integer, Integer> positions = getChildPositionWithStyleId(groupStyleId, childStyleId);
        boolean returnValue = false;

        if (positions.first != -1 && positions.second != -1) {
            settings.get(positions.first).second.remove(positions.second.intValue());
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Returns the first category with this id, or -1 when none matches.
     */
    private int getGroupPositionWithId(int groupId) {
        int index = 0;

        for (Pair<SettingsCategoryModel, SettingsArrayList> pair : settings) {
            if (pair.first.getId() == groupId) {
                return index;
            }
            index++;
        }

        return -1;
    }

    /**
     * Searches and returns the position of the SettingsCategoryModel with a styleId equal to
     * 'groupStyleId'.
     *
     * @param groupStyleId used to search for SettingsCategoryModel items in our list
     * @return integer representing the index of the SettingsCategoryModel with styleId equal
     * 'groupStyleId'.
     */
    private int getGroupPositionWithStyleId(String groupStyleId) {
        int index = 0;

        for (Pair<SettingsCategoryModel, SettingsArrayList> pair : settings) {
            // Calls equals on the stored style id, so a category with a null style id throws here.
            if (pair.first.getStyleId().equals(groupStyleId)) {
                return index;
            }
            index++;
        }

        return -1;
    }

    /**
     * Gives -1 for the child when it is not found, and -1 for the group too when the group itself
     * is missing.
     */
    private Pair<Integer, Integer> getChildPositionWithId(int groupId, int childId) {
        int groupPosition = getGroupPositionWithId(groupId);
        int childPosition = 0;

        if (groupPosition > -1) {
            for (SettingsModel child : settings.get(groupPosition).second) {
                if (child.getId() == childId) {
                    return new Pair<Integer, Integer>(groupPosition, childPosition);
                }

                childPosition++;
            }
        }

        return new Pair<Integer, Integer>(groupPosition, -1);
    }

    private Pair<Integer, Integer> getChildPositionWithStyleId(String groupStyleId, String childStyleId) {
        int groupPosition = getGroupPositionWithStyleId(groupStyleId);
        int childPosition = 0;

        if (groupPosition > -1) {
            for (SettingsModel child : settings.get(groupPosition).second) {
                if (child.getStyleId().equals(childStyleId)) {
                    return new Pair<Integer, Integer>(groupPosition, childPosition);
                }

                childPosition++;
            }
        }

        return new Pair<Integer, Integer>(groupPosition, -1);
    }

    /**
     * Ids come from model getId values, so they must be unique for the stable ids reported here to
     * hold.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return settings.size();
    }

    @Override
    public int getChildrenCount(int position) {
        return settings.get(position).second.size();
    }

    @Override
    public SettingsCategoryModel getGroup(int position) {
        return settings.get(position).first;
    }

    @Override
    public long getGroupId(int position) {
        return (long) getGroup(position).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) getChild(groupPosition, childPosition).getId();
    }

    @Override
    public SettingsCategoryView getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SettingsCategoryModel model = getGroup(groupPosition);

        //make sure it is always expanded
        ((ExpandableListView) parent).expandGroup(groupPosition);

        //If we can re-use the view, then do.
        if (convertView == null || !(convertView instanceof SettingsCategoryView)) {
            SettingsCategoryView categoryView = new SettingsCategoryView(model, model.getStyleId(), context);
            ViewStyler.styleView(categoryView);
            convertView = categoryView;
        } else {
            ((SettingsCategoryView) convertView).convert(model);
        }

        return (SettingsCategoryView) convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getSelectable();
    }

    @Override
    public SettingsView getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SettingsModel model = getChild(groupPosition, childPosition);

        if (convertView == null || !(convertView instanceof SettingsView)) {
            convertView = new SettingsView(model, model.getStyleId(), context);
        } else {
            ((SettingsView) convertView).convert(model);
        }

        //update the enabled state
        setViewEnabledState(convertView);

        ((SettingsView) convertView).updateView();

        return (SettingsView) convertView;
    }

    /**
     * Checks the view's own Android id rather than the model id.
     */
    private void setViewEnabledState(View view) {
        // The view with id 5 follows the push registration preference
        if (view.getId() == 5) {
            view.setEnabled(new GBPreferenceManager(context).getPushRegistry());
        } else {
            view.setEnabled(true);
        }
        // This runs during each child draw and asks for another redraw.
        notifyDataSetChanged();
    }

    @Override
    public SettingsModel getChild(int groupPosition, int childPosition) {
        return settings.get(groupPosition).second.get(childPosition);
    }
}
