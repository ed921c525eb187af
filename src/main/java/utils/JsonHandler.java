/*
 * Takes a server reply that wraps a single result type, turns each entry of its "Data" array into
 * a bean and stores it through DatabaseHelper, and also converts dates to and from the
 * "/Date(millis+hhmm)/" text form. A caller builds the handler with a Context and calls
 * saveJsonToDB. The reply's only top-level key picks a switch branch. That branch reads each entry
 * by fixed field names and inserts it with its own helper method. Lookup-table branches return an
 * empty list, while the installation, survey and report branches also return every bean they
 * inserted, in array order.
 */
package utils;

import android.content.Context;

import beans.ArmInfo;
import beans.Clusters;
import beans.FixtureDefect;
import beans.Installation;
import beans.InstallationReport;
import beans.LightFixtureInfo;
import beans.PoleDefect;
import beans.PoleInfo;
import beans.States;
import beans.Survey;
import beans.ULB;
import beans.Ward;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context, which is needed to open a DatabaseHelper on each save call.
 */
public class JsonHandler {
	/**
	 * Set once by the constructor and read only when saveJsonToDB creates its DatabaseHelper.
	 */
	Context context;

	public JsonHandler(Context context) {
		this.context = context;
	}

	/**
	 * Expects the shape {"SomeResult": {"Data": [ {...}, ... ]}}. It throws IllegalStateException
	 * when the top level does not have exactly one key, or when that key is not one of the handled
	 * result names. A JSONException comes from org.json when "Data" is missing or not an array, or
	 * when an entry lacks a required field or holds a value that cannot be coerced. Entries before
	 * the failing one have already been passed to the helper by then.
	 */
	public List<? extends Object> saveJsonToDB(JSONObject jsonObject)
			throws IllegalStateException, JSONException {

		// Stays empty for the lookup-table branches (states through light fixture info), because
		// those branches insert without adding to it.
		List<Object> returnList = new ArrayList<Object>();

		// A fresh helper is created on every call and shared by whichever branch runs.
		DatabaseHelper helper = new DatabaseHelper(context);

		// get json object type : we should receive only one type, otherwise we
		// have an alien object

		Iterator<String> keys = jsonObject.keys();

		// The keys are copied into a list because the org.json key iterator cannot report a count.
		// The copy lets the single-key rule be checked before anything is read or inserted.
		List<String> keySet = new ArrayList<String>();

		while (keys.hasNext()) {
			keySet.add(keys.next());
		}

		// An empty object {} and a reply like {"StatesResult":..., "WardsResult":...} are both
		// rejected here, so nothing reaches the database.
		if (keySet.size() != 1) {
			throw new IllegalStateException("Invalid JSON object");
		}

		String resultType = keySet.get(0);

		// Throws JSONException if the value under the result key is not an object.
		JSONObject resultObject = jsonObject.getJSONObject(resultType);

		// An empty "Data" array gives count 0, so the chosen branch inserts nothing and an empty
		// list is returned.
		JSONArray objArray = resultObject.getJSONArray("Data");

		int count = objArray.length();

		// One variable is reused by every branch, and each loop iteration overwrites it.
		JSONObject element;
		// store the result according to the type of data received
		switch (resultType) {
		// insert result into tables
		case "StatesResult": {
			// Every entry must carry all four fields. org.json getBoolean also accepts the strings
			// "true" and "false", and getInt accepts numeric strings, so a value like "12" is
			// stored as 12.
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				States states = new States();
				states.setActive(element.getBoolean("IsActive"));
				states.setStateDescription(element.getString("StateDescription"));
				states.setStateId(element.getInt("StateId"));
				states.setStateName(element.getString("StateName"));
				// Each state is inserted as soon as it is read, one row per array entry.
				helper.insertState(states);
			}
			break;
		}
		case "ClustersResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				Clusters clusters = new Clusters();
				clusters.setActive(element.getBoolean("IsActive"));
				clusters.setClusterDescription(element.getString("ClusterDescription"));
				clusters.setClusterId(element.getInt("ClusterId"));
				clusters.setClusterName(element.getString("ClusterName"));
				// The StateId is stored exactly as received; this method does not check that the
				// state exists.
				clusters.setStateId(element.getInt("StateId"));
				helper.insertCluster(clusters);
			}
			break;
		}
		case "WardsResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				Ward ward = new Ward();
				ward.setActive(element.getBoolean("IsActive"));
				ward.setWardDescription(element.getString("WardDescription"));
				ward.setWardId(element.getInt("WardId"));
				ward.setWardName(element.getString("WardName"));
				ward.setStateId(element.getInt("StateId"));
				// A ward carries three parent ids (state, cluster and ULB), and all of them must
				// be present or the entry fails.
				ward.setClusterId(element.getInt("ClusterId"));
				ward.setULBId(element.getInt("ULBId"));
				helper.insertWard(ward);
			}
			break;
		}
		case "ULBResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				ULB ulb = new ULB();
				ulb.setActive(element.getBoolean("IsActive"));
				ulb.setULBDescription(element.getString("ULBDescription"));
				ulb.setULBId(element.getInt("ULBId"));
				// The limit is read with getString, which also accepts a JSON number and returns
				// its text form.
				ulb.setULBInvoiceBucketLimit(element.getString("ULBInvoiceBucketLimit"));
				ulb.setULBName(element.getString("ULBName"));
				ulb.setActive(element.getBoolean("IsActive"));
				ulb.setStateId(element.getInt("StateId"));
				ulb.setClusterId(element.getInt("ClusterId"));
				helper.insertULB(ulb);
			}
			break;
		}
		case "PoleInfoResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				PoleInfo poleInfo = new PoleInfo();
				poleInfo.setActive(element.getBoolean("IsActive"));
				poleInfo.setDescription(element.getString("Description"));
				// The server's generic "Id" key is mapped onto the type-specific id setter. The
				// pole defect, fixture defect, arm info and light fixture branches below follow
				// the same three-field pattern.
				poleInfo.setPoleID(element.getInt("Id"));
				helper.insertPoleInfo(poleInfo);
			}
			break;
		}
		case "PoleDefectsResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				PoleDefect poleDefect = new PoleDefect();
				poleDefect.setActive(element.getBoolean("IsActive"));
				poleDefect.setDefectDescription(element.getString("DefectDescription"));
				poleDefect.setPoleDefectId(element.getInt("Id"));
				helper.insertPoleDefect(poleDefect);
			}
			break;
		}
		case "FixtureDefectsResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				FixtureDefect fixtureDefect = new FixtureDefect();
				fixtureDefect.setActive(element.getBoolean("IsActive"));
				fixtureDefect.setDescription(element.getString("Description"));
				fixtureDefect.setFixtureDefectId(element.getInt("Id"));
				helper.insertFixtureDefect(fixtureDefect);
			}
			break;
		}
		case "ArmInfoResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				ArmInfo armInfoResult = new ArmInfo();
				armInfoResult.setActive(element.getBoolean("IsActive"));
				armInfoResult.setDescription(element.getString("Description"));
				armInfoResult.setArmId(element.getInt("Id"));
				helper.insertArmInfo(armInfoResult);
			}
			break;
		}
		case "LightFixInfoResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				LightFixtureInfo lightFixtureInfo = new LightFixtureInfo();
				lightFixtureInfo.setActive(element.getBoolean("IsActive"));
				lightFixtureInfo.setDescription(element.getString("Description"));
				lightFixtureInfo.setLightfixtureInfoId(element.getInt("Id"));
				helper.insertLightFixtureInfo(lightFixtureInfo);
			}
			break;
		}		
		case "InstallationListResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				// The object is built with -1 before setId below replaces its id with the server's
				// InstallationId.
				Installation installation = new Installation(-1);
				// User ids and dates are read as text, while cluster, state, ULB and ward ids and
				// the installation id use getInt. All of roughly forty keys are required.
				installation.setApprovedBy(element.getString("ApprovedByUserId"));
				installation.setApprovedByName(element.getString("ApprovedByName"));
				installation.setApprovedByUserName(element.getString("ApprovedByUserName"));
				installation.setApprovedOn(element.getString("ApprovedOn"));
				installation.setClamps(element.getString("Clamps"));
				installation.setClusterId(element.getInt("ClusterId"));
				installation.setClusterName(element.getString("ClusterName"));
				installation.setColonyOrRoad(element.getString("ColonyOrRoad"));
				installation.setCreatedByName(element.getString("CreatedByName"));
				installation.setCreatedByUserName(element.getString("CreatedByUserName"));
				installation.setCreatedDate(element.getString("CreatedDate"));
				installation.setEarthing(element.getString("Earthing"));
				// The JSON key is "FeederPanelNo", but it is stored through setFeederNo.
				installation.setFeederNo(element.getString("FeederPanelNo"));
				installation.setFinalPoleNo(element.getString("FinalPoleNo"));
				installation.setInspectionApprovedByName(element.getString("InspectionApprovedByName"));
				installation.setInspectionApprovedBy(element.getString("InspectionApprovedByUserId"));
				installation.setInspectionApprovedByUserName(element.getString("InspectionApprovedByUserName"));
				installation.setInspectionApprovedOn(element.getString("InspectionApprovedOn"));
				installation.setInspectionAttachmentAddress(element.getString("InspectionAttachmentAddress"));
				installation.setId(element.getInt("InstallationId"));
				installation.setInstallationImageAddress(element.getString("InstallationImageAddress"));
				installation.setIsActive(element.getBoolean("IsActive"));
				installation.setIsApproved(element.getBoolean("IsApproved"));
				installation.setIsInspectionApproved(element.getBoolean("IsInspectionApproved"));
				installation.setLEDLumSiNo(element.getString("LEDLumSiNo"));
				// "LEDLumWatt" and, further down, "RemovedFittWatt" are shortened JSON keys that
				// feed the longer wattage setters.
				installation.setLEDLumWattage(element.getString("LEDLumWatt"));
				installation.setModifiedByName(element.getString("ModifiedByName"));
				installation.setModifiedBy(element.getString("ModifiedByUserId"));
				installation.setModifiedByUserName(element.getString("ModifiedByUserName"));
				installation.setModifiedDate(element.getString("ModifiedDate"));
				installation.setOtherAccessories(element.getString("OtherAccessories"));
				installation.setPoleArm(element.getString("PoleArm"));
				installation.setReferencePoleNo(element.getString("ReferencePoleNo"));
				installation.setRemarks(element.getString("Remarks"));
				installation.setRemovedFittingWattage(element.getString("RemovedFittWatt"));
				installation.setStateId(element.getInt("StateId"));
				installation.setStateName(element.getString("StateName"));
				installation.setULBId(element.getInt("ULBId"));
				installation.setULBName(element.getString("ULBName"));
				installation.setWardId(element.getInt("WardId"));
				installation.setWardNo(element.getString("WardNo"));
				installation.setWireUsed(element.getString("WireUsed"));
				helper.insertInstallation(installation);
				// The same instance that was inserted is returned, so the caller sees exactly the
				// stored values.
				returnList.add(installation);
			}
			break;
		}		
		case "SurveyListResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				// Built with the string "-1". The real survey id is set later from "SurveyId".
				Survey survey = new Survey("-1");
				survey.setAddress(element.getString("Address"));
				survey.setAgencyContactPerson(element.getString("AgencyContactPerson"));
				survey.setAgencyName(element.getString("AgencyName"));
				survey.setApprovedByName(element.getString("ApprovedByName"));
				survey.setApprovedByUserId(element.getString("ApprovedByUserId"));
				survey.setApprovedByUserName(element.getString("ApprovedByUserName"));
				survey.setApprovedOn(element.getString("ApprovedOn"));
				survey.setArmInfo(element.getString("ArmInfo"));
				survey.setArmInfoId(element.getString("ArmInfoId"));
				survey.setArmInfoOther(element.getString("ArmInfoOther"));
				// Unlike the Installation branch, every survey field, including ids and the
				// IsActive and IsApproved flags, is read with getString. Numeric or boolean JSON
				// values therefore arrive as their text form.
				survey.setClusterId(element.getString("ClusterId"));
				survey.setClusterName(element.getString("ClusterName"));
				survey.setComments(element.getString("Comments"));
				survey.setContactPerson2(element.getString("ContactPerson2"));
				survey.setCreatedByName(element.getString("CreatedByName"));
				survey.setCreatedByUserId(element.getString("CreatedByUserId"));
				survey.setCreatedByUserName(element.getString("CreatedByUserName"));
				survey.setCreatedDate(element.getString("CreatedDate"));
				survey.setDBroken(element.getString("DBroken"));
				survey.setDDirty(element.getString("DDirty"));
				survey.setDMissing(element.getString("DMissing"));
				survey.setDefectFixtureOthers(element.getString("DefectFixtureOthers"));
				survey.setDefectPoleOther(element.getString("DefectPoleOther"));
				survey.setDefectsPolesId(element.getString("DefectsPolesId"));
				survey.setDescription(element.getString("Description"));
				survey.setFeederPanelNo(element.getString("FeederPanelNo"));
				survey.setFixtureLightInfo(element.getString("FixtureLightInfo"));
				survey.setFixtureLightInfoId(element.getString("FixtureLightInfoId"));
				survey.setFixtureLightInfoOther(element.getString("FixtureLightInfoOther"));
				survey.setHTLTDistribution(element.getString("HTLTDistribution"));
				survey.setIsActive(element.getString("IsActive"));
				survey.setIsApproved(element.getString("IsApproved"));
				survey.setLocation(element.getString("Location"));
				survey.setMaxSequence(element.getString("MaxSequence"));
				survey.setModifiedByName(element.getString("ModifiedByName"));
				survey.setModifiedByUserId(element.getString("ModifiedByUserId"));
				survey.setModifiedByUserName(element.getString("ModifiedByUserName"));
				survey.setModifiedDate(element.getString("ModifiedDate"));
				survey.setNoDefects(element.getString("NoDefects"));
				survey.setPoleAddress(element.getString("PoleAddress"));
				survey.setPoleInfo(element.getString("PoleInfo"));
				survey.setPoleInfoId(element.getString("PoleInfoId"));
				survey.setPoleInfoOther(element.getString("PoleInfoOther"));
				survey.setReferencePoleNo(element.getString("ReferencePoleNo"));
				survey.setStateId(element.getString("StateId"));
				survey.setStateName(element.getString("StateName"));
				survey.setStayDamaged(element.getString("StayDamaged"));
				survey.setSurveyArmSequenceId(element.getString("SurveyArmSequenceId"));
				survey.setSurveyId(element.getString("SurveyId"));
				survey.setSurveyedByName(element.getString("SurveyedByName"));
				survey.setSurveyedByUserId(element.getString("SurveyedByUserId"));
				survey.setSurveyedByUserName(element.getString("SurveyedByUserName"));
				survey.setSurveyedDate(element.getString("SurveyedDate"));
				survey.setSuspendedPole(element.getString("SuspendedPole"));
				survey.setTensionPole(element.getString("TensionPole"));
				survey.setULBContactPerson(element.getString("ULBContactPerson"));
				survey.setULBId(element.getString("ULBId"));
				survey.setULBName(element.getString("ULBName"));
				survey.setWardDescription(element.getString("WardDescription"));
				survey.setWardId(element.getString("WardId"));
				survey.setWardNo(element.getString("WardNo"));
				survey.setWireDangling(element.getString("WireDangling"));
				// The two nested defect lists are handed over as raw JSONArray values. Both keys
				// must be present and hold arrays, otherwise getJSONArray throws.
				survey.setSurveyFixtureDefects(element.getJSONArray("lstSurveyFixtureDefects"));
				survey.setSurveyPoleDefects(element.getJSONArray("lstSurveyPoleDefects"));
				// Inserted before being added to the return list, so an insert that throws leaves
				// the list without this survey.
				helper.insertSurvey(survey);
				returnList.add(survey);
			}
			break;
		}
		// This and the next three branches read the same 23 fields into an InstallationReport and
		// differ only in the helper method that stores them. A change to the field mapping has to
		// be repeated in all four branches.
		case "UlbInstallationResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				// The "__type" value from the reply is kept verbatim on the bean.
				installationReport.set__type(element.getString("__type"));
				installationReport.setEmail(element.getString("Email"));
				installationReport.setMyProperty(element.getString("MyProperty"));
				installationReport.setUsername(element.getString("Username"));
				installationReport.setBucketNumber(element.getString("BucketNumber"));
				installationReport.setClusterId(element.getString("ClusterId"));
				installationReport.setClusterName(element.getString("ClusterName"));
				installationReport.setCustomerNumber(element.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(element.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(element.getString("GRNStatus"));
				installationReport.setInstalledQuantity(element.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(element.getString("InvoiceDate"));
				installationReport.setInvoiceId(element.getString("InvoiceId"));
				installationReport.setInvoiceNumber(element.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(element.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(element.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(element.getString("ReceivedQuantity"));
				installationReport.setStateId(element.getString("StateId"));
				installationReport.setStateName(element.getString("StateName"));
				installationReport.setULBId(element.getString("ULBId"));
				installationReport.setUlbName(element.getString("UlbName"));
				installationReport.setWattage(element.getString("Wattage"));
				// This is the only key in these report branches written in lower case ("id"), so a
				// reply using "Id" would fail here.
				installationReport.setId(element.getString("id"));
				// Entries from UlbInstallationResult go to insertUlbInstallationReport.
				helper.insertUlbInstallationReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		case "InstalledQualityResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(element.getString("__type"));
				installationReport.setEmail(element.getString("Email"));
				installationReport.setMyProperty(element.getString("MyProperty"));
				installationReport.setUsername(element.getString("Username"));
				installationReport.setBucketNumber(element.getString("BucketNumber"));
				installationReport.setClusterId(element.getString("ClusterId"));
				installationReport.setClusterName(element.getString("ClusterName"));
				installationReport.setCustomerNumber(element.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(element.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(element.getString("GRNStatus"));
				installationReport.setInstalledQuantity(element.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(element.getString("InvoiceDate"));
				installationReport.setInvoiceId(element.getString("InvoiceId"));
				installationReport.setInvoiceNumber(element.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(element.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(element.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(element.getString("ReceivedQuantity"));
				installationReport.setStateId(element.getString("StateId"));
				installationReport.setStateName(element.getString("StateName"));
				installationReport.setULBId(element.getString("ULBId"));
				installationReport.setUlbName(element.getString("UlbName"));
				installationReport.setWattage(element.getString("Wattage"));
				installationReport.setId(element.getString("id"));
				// Entries from InstalledQualityResult are stored through
				// insertBillWiseInstallationReport.
				helper.insertBillWiseInstallationReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		case "GRNResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(element.getString("__type"));
				installationReport.setEmail(element.getString("Email"));
				installationReport.setMyProperty(element.getString("MyProperty"));
				installationReport.setUsername(element.getString("Username"));
				installationReport.setBucketNumber(element.getString("BucketNumber"));
				installationReport.setClusterId(element.getString("ClusterId"));
				installationReport.setClusterName(element.getString("ClusterName"));
				installationReport.setCustomerNumber(element.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(element.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(element.getString("GRNStatus"));
				installationReport.setInstalledQuantity(element.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(element.getString("InvoiceDate"));
				installationReport.setInvoiceId(element.getString("InvoiceId"));
				installationReport.setInvoiceNumber(element.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(element.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(element.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(element.getString("ReceivedQuantity"));
				installationReport.setStateId(element.getString("StateId"));
				installationReport.setStateName(element.getString("StateName"));
				installationReport.setULBId(element.getString("ULBId"));
				installationReport.setUlbName(element.getString("UlbName"));
				installationReport.setWattage(element.getString("Wattage"));
				installationReport.setId(element.getString("id"));
				// GRNResult entries are stored through insertGrnInvoiceReport.
				helper.insertGrnInvoiceReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		case "PaymentAdviceResult": {
			for (int i = 0; i < count; i++) {
				element = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(element.getString("__type"));
				installationReport.setEmail(element.getString("Email"));
				installationReport.setMyProperty(element.getString("MyProperty"));
				installationReport.setUsername(element.getString("Username"));
				installationReport.setBucketNumber(element.getString("BucketNumber"));
				installationReport.setClusterId(element.getString("ClusterId"));
				installationReport.setClusterName(element.getString("ClusterName"));
				installationReport.setCustomerNumber(element.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(element.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(element.getString("GRNStatus"));
				installationReport.setInstalledQuantity(element.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(element.getString("InvoiceDate"));
				installationReport.setInvoiceId(element.getString("InvoiceId"));
				installationReport.setInvoiceNumber(element.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(element.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(element.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(element.getString("ReceivedQuantity"));
				installationReport.setStateId(element.getString("StateId"));
				installationReport.setStateName(element.getString("StateName"));
				installationReport.setULBId(element.getString("ULBId"));
				installationReport.setUlbName(element.getString("UlbName"));
				installationReport.setWattage(element.getString("Wattage"));
				installationReport.setId(element.getString("id"));
				// PaymentAdviceResult entries are stored through insertPaymentAdviceReport.
				helper.insertPaymentAdviceReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		// Reached for any single key not matched above. It throws before any loop runs, so nothing
		// is inserted, and the full input is placed in the message.
		default: {
			// invalid object
			throw new IllegalStateException("Invalid JSON object :\n"
					+ jsonObject.toString());
		}
		}
		// Holds the inserted beans in array order for the installation, survey and report types,
		// and is empty otherwise.
		return returnList;
	}

	/**
	 * Parses the "/Date(millis+hhmm)/" form. For "/Date(1400000000000+0530)/", start is the index
	 * of "(" and end is the index of ")" minus 5, so the substring is "1400000000000". The offset
	 * is dropped, not applied, so the milliseconds are taken as they stand. The string must end
	 * its number with a five-character offset: "/Date(1400000000000)/" would lose its last five
	 * digits and yield 14000000.
	 */
	public static Date jsonStringToDate(String jsonDate) {
		int start = jsonDate.indexOf("(");
		// The offset must be exactly a sign plus four digits for this count to land on the end of
		// the number.
		int end = jsonDate.indexOf(")") - 5; // subtract 5 characters to remove
											// the +/-hhmm offset section from
											// the number
		String millisText = jsonDate.substring(start + 1, end);
		// Throws NumberFormatException if the cut text is not a plain, optionally signed, integer.
		long millis = Long.valueOf(millisText);
		return new Date(millis);
	}

	/**
	 * Produces the form that jsonStringToDate reads back. For a Date at 1400000000000 ms it
	 * returns "/Date(1400000000000+0000)/", and parsing that strips "+0000" and gives the same
	 * milliseconds.
	 */
	public static String dateToJSONString(Date date) {
		long time = date.getTime();
		// Always writes "+0000", so the five-character cut in jsonStringToDate removes exactly the
		// offset.
		return "/Date(" + time + "+0000)/";
	}


}
