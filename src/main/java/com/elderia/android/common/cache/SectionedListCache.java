/*
 * Grouped list cache that shows its sections as one flat row list. buildIndexPaths walks sections
 * and records, for each section, a header row (row -1) followed by one row per item. Every
 * position-based method (getCount, getItem, getHeader, getIndexPath, getHeaderPosition) reads that
 * indexPaths list, so it must be rebuilt after sections change. getSectionBucket groups items into
 * per-letter buckets.
 */
package com.elderia.android.common.cache;

import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupView.IndexPath;
import com.obdaza.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * 分组列表缓存
 *
 * @param <T> item类型
 * @param <M> header类型
 */
public abstract class SectionedListCache<T, M> extends ListCache<T> {
    protected ArrayList<ArrayList<T>> sections;
    protected ArrayList<M> headerItems;

    protected ArrayList<IndexPath> indexPaths;

    protected static ArrayList getOrCreateBucket(String str, Hashtable hashtable) {
        // Creates and stores an empty list on a key's first use, so later calls with that key
        // return the same list.
        if (!hashtable.containsKey(str)) {
            ArrayList arrayList = new ArrayList();
            hashtable.put(str, arrayList);
            return arrayList;
        } else
            return (ArrayList) hashtable.get(str);
    }

    /**
     * 获取pos指定的数据在bucket中的位置
     *
     * @param pos
     * @return index
     */
    @Override
    public final int indexOf(T pos) {
        int lastPos = -1;
        int index = -1;
        if (this.sections != null && !this.sections.isEmpty()) {
            // 遍历最外层的section
            Iterator<ArrayList<T>> sectionItorator = this.sections.iterator();
            while (sectionItorator.hasNext()) {
                ArrayList<T> section = sectionItorator.next();
                // 敢情header也算了进去
                int pos2 = lastPos + 1;
                // 在其中section里面找item
                int posInSection = section.indexOf(pos);
                if (posInSection >= 0) {
                    // Each earlier section takes its size plus one header row: with sections of
                    // sizes 2 and 3, section 1's header sits at 3, so its first item gives 0 + 1 +
                    // 3 = 4.
                    index = posInSection + 1 + pos2;
                    break;
                }

                lastPos = pos2 + section.size();
            }

            return index;
        } else
            return index;
    }

    /**
     * 根据位置返回对应的item
     *
     * @param position
     * @return
     */
    @Override
    public final T getItem(int position) {
        T entity = null;
        IndexPath indexPath = getIndexPath(position);
        // Header rows and out-of-range positions return null.
        if (indexPath != null && this.sections != null && !indexPath.isHeader && indexPath.section < this.sections.size()) {
            ArrayList section = this.sections.get(indexPath.section);
            if (section != null && indexPath.row < section.size()) {
                entity = (T) section.get(indexPath.row);
            }
        }
        return entity;
    }

    @Override
    public ArrayList<T> search(String searchKey) {
        // Returns null when the key or sections is null; otherwise matches across every section in
        // section order.
        if (searchKey != null && this.sections != null) {
            ArrayList<T> resultArrayList = new ArrayList<T>();
            int sectionCount = this.sections.size();
            for (int i = 0; i < sectionCount; i++) {
                ArrayList<T> section = sections.get(i);
                for (T unitData : section) {
                    if (matchesCondition(searchKey, unitData)) {
                        resultArrayList.add(unitData);
                    }
                }
            }
            return resultArrayList;
        } else
            return null;
    }

    protected final ArrayList<T> getSectionBucket(String str, Hashtable<String, ArrayList<T>> hashtable) {
        // The key is the first character when it is an ASCII letter, case kept, so "Zoe" goes to
        // "Z" and "zoe" to "z"; null, empty or other starts such as "3D" go to "#".
        return StringUtils.isEmpty(str) || 1 > str.length() || !str.substring(0, 1).matches("[a-zA-Z]") ? getOrCreateBucket("#", hashtable) : getOrCreateBucket(str.substring(0, 1), hashtable);
    }

    @Override
    protected final void buildTypeCodeMap() {
        super.buildTypeCodeMap();
        // Clears the section lists as well as visibleItems; indexPaths is not rebuilt here.
        if (sections != null) sections.clear();
    }

    /**
     * Empty, so items passed through the base appendItems path are neither stored nor shown.
     */
    @Override
    @Deprecated
    protected final void appendItems(ArrayList<T> fsApiBaseResponse) {
    }

    @Override
    public final int getCount() {
        // Counts header rows as well as items.
        return this.indexPaths == null ? 0 : this.indexPaths.size();
    }

    public M getHeader(int position) {
        IndexPath indexPath = getIndexPath(position);
        M res = null;
        if (indexPath != null && this.headerItems != null && indexPath.isHeader && indexPath.section < headerItems.size())
            res = this.headerItems.get(indexPath.section);
        return res;
    }

    /**
     * 所有数据的数量
     *
     * @return
     */
    public int getAllItemCount() {
        return this.allItems.size();
    }

    public final int getHeaderPosition(int section) {
        if (section >= 0 && this.indexPaths != null && !this.indexPaths.isEmpty()) {
            int i = 0;

            for (Iterator iterator = this.indexPaths.iterator(); iterator.hasNext(); ++i) {
                IndexPath indexPath = (IndexPath) iterator.next();
                // Header entries carry row -1; with sections of sizes 2 and 3, section 1's header
                // is at position 3, and -1 means no such header.
                if (indexPath.section == section && indexPath.row == -1) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public final IndexPath getIndexPath(int position) {
        return this.indexPaths != null && position >= 0 && position < this.indexPaths.size() ? this.indexPaths.get(position) : null;
    }

    public ArrayList<String> getHeaderTitles() {
        LogUtil.logWarning("you need overwrite public ArrayList<String> headerTitles() in %s", this.getClass());
        return null;
    }

    /**
     * Built in a new list and swapped in at the end; with null sections the old indexPaths stays.
     * Sizes 2 and 3 give 7 entries: (0,-1),(0,0),(0,1),(1,-1),(1,0),(1,1),(1,2).
     */
    protected final void buildIndexPaths() {
        if (this.sections != null) {
            ArrayList arrayList = new ArrayList();
            int i = 0;

            for (Iterator iterator = sections.iterator(); iterator.hasNext(); ++i) {
                ArrayList<T> arrayList1 = (ArrayList<T>) iterator.next();
                arrayList.add(new IndexPath(i, -1));
                int size = arrayList1.size();

                for (int j = 0; j < size; ++j) {
                    arrayList.add(new IndexPath(i, j));
                }
            }

            this.indexPaths = arrayList;
        }
    }

}
