/*
 * Holds one ULB record with a getter and a setter per field. Values are stored exactly as passed,
 * with no validation of ids, names or limit text. A ULB sits under a state and a cluster, named by
 * the two id fields, and Ward refers back to it through its own ULBId.
 */
package beans;

/**
 * One row of the ULB lookup (mtblULBs). The invoice bucket limit is kept as the text the
 * server sends.
 */
public class ULB {
    private int ULBId;
    /**
     * State and cluster ids are plain ints, with no check that the cluster belongs to the state;
     * unset, both read 0.
     */
    private int stateId;
    private int clusterId;
    private String ULBName;
    private String ULBDescription;
    /**
     * Because the limit stays a String, any arithmetic needs the caller to parse it and cope with
     * null or non-numeric text.
     */
    private String ULBInvoiceBucketLimit;
    private boolean isActive;
    /**
     * Audit dates are kept as text as supplied, not parsed.
     */
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getULBId() {
        return ULBId;
    }

    public void setULBId(int ULBId) {
        this.ULBId = ULBId;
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

    public String getULBName() {
        return ULBName;
    }

    public void setULBName(String ULBName) {
        this.ULBName = ULBName;
    }

    public String getULBDescription() {
        return ULBDescription;
    }

    public void setULBDescription(String ULBDescription) {
        this.ULBDescription = ULBDescription;
    }

    public String getULBInvoiceBucketLimit() {
        return ULBInvoiceBucketLimit;
    }

    public void setULBInvoiceBucketLimit(String ULBInvoiceBucketLimit) {
        this.ULBInvoiceBucketLimit = ULBInvoiceBucketLimit;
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
