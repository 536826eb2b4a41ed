/*
 * Sorts the photos that PhotoQuery returns for one user into day sections, with the newest day
 * first and each section split into groups of at most three photos. loadGroups fills a table keyed
 * by start-of-day milliseconds. It then copies the sorted keys into headerItems and the matching
 * lists into sections in the same order, and only then calls buildIndexPaths. count holds the
 * total photo count for getAllItemCount. run sends no request and returns null, so data comes only
 * through loadGroups.
 */
package com.elderia.android.service.account;

import com.obdaza.android.util.CalendarDate;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.media.PhotoQuery;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.SectionedListCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public final class ConversationGroupService extends SectionedListCache<ConversationGroupService.ConversationGroup, Long> {
    /**
     * Total number of photos from the last non-empty load; a null or empty query result leaves it
     * unchanged.
     */
    private int count;

    @Override
    protected final void beforeReceived(ApiResponse response) {
    }

    public final void loadGroups(long userId) {
        ArrayList<ImageItem> groups = PhotoQuery.queryPhotos(AppContext.getFramework().getContext(), userId, true);
        // A null or empty result returns without touching count, headerItems or sections, so the
        // data from an earlier load stays in place.
        if(groups != null && !groups.isEmpty()) {
            count = groups.size();
            Hashtable<Long, ArrayList<ConversationGroup>> groupHash = new Hashtable<Long, ArrayList<ConversationGroup>>();
            Iterator<ImageItem> photoIterator = groups.iterator();

            while(true) {
                while(true) {
                    if(!photoIterator.hasNext()) {
                        // The keys are sorted ascending and then reversed, so later days come
                        // first; sections is filled in that same key order, so section i always
                        // belongs to header i.
                        this.headerItems = new ArrayList<Long>(groupHash.keySet());
                        Collections.sort(this.headerItems);
                        Collections.reverse(this.headerItems);
                        this.sections = new ArrayList<ArrayList<ConversationGroup>>();
                        Iterator<Long> keyIterator = headerItems.iterator();

                        while(keyIterator.hasNext()) {
                            Long key = keyIterator.next();
                            this.sections.add((ArrayList<ConversationGroup>)groupHash.get(key));
                        }

                        // Called only once headerItems and sections have both been rebuilt.
                        this.buildIndexPaths();
                        return;
                    }

                    ImageItem photo = (ImageItem)photoIterator.next();
                    // Photos from one day share a key: photos modified at 09:00 and at 21:00 on
                    // the same day both map to that day's midnight millis.
                    CalendarDate date = CalendarDate.of(photo.dateModified).startOfDay();
                    ArrayList<ConversationGroup> groupList = (ArrayList<ConversationGroup>)groupHash.get(date.toMillis());
                    if(groupList == null) {
                        groupList = new ArrayList<ConversationGroup>();
                        groupHash.put(date.toMillis(), groupList);
                        ConversationGroup group = new ConversationGroup(date);
                        groupList.add(group);
                        group.items.add(photo);
                    } else if(groupList.isEmpty()) {
                        ConversationGroup group = new ConversationGroup(date);
                        groupList.add(group);
                        group.items.add(photo);
                    } else {
                        ConversationGroup group = groupList.get(groupList.size() - 1);
                        // at most three photos per group
                        if(group.items.size() > 2) {
                            group = new ConversationGroup(date);
                            groupList.add(group);
                        }

                        group.items.add(photo);
                    }
                }
            }
        } else {
            return;
        }
    }

    @Override
    public final RequestHandle run() {
        return null;
    }

    @Override
    public final int getAllItemCount() {
        return this.count;
    }

    /**
     * One group of up to three photos; time is the start-of-day millis of its section, and items
     * is pre-sized for three.
     */
    public final class ConversationGroup {
        public long time;
        public ArrayList<ImageItem> items;

        public ConversationGroup(CalendarDate date) {
            this.items = new ArrayList<ImageItem>(3);
            this.time = date.toMillis();
        }
    }
}
