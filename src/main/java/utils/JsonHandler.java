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
 * Turns one server response into rows in the local database. A response is a single-key object
 * whose key names the result type and whose value holds a "Data" array of records.
 */
public class JsonHandler {
	Context context;

	/**
	 * The context is only handed on to a new DatabaseHelper for each save call.
	 */
	public JsonHandler(Context context) {
		this.context = context;
	}

	/**
	 * Each element of "Data" is read field by field and inserted as soon as it is built. A missing
	 * field or a value of the wrong type throws JSONException partway through the array, and the
	 * rows already inserted by this call stay inserted. An empty "Data" array inserts nothing and
	 * returns an empty list.
	 */
	public List<? extends Object> saveJsonToDB(JSONObject jsonObject)
			throws IllegalStateException, JSONException {

		// Only the installation, survey and four report types add their objects here. The lookup
		// types (states, clusters, wards, ULBs, pole, defect, arm and fixture info) are only
		// written to the database, so the caller gets an empty list for them.
		List<Object> returnList = new ArrayList<Object>();

		DatabaseHelper helper = new DatabaseHelper(context);

		// get json object type : we should receive only one type, otherwise we
		// have an alien object

		Iterator<String> keys = jsonObject.keys();

		// The keys are copied out first so they can be counted. A JSONObject does not promise any
		// key order, so with more than one key there would be no reliable way to pick the type.
		List<String> keySet = new ArrayList<String>();

		while (keys.hasNext()) {
			keySet.add(keys.next());
		}

		// Zero keys or more than one key is rejected before any database write.
		if (keySet.size() != 1) {
			throw new IllegalStateException("Invalid JSON object");
		}

		String resultType = keySet.get(0);

		JSONObject resultObject = jsonObject.getJSONObject(resultType);

		// getJSONObject and getJSONArray throw JSONException if the wrapper is not an object or
		// has no "Data" array, so a malformed response fails before any insert.
		JSONArray objArray = resultObject.getJSONArray("Data");

		int count = objArray.length();

		// This one variable holds the current array element in every case below.
		JSONObject Object;
		// store the result according to the type of data received
		switch (resultType) {
		// insert result into tables
		case "StatesResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				States states = new States();
				states.setActive(Object.getBoolean("IsActive"));
				states.setStateDescription(Object.getString("StateDescription"));
				states.setStateId(Object.getInt("StateId"));
				states.setStateName(Object.getString("StateName"));
				helper.insertState(states);
			}
			break;
		}
		case "ClustersResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				Clusters clusters = new Clusters();
				clusters.setActive(Object.getBoolean("IsActive"));
				clusters.setClusterDescription(Object.getString("ClusterDescription"));
				clusters.setClusterId(Object.getInt("ClusterId"));
				clusters.setClusterName(Object.getString("ClusterName"));
				clusters.setStateId(Object.getInt("StateId"));
				helper.insertCluster(clusters);
			}
			break;
		}
		case "WardsResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				Ward ward = new Ward();
				ward.setActive(Object.getBoolean("IsActive"));
				ward.setWardDescription(Object.getString("WardDescription"));
				ward.setWardId(Object.getInt("WardId"));
				ward.setWardName(Object.getString("WardName"));
				ward.setStateId(Object.getInt("StateId"));
				ward.setClusterId(Object.getInt("ClusterId"));
				ward.setULBId(Object.getInt("ULBId"));
				helper.insertWard(ward);
			}
			break;
		}
		case "ULBResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				ULB ulb = new ULB();
				ulb.setActive(Object.getBoolean("IsActive"));
				ulb.setULBDescription(Object.getString("ULBDescription"));
				ulb.setULBId(Object.getInt("ULBId"));
				ulb.setULBInvoiceBucketLimit(Object.getString("ULBInvoiceBucketLimit"));
				ulb.setULBName(Object.getString("ULBName"));
				ulb.setActive(Object.getBoolean("IsActive"));
				ulb.setStateId(Object.getInt("StateId"));
				ulb.setClusterId(Object.getInt("ClusterId"));
				helper.insertULB(ulb);
			}
			break;
		}
		case "PoleInfoResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				PoleInfo poleInfo = new PoleInfo();
				poleInfo.setActive(Object.getBoolean("IsActive"));
				poleInfo.setDescription(Object.getString("Description"));
				poleInfo.setPoleID(Object.getInt("Id"));
				helper.insertPoleInfo(poleInfo);
			}
			break;
		}
		case "PoleDefectsResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				PoleDefect poleDefect = new PoleDefect();
				poleDefect.setActive(Object.getBoolean("IsActive"));
				poleDefect.setDefectDescription(Object.getString("DefectDescription"));
				poleDefect.setPoleDefectId(Object.getInt("Id"));
				helper.insertPoleDefect(poleDefect);
			}
			break;
		}
		case "FixtureDefectsResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				FixtureDefect fixtureDefect = new FixtureDefect();
				fixtureDefect.setActive(Object.getBoolean("IsActive"));
				fixtureDefect.setDescription(Object.getString("Description"));
				fixtureDefect.setFixtureDefectId(Object.getInt("Id"));
				helper.insertFixtureDefect(fixtureDefect);
			}
			break;
		}
		case "ArmInfoResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				ArmInfo armInfoResult = new ArmInfo();
				armInfoResult.setActive(Object.getBoolean("IsActive"));
				armInfoResult.setDescription(Object.getString("Description"));
				armInfoResult.setArmId(Object.getInt("Id"));
				helper.insertArmInfo(armInfoResult);
			}
			break;
		}
		case "LightFixInfoResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				LightFixtureInfo lightFixtureInfo = new LightFixtureInfo();
				lightFixtureInfo.setActive(Object.getBoolean("IsActive"));
				lightFixtureInfo.setDescription(Object.getString("Description"));
				lightFixtureInfo.setLightfixtureInfoId(Object.getInt("Id"));
				helper.insertLightFixtureInfo(lightFixtureInfo);
			}
			break;
		}		
		case "InstallationListResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				// InstallationId from the record is applied with setId further down, after the -1
				// passed here.
				Installation installation = new Installation(-1);
				// On Android, getString returns numbers and booleans as their text, so id and date
				// fields stay strings however the server sends them.
				installation.setApprovedBy(Object.getString("ApprovedByUserId"));
				installation.setApprovedByName(Object.getString("ApprovedByName"));
				installation.setApprovedByUserName(Object.getString("ApprovedByUserName"));
				installation.setApprovedOn(Object.getString("ApprovedOn"));
				installation.setClamps(Object.getString("Clamps"));
				installation.setClusterId(Object.getInt("ClusterId"));
				installation.setClusterName(Object.getString("ClusterName"));
				installation.setColonyOrRoad(Object.getString("ColonyOrRoad"));
				installation.setCreatedByName(Object.getString("CreatedByName"));
				installation.setCreatedByUserName(Object.getString("CreatedByUserName"));
				installation.setCreatedDate(Object.getString("CreatedDate"));
				installation.setEarthing(Object.getString("Earthing"));
				installation.setFeederNo(Object.getString("FeederPanelNo"));
				installation.setFinalPoleNo(Object.getString("FinalPoleNo"));
				installation.setInspectionApprovedByName(Object.getString("InspectionApprovedByName"));
				installation.setInspectionApprovedBy(Object.getString("InspectionApprovedByUserId"));
				installation.setInspectionApprovedByUserName(Object.getString("InspectionApprovedByUserName"));
				installation.setInspectionApprovedOn(Object.getString("InspectionApprovedOn"));
				installation.setInspectionAttachmentAddress(Object.getString("InspectionAttachmentAddress"));
				installation.setId(Object.getInt("InstallationId"));
				installation.setInstallationImageAddress(Object.getString("InstallationImageAddress"));
				installation.setIsActive(Object.getBoolean("IsActive"));
				installation.setIsApproved(Object.getBoolean("IsApproved"));
				installation.setIsInspectionApproved(Object.getBoolean("IsInspectionApproved"));
				installation.setLEDLumSiNo(Object.getString("LEDLumSiNo"));
				installation.setLEDLumWattage(Object.getString("LEDLumWatt"));
				installation.setModifiedByName(Object.getString("ModifiedByName"));
				installation.setModifiedBy(Object.getString("ModifiedByUserId"));
				installation.setModifiedByUserName(Object.getString("ModifiedByUserName"));
				installation.setModifiedDate(Object.getString("ModifiedDate"));
				installation.setOtherAccessories(Object.getString("OtherAccessories"));
				installation.setPoleArm(Object.getString("PoleArm"));
				installation.setReferencePoleNo(Object.getString("ReferencePoleNo"));
				installation.setRemarks(Object.getString("Remarks"));
				installation.setRemovedFittingWattage(Object.getString("RemovedFittWatt"));
				installation.setStateId(Object.getInt("StateId"));
				installation.setStateName(Object.getString("StateName"));
				installation.setULBId(Object.getInt("ULBId"));
				installation.setULBName(Object.getString("ULBName"));
				installation.setWardId(Object.getInt("WardId"));
				installation.setWardNo(Object.getString("WardNo"));
				installation.setWireUsed(Object.getString("WireUsed"));
				helper.insertInstallation(installation);
				returnList.add(installation);
			}
			break;
		}		
		case "SurveyListResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				// Every survey field is kept as a string, including IsActive, IsApproved and the
				// ids, unlike the lookup types, which use getBoolean and getInt.
				Survey survey = new Survey("-1");
				survey.setAddress(Object.getString("Address"));
				survey.setAgencyContactPerson(Object.getString("AgencyContactPerson"));
				survey.setAgencyName(Object.getString("AgencyName"));
				survey.setApprovedByName(Object.getString("ApprovedByName"));
				survey.setApprovedByUserId(Object.getString("ApprovedByUserId"));
				survey.setApprovedByUserName(Object.getString("ApprovedByUserName"));
				survey.setApprovedOn(Object.getString("ApprovedOn"));
				survey.setArmInfo(Object.getString("ArmInfo"));
				survey.setArmInfoId(Object.getString("ArmInfoId"));
				survey.setArmInfoOther(Object.getString("ArmInfoOther"));
				survey.setClusterId(Object.getString("ClusterId"));
				survey.setClusterName(Object.getString("ClusterName"));
				survey.setComments(Object.getString("Comments"));
				survey.setContactPerson2(Object.getString("ContactPerson2"));
				survey.setCreatedByName(Object.getString("CreatedByName"));
				survey.setCreatedByUserId(Object.getString("CreatedByUserId"));
				survey.setCreatedByUserName(Object.getString("CreatedByUserName"));
				survey.setCreatedDate(Object.getString("CreatedDate"));
				survey.setDBroken(Object.getString("DBroken"));
				survey.setDDirty(Object.getString("DDirty"));
				survey.setDMissing(Object.getString("DMissing"));
				survey.setDefectFixtureOthers(Object.getString("DefectFixtureOthers"));
				survey.setDefectPoleOther(Object.getString("DefectPoleOther"));
				survey.setDefectsPolesId(Object.getString("DefectsPolesId"));
				survey.setDescription(Object.getString("Description"));
				survey.setFeederPanelNo(Object.getString("FeederPanelNo"));
				survey.setFixtureLightInfo(Object.getString("FixtureLightInfo"));
				survey.setFixtureLightInfoId(Object.getString("FixtureLightInfoId"));
				survey.setFixtureLightInfoOther(Object.getString("FixtureLightInfoOther"));
				survey.setHTLTDistribution(Object.getString("HTLTDistribution"));
				survey.setIsActive(Object.getString("IsActive"));
				survey.setIsApproved(Object.getString("IsApproved"));
				survey.setLocation(Object.getString("Location"));
				survey.setMaxSequence(Object.getString("MaxSequence"));
				survey.setModifiedByName(Object.getString("ModifiedByName"));
				survey.setModifiedByUserId(Object.getString("ModifiedByUserId"));
				survey.setModifiedByUserName(Object.getString("ModifiedByUserName"));
				survey.setModifiedDate(Object.getString("ModifiedDate"));
				survey.setNoDefects(Object.getString("NoDefects"));
				survey.setPoleAddress(Object.getString("PoleAddress"));
				survey.setPoleInfo(Object.getString("PoleInfo"));
				survey.setPoleInfoId(Object.getString("PoleInfoId"));
				survey.setPoleInfoOther(Object.getString("PoleInfoOther"));
				survey.setReferencePoleNo(Object.getString("ReferencePoleNo"));
				survey.setStateId(Object.getString("StateId"));
				survey.setStateName(Object.getString("StateName"));
				survey.setStayDamaged(Object.getString("StayDamaged"));
				survey.setSurveyArmSequenceId(Object.getString("SurveyArmSequenceId"));
				survey.setSurveyId(Object.getString("SurveyId"));
				survey.setSurveyedByName(Object.getString("SurveyedByName"));
				survey.setSurveyedByUserId(Object.getString("SurveyedByUserId"));
				survey.setSurveyedByUserName(Object.getString("SurveyedByUserName"));
				survey.setSurveyedDate(Object.getString("SurveyedDate"));
				survey.setSuspendedPole(Object.getString("SuspendedPole"));
				survey.setTensionPole(Object.getString("TensionPole"));
				survey.setULBContactPerson(Object.getString("ULBContactPerson"));
				survey.setULBId(Object.getString("ULBId"));
				survey.setULBName(Object.getString("ULBName"));
				survey.setWardDescription(Object.getString("WardDescription"));
				survey.setWardId(Object.getString("WardId"));
				survey.setWardNo(Object.getString("WardNo"));
				survey.setWireDangling(Object.getString("WireDangling"));
				// Both defect lists are handed over as raw JSONArrays. They are required keys, so
				// a survey record without them fails the whole call at this point.
				survey.setSurveyFixtureDefects(Object.getJSONArray("lstSurveyFixtureDefects"));
				survey.setSurveyPoleDefects(Object.getJSONArray("lstSurveyPoleDefects"));
				helper.insertSurvey(survey);
				returnList.add(survey);
			}
			break;
		}
		// This case and the three after it read exactly the same fields into InstallationReport
		// and differ only in the helper insert method. A field added to or removed from the report
		// must be changed in all four.
		case "UlbInstallationResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				// "__type" and lowercase "id" are read with these exact spellings, and getString
				// throws if either key is absent.
				installationReport.set__type(Object.getString("__type"));
				installationReport.setEmail(Object.getString("Email"));
				installationReport.setMyProperty(Object.getString("MyProperty"));
				installationReport.setUsername(Object.getString("Username"));
				installationReport.setBucketNumber(Object.getString("BucketNumber"));
				installationReport.setClusterId(Object.getString("ClusterId"));
				installationReport.setClusterName(Object.getString("ClusterName"));
				installationReport.setCustomerNumber(Object.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(Object.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(Object.getString("GRNStatus"));
				installationReport.setInstalledQuantity(Object.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(Object.getString("InvoiceDate"));
				installationReport.setInvoiceId(Object.getString("InvoiceId"));
				installationReport.setInvoiceNumber(Object.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(Object.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(Object.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(Object.getString("ReceivedQuantity"));
				installationReport.setStateId(Object.getString("StateId"));
				installationReport.setStateName(Object.getString("StateName"));
				installationReport.setULBId(Object.getString("ULBId"));
				installationReport.setUlbName(Object.getString("UlbName"));
				installationReport.setWattage(Object.getString("Wattage"));
				installationReport.setId(Object.getString("id"));
				helper.insertUlbInstallationReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		// Same parsing as UlbInstallationResult, stored through the bill-wise insert.
		case "InstalledQualityResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(Object.getString("__type"));
				installationReport.setEmail(Object.getString("Email"));
				installationReport.setMyProperty(Object.getString("MyProperty"));
				installationReport.setUsername(Object.getString("Username"));
				installationReport.setBucketNumber(Object.getString("BucketNumber"));
				installationReport.setClusterId(Object.getString("ClusterId"));
				installationReport.setClusterName(Object.getString("ClusterName"));
				installationReport.setCustomerNumber(Object.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(Object.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(Object.getString("GRNStatus"));
				installationReport.setInstalledQuantity(Object.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(Object.getString("InvoiceDate"));
				installationReport.setInvoiceId(Object.getString("InvoiceId"));
				installationReport.setInvoiceNumber(Object.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(Object.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(Object.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(Object.getString("ReceivedQuantity"));
				installationReport.setStateId(Object.getString("StateId"));
				installationReport.setStateName(Object.getString("StateName"));
				installationReport.setULBId(Object.getString("ULBId"));
				installationReport.setUlbName(Object.getString("UlbName"));
				installationReport.setWattage(Object.getString("Wattage"));
				installationReport.setId(Object.getString("id"));
				helper.insertBillWiseInstallationReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		// Same parsing as UlbInstallationResult, stored through the GRN invoice insert.
		case "GRNResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(Object.getString("__type"));
				installationReport.setEmail(Object.getString("Email"));
				installationReport.setMyProperty(Object.getString("MyProperty"));
				installationReport.setUsername(Object.getString("Username"));
				installationReport.setBucketNumber(Object.getString("BucketNumber"));
				installationReport.setClusterId(Object.getString("ClusterId"));
				installationReport.setClusterName(Object.getString("ClusterName"));
				installationReport.setCustomerNumber(Object.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(Object.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(Object.getString("GRNStatus"));
				installationReport.setInstalledQuantity(Object.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(Object.getString("InvoiceDate"));
				installationReport.setInvoiceId(Object.getString("InvoiceId"));
				installationReport.setInvoiceNumber(Object.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(Object.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(Object.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(Object.getString("ReceivedQuantity"));
				installationReport.setStateId(Object.getString("StateId"));
				installationReport.setStateName(Object.getString("StateName"));
				installationReport.setULBId(Object.getString("ULBId"));
				installationReport.setUlbName(Object.getString("UlbName"));
				installationReport.setWattage(Object.getString("Wattage"));
				installationReport.setId(Object.getString("id"));
				helper.insertGrnInvoiceReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		// Same parsing as UlbInstallationResult, stored through the payment advice insert.
		case "PaymentAdviceResult": {
			for (int i = 0; i < count; i++) {
				Object = objArray.getJSONObject(i);
				InstallationReport installationReport = new InstallationReport();
				installationReport.set__type(Object.getString("__type"));
				installationReport.setEmail(Object.getString("Email"));
				installationReport.setMyProperty(Object.getString("MyProperty"));
				installationReport.setUsername(Object.getString("Username"));
				installationReport.setBucketNumber(Object.getString("BucketNumber"));
				installationReport.setClusterId(Object.getString("ClusterId"));
				installationReport.setClusterName(Object.getString("ClusterName"));
				installationReport.setCustomerNumber(Object.getString("CustomerNumber"));
				installationReport.setDispatchedQuantity(Object.getString("DispatchedQuantity"));
				installationReport.setGRNStatus(Object.getString("GRNStatus"));
				installationReport.setInstalledQuantity(Object.getString("InstalledQuantity"));
				installationReport.setInvoiceDate(Object.getString("InvoiceDate"));
				installationReport.setInvoiceId(Object.getString("InvoiceId"));
				installationReport.setInvoiceNumber(Object.getString("InvoiceNumber"));
				installationReport.setInvoiceStatus(Object.getString("InvoiceStatus"));
				installationReport.setInvoiceStatusId(Object.getString("InvoiceStatusId"));
				installationReport.setReceivedQuantity(Object.getString("ReceivedQuantity"));
				installationReport.setStateId(Object.getString("StateId"));
				installationReport.setStateName(Object.getString("StateName"));
				installationReport.setULBId(Object.getString("ULBId"));
				installationReport.setUlbName(Object.getString("UlbName"));
				installationReport.setWattage(Object.getString("Wattage"));
				installationReport.setId(Object.getString("id"));
				helper.insertPaymentAdviceReport(installationReport);
				returnList.add(installationReport);
			}
			break;
		}
		// An unknown type fails only after the "Data" array has been found. The message carries
		// the whole response text, which can be large.
		default: {
			// invalid object
			throw new IllegalStateException("Invalid JSON object :\n"
					+ jsonObject.toString());
		}
		}
		return returnList;
	}

	/**
	 * Parses a date string of the form "/Date(<millis><sign><hhmm>)/". For
	 * "/Date(1500000000000+0000)/", "(" is at 5 and ")" at 24, so end is 19 and the text between
	 * them is "1500000000000". The offset is dropped and never applied, so the millisecond count
	 * is used as it stands.
	 */
	public static Date jsonStringToDate(String jsonDate) {
		int start = jsonDate.indexOf("(");
		// The string must carry a five-character offset right before ")". Without one, five digits
		// of the number are cut off instead. The string must also contain "(" and ")".
		int end = jsonDate.indexOf(")") - 5; // subtract 5 characters to remove
											// the +/-hhmm offset section from
											// the number
		String millisText = jsonDate.substring(start + 1, end);
		// Long.valueOf accepts a leading minus sign, so dates before 1970 parse. Text that is not
		// a number throws NumberFormatException.
		long millis = Long.valueOf(millisText);
		return new Date(millis);
	}

	/**
	 * Writes the form read by jsonStringToDate, always with a "+0000" offset. For example, time
	 * 1500000000000 gives "/Date(1500000000000+0000)/", which parses back to the same Date.
	 */
	public static String dateToJSONString(Date date) {
		long time = date.getTime();
		return "/Date(" + time + "+0000)/";
	}


}
