/*
 * Holds one pole defect record. The id, the description text and the active flag are the only
 * fields with setters, and every value is returned exactly as stored.
 */
package beans;

/**
 * One row of the pole defects lookup (mtblPoleDefects). The service sends no short defect
 * value, so getDefect, like the created/modified getters, answers null.
 */
public class PoleDefect {
    private int poleDefectId;
    private String defect;
    /**
     * The defect text a caller can set and read. It is stored unchanged and stays null until
     * setDefectDescription runs.
     */
    private String defectDescription;
    /**
     * Defaults to false, so a defect built without setActive reads as inactive.
     */
    private boolean isActive;
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getPoleDefectId() {
        return poleDefectId;
    }

    public void setPoleDefectId(int poleDefectId) {
        this.poleDefectId = poleDefectId;
    }

    public String getDefect() {
        return defect;
    }

    public String getDefectDescription() {
        return defectDescription;
    }

    public void setDefectDescription(String defectDescription) {
        this.defectDescription = defectDescription;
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
