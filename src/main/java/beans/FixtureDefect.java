package beans;

/**
 * One fixture defect: a row of the fixture defects lookup (mtblFixtureDefects), or one
 * defect tick box of a survey arm, where rowSeqNo is the arm's 1-based number and
 * isActive whether the box is ticked.
 * Nothing sets the created/modified fields, so their getters answer null.
 */
public class FixtureDefect {
    private int fixtureDefectId;
    private String description;
    private int rowSeqNo;
    private boolean isActive;
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getFixtureDefectId() {
        return fixtureDefectId;
    }

    public void setFixtureDefectId(int fixtureDefectId) {
        this.fixtureDefectId = fixtureDefectId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRowSeqNo() {
        return rowSeqNo;
    }

    public void setRowSeqNo(int rowSeqNo) {
        this.rowSeqNo = rowSeqNo;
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
