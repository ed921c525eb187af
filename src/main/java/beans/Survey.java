/*
 * Holds one survey record as a mutable bean: a survey id given at construction, many text fields,
 * and two org.json arrays for fixture and pole defects. Every field except the reset flag starts
 * as null, and the constructor fills only the survey id, so callers set the rest through the
 * setters before reading them. Values pass through unchanged, with no parsing or validation, so
 * dates, coordinates, ids and flag-like values all stay as strings. The one method with logic is
 * the fixture-defect reset, which swaps in an empty array and raises a flag that callers can read
 * back later.
 */
package beans;

import org.json.JSONArray;

/**
 * Each getter returns its field as stored and each setter overwrites it, so the last value set
 * wins and there is no check that related fields, such as an id and its matching name, agree.
 */
public class Survey {
    /**
     * Every string field defaults to null; a getter for a field that was never set returns null,
     * so callers must check before calling methods on the value.
     */
    private String Address;
    private String AgencyContactPerson;
    private String AgencyName;
    private String ApprovedByName;
    private String ApprovedByUserId;
    private String ApprovedByUserName;
    /**
     * ApprovedOn, CreatedDate, ModifiedDate and SurveyedDate are plain strings, so no date format
     * is enforced and comparing or sorting them works only if every writer uses the same layout.
     */
    private String ApprovedOn;
    private String ArmInfo;
    private String ArmInfoId;
    private String ArmInfoOther;
    private String ClusterId;
    private String ClusterName;
    private String Comments;
    private String ContactPerson2;
    private String CreatedByName;
    private String CreatedByUserId;
    private String CreatedByUserName;
    private String CreatedDate;
    private String DBroken;
    private String DDirty;
    private String DMissing;
    private String DefectFixtureOthers;
    private String DefectPoleOther;
    /**
     * DefectsFixtureID and DefectsPolesId are single strings kept apart from the two defect arrays
     * below; setting one does not change the other.
     */
    private String DefectsFixtureID;
    private String DefectsPolesId;
    private String Description;
    private String FeederPanelNo;
    private String FixtureLightInfo;
    private String FixtureLightInfoId;
    private String FixtureLightInfoOther;
    private String HTLTDistribution;
    /**
     * IsActive, IsApproved and IsSyncRequired are strings rather than booleans, so testing them
     * needs equals on the text, and a null value must be handled before that call.
     */
    private String IsActive;
    private String IsApproved;
    private String IsSyncRequired;
    /**
     * Latitude and Longitude are held as text; turning them into numbers is left to callers, and
     * Double.parseDouble throws on a null from an unset field.
     */
    private String Latitude;
    private String Location;
    private String Longitude;
    /**
     * MaxSequence is text as well, so comparing two values as strings orders them by character:
     * "10" sorts before "9", while as numbers 10 is greater than 9; convert before comparing.
     */
    private String MaxSequence;
    private String ModifiedByName;
    private String ModifiedByUserId;
    private String ModifiedByUserName;
    private String ModifiedDate;
    private String NoDefects;
    private String PoleAddress;
    private String PoleInfo;
    private String PoleInfoId;
    private String PoleInfoOther;
    private String ReferencePoleNo;
    private String StateId;
    private String StateName;
    private String StayDamaged;
    private String SurveyArmSequenceId;
    /**
     * Both defect arrays hold whatever reference a setter or the reset gives them, so changes a
     * caller makes to an array obtained from a getter are seen through this bean too.
     */
    private JSONArray SurveyFixtureDefects;
    private JSONArray SurveyPoleDefects;
    private String SurveyedByName;
    private String SurveyedByUserId;
    private String SurveyedByUserName;
    private String SurveyedDate;
    private String SuspendedPole;
    private String TensionPole;
    private String ULBContactPerson;
    private String ULBId;
    private String ULBName;
    private String WardDescription;
    private String WardId;
    private String WardNo;
    private String WireDangling;
    /**
     * Starts false; only resetSurveyFixtureDefect or the setter changes it, and nothing in this
     * class sets it back to false.
     */
    private boolean isFixtureDefectReset = false;
    /**
     * The only field the constructor fills; it can still be replaced later through setSurveyId.
     */
    private String SurveyId;

    /**
     * There is no no-argument constructor, so every instance is created with an id, though a null
     * id is stored as given.
     */
    public Survey(String SurveyId){
        this.SurveyId = SurveyId;
    }

    /**
     * Reports whether resetSurveyFixtureDefect has run (or the setter raised the flag) on this
     * instance, letting callers tell a deliberately emptied fixture-defect list from one that was
     * never filled.
     */
    public boolean isFixtureDefectReset() {
        return isFixtureDefectReset;
    }

    /**
     * Sets the flag directly without touching SurveyFixtureDefects, so passing true here does not
     * empty the array.
     */
    public void setFixtureDefectReset(boolean fixtureDefectReset) {
        isFixtureDefectReset = fixtureDefectReset;
    }

    public String getIsSyncRequired() {
        return IsSyncRequired;
    }

    public void setIsSyncRequired(String isSyncRequired) {
        IsSyncRequired = isSyncRequired;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAgencyContactPerson() {
        return AgencyContactPerson;
    }

    public void setAgencyContactPerson(String agencyContactPerson) {
        AgencyContactPerson = agencyContactPerson;
    }

    public String getAgencyName() {
        return AgencyName;
    }

    public void setAgencyName(String agencyName) {
        AgencyName = agencyName;
    }

    public String getApprovedByName() {
        return ApprovedByName;
    }

    public void setApprovedByName(String approvedByName) {
        ApprovedByName = approvedByName;
    }

    public String getApprovedByUserId() {
        return ApprovedByUserId;
    }

    public void setApprovedByUserId(String approvedByUserId) {
        ApprovedByUserId = approvedByUserId;
    }

    public String getApprovedByUserName() {
        return ApprovedByUserName;
    }

    public void setApprovedByUserName(String approvedByUserName) {
        ApprovedByUserName = approvedByUserName;
    }

    public String getApprovedOn() {
        return ApprovedOn;
    }

    public void setApprovedOn(String approvedOn) {
        ApprovedOn = approvedOn;
    }

    public String getArmInfo() {
        return ArmInfo;
    }

    public void setArmInfo(String armInfo) {
        ArmInfo = armInfo;
    }

    public String getArmInfoId() {
        return ArmInfoId;
    }

    public void setArmInfoId(String armInfoId) {
        ArmInfoId = armInfoId;
    }

    public String getArmInfoOther() {
        return ArmInfoOther;
    }

    public void setArmInfoOther(String armInfoOther) {
        ArmInfoOther = armInfoOther;
    }

    public String getClusterId() {
        return ClusterId;
    }

    public void setClusterId(String clusterId) {
        ClusterId = clusterId;
    }

    public String getClusterName() {
        return ClusterName;
    }

    public void setClusterName(String clusterName) {
        ClusterName = clusterName;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getContactPerson2() {
        return ContactPerson2;
    }

    public void setContactPerson2(String contactPerson2) {
        ContactPerson2 = contactPerson2;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getCreatedByUserId() {
        return CreatedByUserId;
    }

    public void setCreatedByUserId(String createdByUserId) {
        CreatedByUserId = createdByUserId;
    }

    public String getCreatedByUserName() {
        return CreatedByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        CreatedByUserName = createdByUserName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * DBroken, DDirty and DMissing are independent strings; setting one leaves the others as they
     * were.
     */
    public String getDBroken() {
        return DBroken;
    }

    /**
     * The parameter has the same name as the field here, so the this prefix is required; without
     * it the assignment writes the parameter to itself and the field stays null. The same holds
     * for DDirty, DMissing, HTLTDistribution and the ULB setters.
     */
    public void setDBroken(String DBroken) {
        this.DBroken = DBroken;
    }

    public String getDDirty() {
        return DDirty;
    }

    public void setDDirty(String DDirty) {
        this.DDirty = DDirty;
    }

    public String getDMissing() {
        return DMissing;
    }

    public void setDMissing(String DMissing) {
        this.DMissing = DMissing;
    }

    public String getDefectFixtureOthers() {
        return DefectFixtureOthers;
    }

    public void setDefectFixtureOthers(String defectFixtureOthers) {
        DefectFixtureOthers = defectFixtureOthers;
    }

    public String getDefectPoleOther() {
        return DefectPoleOther;
    }

    public void setDefectPoleOther(String defectPoleOther) {
        DefectPoleOther = defectPoleOther;
    }

    /**
     * Returns only the string id; the fixture defect entries themselves are in
     * SurveyFixtureDefects.
     */
    public String getDefectsFixtureID() {
        return DefectsFixtureID;
    }

    public void setDefectsFixtureID(String defectsFixtureID) {
        DefectsFixtureID = defectsFixtureID;
    }

    public String getDefectsPolesId() {
        return DefectsPolesId;
    }

    public void setDefectsPolesId(String defectsPolesId) {
        DefectsPolesId = defectsPolesId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFeederPanelNo() {
        return FeederPanelNo;
    }

    public void setFeederPanelNo(String feederPanelNo) {
        FeederPanelNo = feederPanelNo;
    }

    public String getFixtureLightInfo() {
        return FixtureLightInfo;
    }

    public void setFixtureLightInfo(String fixtureLightInfo) {
        FixtureLightInfo = fixtureLightInfo;
    }

    public String getFixtureLightInfoId() {
        return FixtureLightInfoId;
    }

    public void setFixtureLightInfoId(String fixtureLightInfoId) {
        FixtureLightInfoId = fixtureLightInfoId;
    }

    public String getFixtureLightInfoOther() {
        return FixtureLightInfoOther;
    }

    public void setFixtureLightInfoOther(String fixtureLightInfoOther) {
        FixtureLightInfoOther = fixtureLightInfoOther;
    }

    public String getHTLTDistribution() {
        return HTLTDistribution;
    }

    public void setHTLTDistribution(String HTLTDistribution) {
        this.HTLTDistribution = HTLTDistribution;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * Returns the raw text; see the field note on numeric versus string comparison.
     */
    public String getMaxSequence() {
        return MaxSequence;
    }

    public void setMaxSequence(String maxSequence) {
        MaxSequence = maxSequence;
    }

    public String getModifiedByName() {
        return ModifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        ModifiedByName = modifiedByName;
    }

    public String getModifiedByUserId() {
        return ModifiedByUserId;
    }

    public void setModifiedByUserId(String modifiedByUserId) {
        ModifiedByUserId = modifiedByUserId;
    }

    public String getModifiedByUserName() {
        return ModifiedByUserName;
    }

    public void setModifiedByUserName(String modifiedByUserName) {
        ModifiedByUserName = modifiedByUserName;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getNoDefects() {
        return NoDefects;
    }

    public void setNoDefects(String noDefects) {
        NoDefects = noDefects;
    }

    public String getPoleAddress() {
        return PoleAddress;
    }

    public void setPoleAddress(String poleAddress) {
        PoleAddress = poleAddress;
    }

    public String getPoleInfo() {
        return PoleInfo;
    }

    public void setPoleInfo(String poleInfo) {
        PoleInfo = poleInfo;
    }

    public String getPoleInfoId() {
        return PoleInfoId;
    }

    public void setPoleInfoId(String poleInfoId) {
        PoleInfoId = poleInfoId;
    }

    public String getPoleInfoOther() {
        return PoleInfoOther;
    }

    public void setPoleInfoOther(String poleInfoOther) {
        PoleInfoOther = poleInfoOther;
    }

    public String getReferencePoleNo() {
        return ReferencePoleNo;
    }

    public void setReferencePoleNo(String referencePoleNo) {
        ReferencePoleNo = referencePoleNo;
    }

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getStayDamaged() {
        return StayDamaged;
    }

    public void setStayDamaged(String stayDamaged) {
        StayDamaged = stayDamaged;
    }

    public String getSurveyArmSequenceId() {
        return SurveyArmSequenceId;
    }

    public void setSurveyArmSequenceId(String surveyArmSequenceId) {
        SurveyArmSequenceId = surveyArmSequenceId;
    }

    /**
     * Returns the id set by the constructor unless setSurveyId has replaced it since.
     */
    public String getSurveyId() {
        return SurveyId;
    }

    /**
     * Overwrites the id passed to the constructor; no check is made against null or a previous
     * value.
     */
    public void setSurveyId(String surveyId) {
        SurveyId = surveyId;
    }

    public String getSurveyedByName() {
        return SurveyedByName;
    }

    public void setSurveyedByName(String surveyedByName) {
        SurveyedByName = surveyedByName;
    }

    public String getSurveyedByUserId() {
        return SurveyedByUserId;
    }

    public void setSurveyedByUserId(String surveyedByUserId) {
        SurveyedByUserId = surveyedByUserId;
    }

    public String getSurveyedByUserName() {
        return SurveyedByUserName;
    }

    public void setSurveyedByUserName(String surveyedByUserName) {
        SurveyedByUserName = surveyedByUserName;
    }

    public String getSurveyedDate() {
        return SurveyedDate;
    }

    public void setSurveyedDate(String surveyedDate) {
        SurveyedDate = surveyedDate;
    }

    public String getSuspendedPole() {
        return SuspendedPole;
    }

    public void setSuspendedPole(String suspendedPole) {
        SuspendedPole = suspendedPole;
    }

    public String getTensionPole() {
        return TensionPole;
    }

    public void setTensionPole(String tensionPole) {
        TensionPole = tensionPole;
    }

    public String getULBContactPerson() {
        return ULBContactPerson;
    }

    public void setULBContactPerson(String ULBContactPerson) {
        this.ULBContactPerson = ULBContactPerson;
    }

    public String getULBId() {
        return ULBId;
    }

    public void setULBId(String ULBId) {
        this.ULBId = ULBId;
    }

    public String getULBName() {
        return ULBName;
    }

    public void setULBName(String ULBName) {
        this.ULBName = ULBName;
    }

    public String getWardDescription() {
        return WardDescription;
    }

    public void setWardDescription(String wardDescription) {
        WardDescription = wardDescription;
    }

    public String getWardId() {
        return WardId;
    }

    public void setWardId(String wardId) {
        WardId = wardId;
    }

    public String getWardNo() {
        return WardNo;
    }

    public void setWardNo(String wardNo) {
        WardNo = wardNo;
    }

    public String getWireDangling() {
        return WireDangling;
    }

    public void setWireDangling(String wireDangling) {
        WireDangling = wireDangling;
    }

    /**
     * Returns null until either setSurveyFixtureDefects or resetSurveyFixtureDefect has been
     * called; after a reset it returns an empty array.
     */
    public JSONArray getSurveyFixtureDefects() {
        return SurveyFixtureDefects;
    }

    /**
     * Stores the given reference as is and leaves the reset flag alone, so replacing the array
     * after a reset keeps the flag true.
     */
    public void setSurveyFixtureDefects(JSONArray surveyFixtureDefects) {
        SurveyFixtureDefects = surveyFixtureDefects;
    }

    /**
     * Replaces the fixture-defect array with a new empty one and then raises the reset flag; any
     * earlier array a caller still holds keeps its entries, but this bean no longer refers to it.
     * Pole defects are not affected.
     */
    public void resetSurveyFixtureDefect(){
        // A fresh array is created rather than emptying the old one in place, so entries already
        // handed out through the getter are left untouched.
        SurveyFixtureDefects = new JSONArray();
        setFixtureDefectReset(true);
    }

    /**
     * Returns null until setSurveyPoleDefects is called; unlike fixture defects there is no reset
     * for this array.
     */
    public JSONArray getSurveyPoleDefects() {
        return SurveyPoleDefects;
    }

    /**
     * Stores the reference as given, null included, with no flag change.
     */
    public void setSurveyPoleDefects(JSONArray surveyPoleDefects) {
        SurveyPoleDefects = surveyPoleDefects;
    }

    /**
     * Latitude and Longitude accessors follow the same pattern as the rest: the stored string
     * comes back unchanged, or null if never set.
     */
    public String getLatitude(){return Latitude;}

    public String getLongitude(){return Longitude;}

    public void  setLatitude(String latitude){Latitude = latitude;}

    public void setLongitude(String longitude){Longitude = longitude;}

}
