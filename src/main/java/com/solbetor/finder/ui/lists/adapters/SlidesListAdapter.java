package com.solbetor.finder.ui.lists.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.utils.MixedListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide adapter built on MixedListAdapter, which keeps a view list beside the slide list, index
 * for index.
 */
public class SlidesListAdapter extends MixedListAdapter<Slide> {
    private StandardActivity standardActivity;
    //How many slide views should be preloaded initially
    private int viewsToPreload = 0;

    public SlidesListAdapter(List<Slide> objectList, StandardActivity activity) {
        super(objectList, activity);
        standardActivity = activity;
        viewsToPreload = standardActivity.getGBApplication().getAppSettings().getNumberOfSlidesToPreload();
        initializeAdapter();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        //Always create a new view from the Slide object
        SlideView returnView = new SlideView((Slide) this.getItem(position), standardActivity);
        returnView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        return returnView;
    }

    @Override
    public int numberOfInitialViewsToPreload() {
        // Preload count is capped at the number of slides, for example 5 requested with 3 slides
        // gives 3.
        return viewsToPreload < getObjectList().size() ? viewsToPreload : getObjectList().size();
    }

    //Clears the loaded views before replacing the slides
    @Override
    public void setObjectList(List<Slide> objectList) {
        // Cached views belong to the old slides, so they are dropped before the new list goes in.
        this.getViewList().clear();
        super.setObjectList(objectList);
    }

    @Override
    public void addPreloadedView(View preloadedView, int position, boolean forceRefresh) {
        super.addPreloadedView(preloadedView, position, forceRefresh);
        if (preloadedView != null && preloadedView instanceof SlideView) {
            if (standardActivity != null) {
                SlideView slideView = (SlideView) preloadedView;
                // Assumes every SlideView has a template id tag holding an integer; a missing tag
                // throws here.
                int templateId = Integer.parseInt(slideView.getTag(R.id.slide_template_id).toString());
                Integer gsVersion = standardActivity.getPrefs().getSlideStyleCacheVersion(templateId);
                //Style doesn't exist?
                if (gsVersion == -1) {
                    //Refresh the view
                    slideView.refresh(false);
                }
            }
        }
    }

    /**
     * Finds and replaces all slides which have been updated with new slide content
     *
     * @param slides              list of replace slides
     * @param scheduleIdsToUpdate list of schedule ids which have been updated
     */
    public void updateObjectList(List<Slide> slides, final ArrayList<Integer> scheduleIdsToUpdate) {
        List<View> viewList = getViewList();

        for (int i = 0; i < scheduleIdsToUpdate.size(); i++) {
            int scheduleId = scheduleIdsToUpdate.get(i);
            for (int j = 0; j < viewList.size(); j++) {
                SlideView slideView = (SlideView) (viewList.get(j));

                //The slide is loaded enough to have a view. A view without a scheduleId indicates it's not been loaded yet
                if (slideView != null && slideView.getTag(R.id.slide_schedule_id) != null) {
                    // Views are matched by schedule id; a matching view is set to null rather than
                    // removed so the remaining views keep their positions.
                    int viewSlideId = Integer.parseInt(slideView.getTag(R.id.slide_schedule_id).toString());
                    //If this is the slide which needs updating
                    if (viewSlideId == scheduleId) {
                        //Remove the old slide view since it has been updated
                        viewList.set(j, null);
                    }
                }
            }
        }
        setViewList(viewList);
        // Calls the parent directly so the view list just adjusted here is not cleared by the
        // override.
        super.setObjectList(slides);
    }

    public void removeSlidesWithScheduleIds(ArrayList<Integer> scheduleIdList) {
        List<View> viewList = getViewList();
        List<Slide> objectList = getObjectList();

        //Look for all slides that need to be removed that correspond to the schedule id.
        for (Integer scheduleId : scheduleIdList) {
            //Look for it in the object list
            for (int i = 0; i < objectList.size(); i++) {

                //Get a slide
                Slide currentSlide = objectList.get(i);

                // Compares with ==, which unboxes scheduleId; this equals a value match only if
                // getSlideScheduleId returns a primitive.
                if (currentSlide.getSlideScheduleId() == scheduleId) {
                    //remove the slide and its view at the same position
                    objectList.remove(i);
                    // Removing from both lists at the same index keeps slides and views aligned;
                    // i-- rechecks the element that moved into this slot.
                    viewList.remove(i);
                    i--;
                }
            }
        }

        //Update with the new views and new slides.
        setViewList(viewList);
        // This calls the override, which clears the view list that was just set.
        setObjectList(objectList);

        //Make sure that things are refreshed, as if the slide count changed. If we don't refresh, a removed slide
        //can still show as a blank page view.
        notifyDataSetChanged();

        //If we have parent layout
        if (this.getParentLayout() != null) {
            this.getParentLayout().postInvalidate();
        }
    }

    //Replaces the object and view lists with empty ones
    public void clear() {
        setViewList(new ArrayList<View>());
        setObjectList(new ArrayList<Slide>());
        notifyDataSetChanged();
    }
}
