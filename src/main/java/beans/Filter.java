/*
 * Keeps one shared filter selection: a single instance, returned by getInstance, holds two
 * seven-slot String arrays and three String ids that start as "-1". All readers and writers of
 * getInstance see the same state until resetFilterObject restores those starting values.
 */
package beans;

public class Filter {

    /**
     * Built at class load; the private constructor keeps it the only instance.
     */
    private static Filter filterObject = new Filter();
    public String QueryComps[] = new String[7];
    public String FilterValues[] = new String[7];

    String stateId = "-1";
    String clusterId = "-1";
    String ulbId = "-1";

    private Filter() {
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getUlbId() {
        return ulbId;
    }

    public void setUlbId(String ulbId) {
        this.ulbId = ulbId;
    }


    public static Filter getInstance() {
        return filterObject;
    }

    /**
     * Swaps in new arrays of seven nulls, so arrays fetched earlier keep their old contents.
     */
    public static void resetFilterObject() {
        filterObject.setQueryComps(new String[7]);
        filterObject.setFilterValues(new String[7]);
        filterObject.stateId = "-1";
        filterObject.clusterId = "-1";
        filterObject.ulbId = "-1";
    }

    public String[] getQueryComps() {
        return QueryComps;
    }

    public void setQueryComps(String[] queryComps) {
        QueryComps = queryComps;
    }

    public String[] getFilterValues() {
        return FilterValues;
    }

    public void setFilterValues(String[] filterValues) {
        FilterValues = filterValues;
    }
}
