/*
 * Holds one light fixture info record. The id, description and active flag are set and read back
 * unchanged, with no validation. Unset, the id reads 0, the flag reads false and the description
 * is null.
 */
package beans;

/**
 * One row of the light fixture info lookup (mtblLightFixtureInfo).
 * Nothing sets the created/modified fields, so their getters answer null.
 */
public class LightFixtureInfo {
    private int lightfixtureInfoId;
    private String description;
    /**
     * Exposed as the property active through isActive() and setActive(), matching the other lookup
     * beans. A row built without calling setActive counts as inactive.
     */
    private boolean isActive;
    private String createdDate;
    private String modifiedDate;
    private String createdBy;
    private String modifiedBy;

    public int getLightfixtureInfoId() {
        return lightfixtureInfoId;
    }

    public void setLightfixtureInfoId(int lightfixtureInfoId) {
        this.lightfixtureInfoId = lightfixtureInfoId;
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
