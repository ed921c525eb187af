/*
 * Carries one installation record as plain mutable state: integer ids for the record, state,
 * cluster, ULB and ward, free-text String fields for the fitting details, three boolean approval
 * and activity flags, and display names, image names and image contents kept beside them. The
 * class does no validation or conversion, and every accessor reads or writes one field directly.
 * Only the id is set by the constructor, so every other field starts as null, zero or false until
 * a setter runs. Several fields have two setters or two getters under different names that touch
 * the same field.
 */
package beans;

public class Installation {
    /**
     * Set by the constructor and by setId; nothing here derives or checks it.
     */
    private int id;
    /**
     * The four location ids are plain ints, so an unset one reads as 0, not null; nothing here
     * ties them to stateName, clusterName, uLBName or wardNo.
     */
    private int stateId;
    private int clusterId;
    private int ULBId;
    private int wardId;
    /**
     * Fitting details, wattages included, are kept as Strings exactly as set; nothing here parses
     * them into numbers.
     */
    private String feederNo;
    private String referencePoleNo;
    private String finalPoleNo;
    private String colonyOrRoad;
    private String removedFittingWattage;
    private String LEDLumWattage;
    private String LEDLumSiNo;
    private String wireUsed;
    private String poleArm;
    private String clamps;
    /**
     * Each flag has a setter of the form setIsX and another of the form setX; both write the same
     * field, so either may be used, and the getter is named isX.
     */
    private boolean isActive;
    private boolean isApproved;
    private boolean isInspectionApproved;
    /**
     * remarks and comments are separate fields with separate accessors; neither is copied into the
     * other.
     */
    private String remarks;
    private String approvedBy;
    /**
     * Approval, creation and modification times are Strings, so any date format or ordering is up
     * to whoever sets them.
     */
    private String approvedOn;
    private String createdBy;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;
    private String comments;
    /**
     * These two address fields sit apart from ImageName and InspectionImageName below; no accessor
     * here links an address to a name.
     */
    private String installationImageAddress;
    private String inspectionAttachmentAddress;
    /**
     * otherAccessories and earthing are further free-text fields with the same plain get and set
     * pattern.
     */
    private String otherAccessories;
    private String earthing;



    /**
     * Name and user-name fields stored beside the approvedBy, createdBy, modifiedBy and
     * inspectionApprovedBy strings; setting one side never updates the other.
     */
    private String inspectionApprovedByName;
    private String inspectionApprovedByUserName;
    private String clusterName;
    private String approvedByName;
    private String approvedByUserName;
    private String createdByName;
    private String createdByUserName;
    private String modifiedByName;
    private String modifiedByUserName;
    /**
     * inspectionApprovedBy and inspectionApprovedOn parallel approvedBy and approvedOn, while the
     * inspection approval itself is the separate isInspectionApproved flag.
     */
    private String inspectionApprovedBy;
    private String inspectionApprovedOn;
    /**
     * Despite the capitalised field names, the accessors follow the usual getImageName and
     * setImageName pattern.
     */
    private String ImageName;

    /**
     * Holds the image content as a single String beside its name; the two are set independently.
     */
    private String Imagebase64Content;

    private String InspectionImageName;
    private String InspectionImagebase64Content;

    private String stateName;
    private String uLBName;
    /**
     * wardNo is a String separate from the int wardId, so the two can disagree if only one is set.
     */
    private String wardNo;
    /**
     * A String, not a boolean like the other flags, so it has no isX getter and starts as null.
     */
    private String IsSyncRequired;

    /**
     * The only constructor takes the id, so this class cannot be built without one.
     */
    public Installation(int id) {
        this.id = id;
    }

    /**
     * getuLBName and getULBName both return uLBName, and setuLBName and setULBName both write it;
     * the two spellings are interchangeable.
     */
    public String getuLBName() {
        return uLBName;
    }

    public void setuLBName(String uLBName) {
        this.uLBName = uLBName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getInspectionApprovedByName() {
        return inspectionApprovedByName;
    }

    public void setInspectionApprovedByName(String inspectionApprovedByName) {
        this.inspectionApprovedByName = inspectionApprovedByName;
    }

    public String getInspectionApprovedByUserName() {
        return inspectionApprovedByUserName;
    }

    public void setInspectionApprovedByUserName(String inspectionApprovedByUserName) {
        this.inspectionApprovedByUserName = inspectionApprovedByUserName;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public String getModifiedByUserName() {
        return modifiedByUserName;
    }

    public void setModifiedByUserName(String modifiedByUserName) {
        this.modifiedByUserName = modifiedByUserName;
    }

    public String getWardNo() {
        return wardNo;
    }

    public void setWardNo(String wardNo) {
        this.wardNo = wardNo;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Same field as getuLBName; renaming the field means updating both accessor pairs.
     */
    public String getULBName() {
        return uLBName;
    }

    public void setULBName(String uLBName) {
        this.uLBName = uLBName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImagebase64Content() {
        return Imagebase64Content;
    }

    public void setImagebase64Content(String imagebase64Content) {
        Imagebase64Content = imagebase64Content;
    }

    public String getInspectionImageName() {
        return InspectionImageName;
    }

    public void setInspectionImageName(String inspectionImageName) {
        InspectionImageName = inspectionImageName;
    }

    public String getInspectionImagebase64Content() {
        return InspectionImagebase64Content;
    }

    public void setInspectionImagebase64Content(String inspectionImagebase64Content) {
        InspectionImagebase64Content = inspectionImagebase64Content;
    }


    public String getInspectionApprovedBy() {
        return inspectionApprovedBy;
    }

    public void setInspectionApprovedBy(String inspectionApprovedBy) {
        this.inspectionApprovedBy = inspectionApprovedBy;
    }

    public String getInspectionApprovedOn() {
        return inspectionApprovedOn;
    }

    public void setInspectionApprovedOn(String inspectionApprovedOn) {
        this.inspectionApprovedOn = inspectionApprovedOn;
    }

    public String getApprovedByName() {
        return approvedByName;
    }

    public void setApprovedByName(String approvedByName) {
        this.approvedByName = approvedByName;
    }

    public String getApprovedByUserName() {
        return approvedByUserName;
    }

    public void setApprovedByUserName(String approvedByUserName) {
        this.approvedByUserName = approvedByUserName;
    }

    /**
     * Replaces the id given at construction; nothing here checks for zero or negative ids.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public String getFeederNo() {
        return feederNo;
    }

    public void setFeederNo(String feederNo) {
        this.feederNo = feederNo;
    }

    public String getReferencePoleNo() {
        return referencePoleNo;
    }

    public void setReferencePoleNo(String referencePoleNo) {
        this.referencePoleNo = referencePoleNo;
    }

    public String getFinalPoleNo() {
        return finalPoleNo;
    }

    public void setFinalPoleNo(String finalPoleNo) {
        this.finalPoleNo = finalPoleNo;
    }

    public String getColonyOrRoad() {
        return colonyOrRoad;
    }

    public void setColonyOrRoad(String colonyOrRoad) {
        this.colonyOrRoad = colonyOrRoad;
    }

    public String getRemovedFittingWattage() {
        return removedFittingWattage;
    }

    public void setRemovedFittingWattage(String removedFittingWattage) {
        this.removedFittingWattage = removedFittingWattage;
    }

    public String getLEDLumWattage() {
        return LEDLumWattage;
    }

    public void setLEDLumWattage(String LEDLumWattage) {
        this.LEDLumWattage = LEDLumWattage;
    }

    public String getLEDLumSiNo() {
        return LEDLumSiNo;
    }

    public void setLEDLumSiNo(String LEDLumSiNo) {
        this.LEDLumSiNo = LEDLumSiNo;
    }

    public String getWireUsed() {
        return wireUsed;
    }

    public void setWireUsed(String wireUsed) {
        this.wireUsed = wireUsed;
    }

    public String getPoleArm() {
        return poleArm;
    }

    public void setPoleArm(String poleArm) {
        this.poleArm = poleArm;
    }

    public String getClamps() {
        return clamps;
    }

    public void setClamps(String clamps) {
        this.clamps = clamps;
    }

    /**
     * The setIsX setters for the three flags are grouped here, apart from their getters further
     * down; each has a setX twin beside its getter.
     */
    public void setIsApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public void setIsInspectionApproved(boolean isInspectionApproved) {
        this.isInspectionApproved = isInspectionApproved;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }


    public String getOtherAccessories() {
        return otherAccessories;
    }

    public void setOtherAccessories(String otherAccessories) {
        this.otherAccessories = otherAccessories;
    }

    public String getEarthing() {
        return earthing;
    }

    public void setEarthing(String earthing) {
        this.earthing = earthing;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Boolean getters use the is prefix, so there is no getIsApproved.
     */
    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getApprovedOn() {
        return approvedOn;
    }

    public void setApprovedOn(String approvedOn) {
        this.approvedOn = approvedOn;
    }

    public boolean isInspectionApproved() {
        return isInspectionApproved;
    }

    /**
     * Same effect as setIsInspectionApproved above.
     */
    public void setInspectionApproved(boolean inspectionApproved) {
        isInspectionApproved = inspectionApproved;
    }


    public String getInstallationImageAddress() {
        return installationImageAddress;
    }

    public void setInstallationImageAddress(String installationImageAddress) {
        this.installationImageAddress = installationImageAddress;
    }

    public String getInspectionAttachmentAddress() {
        return inspectionAttachmentAddress;
    }

    public void setInspectionAttachmentAddress(String inspectionAttachmentAddress) {
        this.inspectionAttachmentAddress = inspectionAttachmentAddress;
    }


    /**
     * Reads the flag written by both setIsActive and setActive.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returns the text exactly as set, or null if never set; no boolean conversion happens here.
     */
    public String getIsSyncRequired() {
        return IsSyncRequired;
    }

    public void setIsSyncRequired(String isSyncRequired) {
        IsSyncRequired = isSyncRequired;
    }
}
