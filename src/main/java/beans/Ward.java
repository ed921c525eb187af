/*
 * Holds one ward record as plain fields, with a getter and a setter each, returning every value
 * exactly as stored. Its place in the hierarchy is given by three ids (state, cluster and ULB),
 * matching the id fields of States, Clusters and ULB.
 */
package beans;

/**
 * One row of the wards lookup (mtblWards), under a state, a cluster and a ULB.
 */
public class Ward {
    private int wardId;
    /**
     * The three parent ids are set independently. Nothing checks that the ULB lies in the cluster
     * or the cluster in the state, and an unset id reads 0.
     */
    private int stateId;
    private int clusterId;
    private int ULBId;
    private String wardName;
    private String wardDescription;
    /**
     * Defaults to false, so a ward built without setActive reads as inactive.
     */
    private boolean isActive;
    /**
     * Created/modified dates and user names are kept as text exactly as supplied, and are null
     * until set.
     */
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public int getULBId() {
        return ULBId;
    }

    public void setULBId(int ULBId) {
        this.ULBId = ULBId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getWardDescription() {
        return wardDescription;
    }

    public void setWardDescription(String wardDescription) {
        this.wardDescription = wardDescription;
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
