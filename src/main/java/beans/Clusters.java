/*
 * Holds one cluster record as plain fields, with a getter and a setter for each one, and stores
 * values as given with no checks. Unlike the arm, pole and fixture beans, its created/modified
 * fields have setters, so they hold whatever text the caller passes, unparsed.
 */
package beans;

/**
 * One row of the clusters lookup (mtblClusters); stateId names the state it belongs to.
 */
public class Clusters {
    private int clusterId;
    /**
     * Links the cluster to its parent state by id only. No state object is held, and nothing here
     * checks that the id exists, so an unset value reads 0.
     */
    private int stateId;
    private String clusterName;
    private String clusterDescription;
    private boolean isActive;
    /**
     * Date fields are kept as text in whatever format the source used; no parsing or validation
     * happens here.
     */
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterDescription() {
        return clusterDescription;
    }

    public void setClusterDescription(String clusterDescription) {
        this.clusterDescription = clusterDescription;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
