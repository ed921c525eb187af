/*
 * Holds one pole info record as plain fields. poleID, the description and the active flag go in
 * through setters and come back unchanged, with no checks or conversion, and poleID reads 0 until
 * it is set.
 */
package beans;

/**
 * One row of the pole info lookup (mtblPoleInfo).
 * Nothing sets the created/modified fields, so their getters answer null.
 */
public class PoleInfo {
    private int poleID;
    private String description;
    /**
     * Unset, the flag reads false, so a row built without setActive counts as inactive; the
     * property name is active.
     */
    private boolean isActive;
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getPoleID() {
        return poleID;
    }

    public void setPoleID(int poleID) {
        this.poleID = poleID;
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
