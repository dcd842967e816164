/*
 * Holds the GPU filter type and raw resource id for one selectable filter; the id and name
 * arguments are accepted but not stored.
 */
package filter;

import gpufilter.FilterRegistry;

public class FilterItem {
    private FilterRegistry.FilterType filterType;
    private int resourceId;

    public FilterItem(String id, FilterRegistry.FilterType filterType, int name, int resId) {
        this.filterType = filterType;
        this.resourceId = resId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public FilterRegistry.FilterType getFilterType() {
        return filterType;
    }
}
