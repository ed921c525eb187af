/*
 * Holds one arm record as plain fields. armId, description and the active flag go in through
 * setters and come back unchanged, with no checks or conversion. Until they are set, armId reads
 * 0, the flag reads false and description is null.
 */
package beans;

/**
 * One row of the arm info lookup (mtblArmInfo).
 * Nothing sets the created/modified fields, so their getters answer null.
 */
public class ArmInfo {
    private int armId;
    private String description;
    /**
     * Read by isActive() and written by setActive(), so the bean property is named active, not
     * isActive.
     */
    private boolean isActive;
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getArmId() {
        return armId;
    }

    public void setArmId(int armId) {
        this.armId = armId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }
}
