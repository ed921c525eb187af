/*
 * Keeps an on-device SQLite copy of surveys, installations, four invoice-style report lists and
 * the location and equipment master lists, and serves reads and writes for the rest of the app.
 * The constructor and onCreate create every table with CREATE TABLE IF NOT EXISTS, and
 * deletedAllTables drops them all and rebuilds them empty. Insert methods copy bean getters into
 * ContentValues, and readers turn SELECT * rows back into beans by column position. Status columns
 * carry rows through a lifecycle: IS_APPROVED and IS_INSPECTION_APPROVED hold 0, 1 or -1,
 * IS_ACTIVE marks soft deletes, and a negative ID or IS_SYNC_REQUIRED = '1' marks rows the sync
 * readers return. Shared state is limited to the context, used to look up the current user id, and
 * the offlineInspectionImage field that getOfflineApproveInspections fills.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import utils.CustomSharedPreferences;

/**
 * Opens the database named by QueryConstant.DATABASE_NAME at version QueryConstant.DB_VERSION
 * through SQLiteOpenHelper. Each data method fetches the writable database itself, so callers
 * never open or close anything, and each reader closes its cursor on its normal return path.
 * Readers use SELECT * and fixed column indexes, so the positions they read are tied to the column
 * order in the table definitions here and in QueryConstant. Changing any of those definitions
 * means rechecking every index that reads that table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Kept so approveOfflineSavedSurvey and approveOfflineSavedInstallation can reach
     * CustomSharedPreferences and read the UserId from the stored user details.
     */
    private Context context;

    /**
     * Filled by getOfflineApproveInspections with column 44 of the last row that call reads. When
     * no row matches, the field keeps whatever an earlier call left in it, and it starts out null.
     * Code that reads it should call that method first.
     */
    public String offlineInspectionImage;

    /**
     * Builds the helper and then opens the writable database at once, so creating a DatabaseHelper
     * already touches the disk. On a new file that open makes SQLiteOpenHelper run onCreate. The
     * statements that follow repeat every CREATE TABLE IF NOT EXISTS, so an existing file at the
     * current version that lacks one of these tables gets it here. IF NOT EXISTS never alters a
     * table that already exists, so a changed column list only takes effect on a freshly created
     * table.
     */
    public DatabaseHelper(Context context) {
        super(context, QueryConstant.DATABASE_NAME, null, QueryConstant.DB_VERSION);
        this.context = context;
        // getWritableDatabase returns the same open connection on later calls, so the statements
        // below and every method that follows share one database object.
        SQLiteDatabase base = this.getWritableDatabase();
        base.execSQL(QueryConstant.createSurveyTable);

        // mtblULBs keeps each ULB under the ID that insertULB copies from the bean, not under an
        // id generated here. SQLite accepts the REFERENCES clauses even though mtblClusters and
        // mtblStates are created later, because a foreign key target is not checked at CREATE
        // TABLE time. The constraints are checked at runtime only while foreign-key enforcement is
        // switched on for the connection. Column positions: ID 0, STATE_ID 1, CLUSTER_ID 2,
        // ULB_NAME 3. getUlbObject reads these indexes directly.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblULBs(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_ID INTEGER, " +
                "ULB_NAME TEXT, " +
                "ULB_DESCRIPTION TEXT, " +
                "ULB_INVOICE_BUCKETLIMIT INTEGER, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (CLUSTER_ID) REFERENCES mtblClusters(ID), " +
                "FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        // The eleven ward columns fill positions 0 to 10 in the joins used by getWardObject and
        // getFilterWards. The ULB columns therefore start at 11, which puts ULB_NAME at index 14.
        // Adding or removing a ward column shifts that index.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblWards(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_ID INTEGER, " +
                "ULB_ID INTEGER, " +
                "WARD_NAME TEXT, " +
                "WARD_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (ULB_ID) REFERENCES mtblULBs(ID), " +
                "FOREIGN KEY (CLUSTER_ID) REFERENCES mtblClusters(ID), " +
                "FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        // getClusterObject reads this layout by position: ID 0, STATE_ID 1, CLUSTER_NAME 2,
        // CLUSTER_DESCRIPTION 3, IS_ACTIVE 4, then the two dates and the two author columns.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblClusters(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_NAME TEXT, " +
                "CLUSTER_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        // The light fixture, pole, arm and fixture defect tables share one layout, with
        // DESCRIPTION at position 1. getLightFixture, getPoles and getArms read that position, and
        // their id readers take the ID at position 0.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblLightFixtureInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        base.execSQL("CREATE TABLE IF NOT EXISTS mtblPoleInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        base.execSQL("CREATE TABLE IF NOT EXISTS mtblArmInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        base.execSQL("CREATE TABLE IF NOT EXISTS mtblFixtureDefects(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        // Pole defects are the one lookup table with both a DEFECT label and a DEFECT_DESCRIPTION.
        // Position 1 here holds DEFECT, not a DESCRIPTION column.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblPoleDefects(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DEFECT TEXT, " +
                "DEFECT_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        // getStatesObject reads this layout by position: ID 0, STATE_NAME 1, STATE_DESCRIPTION 2,
        // IS_ACTIVE 3, then the dates and authors. getStateById selects STATE_DESCRIPTION by name
        // instead.
        base.execSQL("CREATE TABLE IF NOT EXISTS mtblStates(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_NAME TEXT, " +
                "STATE_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        // The survey, installation and four report tables take their full definitions from
        // QueryConstant. The positional reads in this class (0 to 66 for surveys, 0 to 45 for
        // installations, 0 to 22 for reports) depend on the column order set there.
        base.execSQL(QueryConstant.createInstallationTable);
        base.execSQL(QueryConstant.createUlbInstallationReportTable);
        base.execSQL(QueryConstant.createBillWiseInstallationReportTable);
        base.execSQL(QueryConstant.createGrnInvoiceReportTable);
        base.execSQL(QueryConstant.createPaymentAdviceReportTable);
    }

    /**
     * Soft-deletes a survey. The row stays, but IS_ACTIVE is set from a Boolean false, which
     * Android binds as 0. Readers that append checkActiveQuery or checkNotActiveQuery then sort it
     * away from live rows; getSyncDeleteSurveys is the one that still returns it.
     */
    public void deletedSurvey(Survey survey) {
        ContentValues values = new ContentValues();
        values.put("IS_ACTIVE", false);
        SQLiteDatabase db = this.getWritableDatabase();
        //Which row to update, based on the ID
        String selection = "ID = ?";
        // getSurveyId is a String, so it goes in as the bound selection argument unchanged. An id
        // that matches no row makes update change nothing and raise no error.
        String[] selectionArgs = { survey.getSurveyId() };
        db.update(
                QueryConstant.surveyTable,
                values,
                selection,
                selectionArgs);
    }

    /**
     * Removes the survey row for good instead of flagging it. The row then shows up in no reader,
     * including getSyncDeleteSurveys, which finds only rows that still exist with an inactive
     * flag.
     */
    public void deletedOfflineSurvey(Survey survey) {
        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "DELETE FROM " + QueryConstant.surveyTable + " WHERE ID = ? ;";
        // The id is bound, not spliced into the text. A null id becomes the text "null" through
        // String.valueOf and deletes nothing.
        db.execSQL(deleteQuery, new Object[]{String.valueOf(survey.getSurveyId())});
    }

    /**
     * Hard-deletes one installation by ID, the counterpart of deletedOfflineSurvey.
     * deleteInstallation is the soft form, which only clears IS_ACTIVE.
     */
    public void deletedOfflineInstallation(Installation installation) {
        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "DELETE FROM tblInstallations WHERE ID = ? ;";
        db.execSQL(deleteQuery, new Object[]{String.valueOf(installation.getId())});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QueryConstant.createSurveyTable);

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblULBs(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_ID INTEGER, " +
                "ULB_NAME TEXT, " +
                "ULB_DESCRIPTION TEXT, " +
                "ULB_INVOICE_BUCKETLIMIT INTEGER, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (CLUSTER_ID) REFERENCES mtblClusters(ID), " +
                "FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblWards(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_ID INTEGER, " +
                "ULB_ID INTEGER, " +
                "WARD_NAME TEXT, " +
                "WARD_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (ULB_ID) REFERENCES mtblULBs(ID), " +
                "FOREIGN KEY (CLUSTER_ID) REFERENCES mtblClusters(ID), " +
                "FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblClusters(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_ID INTEGER, " +
                "CLUSTER_NAME TEXT, " +
                "CLUSTER_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT, " +
                " FOREIGN KEY (STATE_ID) REFERENCES mtblStates(ID)" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblLightFixtureInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblPoleInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblArmInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblFixtureDefects(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblPoleDefects(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DEFECT TEXT, " +
                "DEFECT_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS mtblStates(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "STATE_NAME TEXT, " +
                "STATE_DESCRIPTION TEXT, " +
                "IS_ACTIVE TEXT, " +
                "CREATED_DATE TEXT, " +
                "MODIFIED_DATE TEXT, " +
                "CREATED_BY TEXT, " +
                "MODIFIED_BY TEXT);");

        db.execSQL(QueryConstant.createInstallationTable);
        db.execSQL(QueryConstant.createUlbInstallationReportTable);
        db.execSQL(QueryConstant.createBillWiseInstallationReportTable);
        db.execSQL(QueryConstant.createGrnInvoiceReportTable);
        db.execSQL(QueryConstant.createPaymentAdviceReportTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Drops every table this class defines and rebuilds them empty. This discards unsynced
     * surveys, installations and GRN changes along with the downloaded master data, so anything
     * pending has to be sent before this runs. IF EXISTS lets it run even when some tables were
     * never created.
     */
    public void deletedAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + QueryConstant.surveyTable);
        db.execSQL("DROP TABLE IF EXISTS mtblULBs");
        db.execSQL("DROP TABLE IF EXISTS mtblWards");
        db.execSQL("DROP TABLE IF EXISTS mtblClusters");
        db.execSQL("DROP TABLE IF EXISTS mtblLightFixtureInfo");
        db.execSQL("DROP TABLE IF EXISTS mtblPoleInfo");
        db.execSQL("DROP TABLE IF EXISTS mtblArmInfo");
        db.execSQL("DROP TABLE IF EXISTS mtblFixtureDefects");
        db.execSQL("DROP TABLE IF EXISTS mtblPoleDefects");
        db.execSQL("DROP TABLE IF EXISTS mtblStates");
        db.execSQL("DROP TABLE IF EXISTS tblInstallations");
        db.execSQL("DROP TABLE IF EXISTS " + QueryConstant.ulbInstallationReportTable);
        db.execSQL("DROP TABLE IF EXISTS " + QueryConstant.billWiseInstallationReportTable);
        db.execSQL("DROP TABLE IF EXISTS " + QueryConstant.grnInvoiceReportTable);
        db.execSQL("DROP TABLE IF EXISTS " + QueryConstant.paymentAdviceReportTable);

        // onCreate is called by hand because SQLiteOpenHelper runs it only for a new file.
        // getWritableDatabase returns the already-open connection, so the drops and the creates
        // act on the same database.
        onCreate(this.getWritableDatabase());
    }

    /**
     * Saves a survey by delete-then-insert. Any row whose ID equals the survey id is removed
     * first, so re-saving an edited survey replaces it, and a new id simply inserts. Every column
     * is rewritten from the bean, so a getter that returns null leaves that column NULL.
     * IS_SYNC_REQUIRED is not among the values, so the new row takes that column's default from
     * the table definition, whatever flag the old row carried.
     */
    public void insertSurvey(Survey survey) {
        SQLiteDatabase db = this.getWritableDatabase();

        String deleteQuery = "DELETE FROM " + QueryConstant.surveyTable + " WHERE ID = ? ;";
        db.execSQL(deleteQuery, new Object[]{String.valueOf(survey.getSurveyId())});

        ContentValues contantValues = new ContentValues();
        // ID and SURVEY_ID both receive getSurveyId. That is why approveSurvey can match on
        // SURVEY_ID and the readers can take the id from either column 0 or column 50.
        contantValues.put("ID", survey.getSurveyId());
        contantValues.put(QueryConstant.ADDRESS, survey.getAddress());
        contantValues.put(QueryConstant.AGENCY_CONTACT_PERSON, survey.getAgencyContactPerson());
        contantValues.put(QueryConstant.AGENCY_NAME, survey.getAgencyName());
        contantValues.put("APPROVED_BY_NAME", survey.getApprovedByName());
        contantValues.put("APPROVED_BY_USER_ID", survey.getApprovedByUserId());
        contantValues.put("APPROVED_BY_USER_NAME", survey.getApprovedByUserName());
        contantValues.put(QueryConstant.APPROVED_ON, survey.getApprovedOn());
        contantValues.put(QueryConstant.ARM_INFO, survey.getArmInfo());
        contantValues.put(QueryConstant.ARM_INFO_ID, survey.getArmInfoId());
        contantValues.put(QueryConstant.ARM_INFO_OTHER, survey.getArmInfoOther());
        contantValues.put("CLUSTER_ID", survey.getClusterId());
        contantValues.put("CLUSTER_NAME", survey.getClusterName());
        contantValues.put(QueryConstant.COMMENTS, survey.getComments());
        contantValues.put(QueryConstant.CONTACT_PERSON2, survey.getContactPerson2());
        contantValues.put("CREATED_BY_NAME", survey.getCreatedByName());
        contantValues.put("CREATED_BY_USER_ID", survey.getCreatedByUserId());
        contantValues.put("CREATED_BY_USER_NAME", survey.getCreatedByUserName());
        contantValues.put("CREATED_DATE", survey.getCreatedDate());
        contantValues.put(QueryConstant.D_BROKEN, survey.getDBroken());
        contantValues.put(QueryConstant.D_DIRTY, survey.getDDirty());
        contantValues.put(QueryConstant.D_MISSING, survey.getDMissing());
        contantValues.put(QueryConstant.DEFECT_FIXTURE_OTHERS, survey.getDefectFixtureOthers());
        contantValues.put(QueryConstant.DEFECT_POLE_OTHER, survey.getDefectPoleOther());
        contantValues.put(QueryConstant.DEFECTS_FIXTURE_I_D, survey.getDefectsFixtureID());
        contantValues.put(QueryConstant.DEFECTS_POLES_ID, survey.getDefectsPolesId());
        contantValues.put("DESCRIPTION", survey.getDescription());
        contantValues.put("FEEDER_PANEL_NO", survey.getFeederPanelNo());
        contantValues.put(QueryConstant.FIXTURE_LIGHT_INFO, survey.getFixtureLightInfo());
        contantValues.put(QueryConstant.FIXTURE_LIGHT_INFO_ID, survey.getFixtureLightInfoId());
        contantValues.put(QueryConstant.FIXTURE_LIGHT_INFO_OTHER, survey.getFixtureLightInfoOther());
        contantValues.put(QueryConstant.HTLT_DISTRIBUTION, survey.getHTLTDistribution());
        contantValues.put("IS_ACTIVE", survey.getIsActive());
        contantValues.put(QueryConstant.IS_APPROVED, survey.getIsApproved());
        contantValues.put(QueryConstant.LOCATION, survey.getLocation());
        contantValues.put(QueryConstant.MAX_SEQUENCE, survey.getMaxSequence());
        contantValues.put("MODIFIED_BY_NAME", survey.getModifiedByName());
        contantValues.put(QueryConstant.MODIFIED_BY_USER_I_D, survey.getModifiedByUserId());
        contantValues.put("MODIFIED_BY_USER_NAME", survey.getModifiedByUserName());
        contantValues.put("MODIFIED_DATE", survey.getModifiedDate());
        contantValues.put(QueryConstant.NO_DEFECTS, survey.getNoDefects());
        contantValues.put(QueryConstant.POLE_ADDRESS, survey.getPoleAddress());
        contantValues.put(QueryConstant.POLE_INFO, survey.getPoleInfo());
        contantValues.put(QueryConstant.POLE_INFO_ID, survey.getPoleInfoId());
        contantValues.put(QueryConstant.POLE_INFO_OTHER, survey.getPoleInfoOther());
        contantValues.put("REFERENCE_POLE_NO", survey.getReferencePoleNo());
        contantValues.put("STATE_ID", survey.getStateId());
        contantValues.put("STATE_NAME", survey.getStateName());
        contantValues.put(QueryConstant.STAY_DAMAGED, survey.getStayDamaged());
        contantValues.put(QueryConstant.SURVEY_ARM_SEQUENCE_ID, survey.getSurveyArmSequenceId());
        contantValues.put(QueryConstant.SURVEY_ID, survey.getSurveyId());
        contantValues.put(QueryConstant.SURVEYED_BY_NAME, survey.getSurveyedByName());
        contantValues.put(QueryConstant.SURVEYED_BY_USER_ID, survey.getSurveyedByUserId());
        contantValues.put(QueryConstant.SURVEYED_BY_USER_NAME, survey.getSurveyedByUserName());
        contantValues.put(QueryConstant.SURVEYED_DATE, survey.getSurveyedDate());
        contantValues.put(QueryConstant.SUSPENDED_POLE, survey.getSuspendedPole());
        contantValues.put(QueryConstant.TENSION_POLE, survey.getTensionPole());
        contantValues.put(QueryConstant.ULB_CONTACT_PERSON, survey.getULBContactPerson());
        contantValues.put("ULB_ID", survey.getULBId());
        contantValues.put("ULB_NAME", survey.getULBName());
        contantValues.put("WARD_DESCRIPTION", survey.getWardDescription());
        contantValues.put(QueryConstant.WARD_ID, survey.getWardId());
        // WARD_NAME is filled from getWardNo, and the readers load the same column (position 62)
        // back through setWardNo, so the round trip keeps the value in one bean property.
        contantValues.put("WARD_NAME", survey.getWardNo());
        contantValues.put(QueryConstant.WIRE_DANGLING, survey.getWireDangling());
        // The two defect lists are stored as the text form of their JSONArray. The readers rebuild
        // them with new JSONArray from positions 64 and 65.
        contantValues.put(QueryConstant.SURVEY_FIXTURE_DEFECTS, survey.getSurveyFixtureDefects().toString());
        contantValues.put(QueryConstant.SURVEY_POLE_DEFECTS, survey.getSurveyPoleDefects().toString());

        db.insert(QueryConstant.surveyTable, null, contantValues);
    }

    /**
     * Returns every survey row that passes checkActiveQuery, turned into Survey beans by column
     * position; an empty table yields an empty list. A defect column that is not JSON array text
     * throws JSONException out of this method, and no partial list is returned.
     */
    public List<Survey> getAllSurveys() throws JSONException {
        List<Survey> surveys = new ArrayList<>();
        // WHERE 1=1 gives the appended checkActiveQuery an existing WHERE clause to extend, so
        // that constant supplies its own connective.
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE 1=1" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        // moveToNext on a fresh cursor lands on the first row. The if therefore covers the empty
        // result, and the do-while reads each later row once.
        if (resultSet.moveToNext()) {
            do {
                // The "-1" given to the constructor is only a placeholder, since the id is set
                // from column 0 and then from column 50 below.
                final Survey survey = new Survey("-1");
                survey.setSurveyId(resultSet.getString(0));
                survey.setAddress(resultSet.getString(1));
                survey.setAgencyContactPerson(resultSet.getString(2));
                survey.setAgencyName(resultSet.getString(3));
                survey.setApprovedByName(resultSet.getString(4));
                survey.setApprovedByUserId(resultSet.getString(5));
                survey.setApprovedByUserName(resultSet.getString(6));
                survey.setApprovedOn(resultSet.getString(7));
                survey.setArmInfo(resultSet.getString(8));
                survey.setArmInfoId(resultSet.getString(9));
                survey.setArmInfoOther(resultSet.getString(10));
                survey.setClusterId(resultSet.getString(11));
                survey.setClusterName(resultSet.getString(12));
                survey.setComments(resultSet.getString(13));
                survey.setContactPerson2(resultSet.getString(14));
                survey.setCreatedByName(resultSet.getString(15));
                survey.setCreatedByUserId(resultSet.getString(16));
                survey.setCreatedByUserName(resultSet.getString(17));
                survey.setCreatedDate(resultSet.getString(18));
                survey.setDBroken(resultSet.getString(19));
                survey.setDDirty(resultSet.getString(20));
                survey.setDMissing(resultSet.getString(21));
                survey.setDefectFixtureOthers(resultSet.getString(22));
                survey.setDefectPoleOther(resultSet.getString(23));
                survey.setDefectsFixtureID(resultSet.getString(24));
                survey.setDefectsPolesId(resultSet.getString(25));
                survey.setDescription(resultSet.getString(26));
                survey.setFeederPanelNo(resultSet.getString(27));
                survey.setFixtureLightInfo(resultSet.getString(28));
                survey.setFixtureLightInfoId(resultSet.getString(29));
                survey.setFixtureLightInfoOther(resultSet.getString(30));
                survey.setHTLTDistribution(resultSet.getString(31));
                survey.setIsActive(resultSet.getString(32));
                survey.setIsApproved(resultSet.getString(33));
                survey.setLocation(resultSet.getString(34));
                survey.setMaxSequence(resultSet.getString(35));
                survey.setModifiedByName(resultSet.getString(36));
                survey.setModifiedByUserId(resultSet.getString(37));
                survey.setModifiedByUserName(resultSet.getString(38));
                survey.setModifiedDate(resultSet.getString(39));
                survey.setNoDefects(resultSet.getString(40));
                survey.setPoleAddress(resultSet.getString(41));
                survey.setPoleInfo(resultSet.getString(42));
                survey.setPoleInfoId(resultSet.getString(43));
                survey.setPoleInfoOther(resultSet.getString(44));
                survey.setReferencePoleNo(resultSet.getString(45));
                survey.setStateId(resultSet.getString(46));
                survey.setStateName(resultSet.getString(47));
                survey.setStayDamaged(resultSet.getString(48));
                survey.setSurveyArmSequenceId(resultSet.getString(49));
                // Column 50, SURVEY_ID, overwrites the id just taken from column 0. insertSurvey
                // writes the same value into both, so they differ only in rows written some other
                // way.
                survey.setSurveyId(resultSet.getString(50));
                survey.setSurveyedByName(resultSet.getString(51));
                survey.setSurveyedByUserId(resultSet.getString(52));
                survey.setSurveyedByUserName(resultSet.getString(53));
                survey.setSurveyedDate(resultSet.getString(54));
                survey.setSuspendedPole(resultSet.getString(55));
                survey.setTensionPole(resultSet.getString(56));
                survey.setULBContactPerson(resultSet.getString(57));
                survey.setULBId(resultSet.getString(58));
                survey.setULBName(resultSet.getString(59));
                survey.setWardDescription(resultSet.getString(60));
                survey.setWardId(resultSet.getString(61));
                survey.setWardNo(resultSet.getString(62));
                survey.setWireDangling(resultSet.getString(63));

                // new JSONArray throws JSONException when the stored text is not a JSON array.
                // That ends the whole read and passes the exception to the caller.
                survey.setSurveyFixtureDefects(new JSONArray(resultSet.getString(64)));
                survey.setSurveyPoleDefects(new JSONArray(resultSet.getString(65)));

                surveys.add(survey);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return surveys;
    }

    /**
     * Collects the surveys the sync path has to handle. These are rows whose ID, cast to an
     * integer, is negative, plus rows flagged IS_SYNC_REQUIRED = '1'. No active check is applied,
     * so a soft-deleted row that also meets one of these conditions appears both here and in
     * getSyncDeleteSurveys.
     */
    public List<Survey> getSyncSurveys() throws JSONException {
        List<Survey> surveys = new ArrayList<>();
        // CAST makes a text ID compare as a number. An ID of "-3" becomes -3 and is chosen because
        // -3 < 0. An ID of "12" becomes 12 and is chosen only when its sync flag is '1'.
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE CAST(ID AS INTEGER) < 0 OR " + QueryConstant.IS_SYNC_REQUIRED + " = '1';";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Survey survey = new Survey("-1");
                survey.setSurveyId(resultSet.getString(0));
                survey.setAddress(resultSet.getString(1));
                survey.setAgencyContactPerson(resultSet.getString(2));
                survey.setAgencyName(resultSet.getString(3));
                survey.setApprovedByName(resultSet.getString(4));
                survey.setApprovedByUserId(resultSet.getString(5));
                survey.setApprovedByUserName(resultSet.getString(6));
                survey.setApprovedOn(resultSet.getString(7));
                survey.setArmInfo(resultSet.getString(8));
                survey.setArmInfoId(resultSet.getString(9));
                survey.setArmInfoOther(resultSet.getString(10));
                survey.setClusterId(resultSet.getString(11));
                survey.setClusterName(resultSet.getString(12));
                survey.setComments(resultSet.getString(13));
                survey.setContactPerson2(resultSet.getString(14));
                survey.setCreatedByName(resultSet.getString(15));
                survey.setCreatedByUserId(resultSet.getString(16));
                survey.setCreatedByUserName(resultSet.getString(17));
                survey.setCreatedDate(resultSet.getString(18));
                survey.setDBroken(resultSet.getString(19));
                survey.setDDirty(resultSet.getString(20));
                survey.setDMissing(resultSet.getString(21));
                survey.setDefectFixtureOthers(resultSet.getString(22));
                survey.setDefectPoleOther(resultSet.getString(23));
                survey.setDefectsFixtureID(resultSet.getString(24));
                survey.setDefectsPolesId(resultSet.getString(25));
                survey.setDescription(resultSet.getString(26));
                survey.setFeederPanelNo(resultSet.getString(27));
                survey.setFixtureLightInfo(resultSet.getString(28));
                survey.setFixtureLightInfoId(resultSet.getString(29));
                survey.setFixtureLightInfoOther(resultSet.getString(30));
                survey.setHTLTDistribution(resultSet.getString(31));
                survey.setIsActive(resultSet.getString(32));
                survey.setIsApproved(resultSet.getString(33));
                survey.setLocation(resultSet.getString(34));
                survey.setMaxSequence(resultSet.getString(35));
                survey.setModifiedByName(resultSet.getString(36));
                survey.setModifiedByUserId(resultSet.getString(37));
                survey.setModifiedByUserName(resultSet.getString(38));
                survey.setModifiedDate(resultSet.getString(39));
                survey.setNoDefects(resultSet.getString(40));
                survey.setPoleAddress(resultSet.getString(41));
                survey.setPoleInfo(resultSet.getString(42));
                survey.setPoleInfoId(resultSet.getString(43));
                survey.setPoleInfoOther(resultSet.getString(44));
                survey.setReferencePoleNo(resultSet.getString(45));
                survey.setStateId(resultSet.getString(46));
                survey.setStateName(resultSet.getString(47));
                survey.setStayDamaged(resultSet.getString(48));
                survey.setSurveyArmSequenceId(resultSet.getString(49));
                // As in getAllSurveys, the SURVEY_ID read from column 50 is the one left in the
                // bean.
                survey.setSurveyId(resultSet.getString(50));
                survey.setSurveyedByName(resultSet.getString(51));
                survey.setSurveyedByUserId(resultSet.getString(52));
                survey.setSurveyedByUserName(resultSet.getString(53));
                survey.setSurveyedDate(resultSet.getString(54));
                survey.setSuspendedPole(resultSet.getString(55));
                survey.setTensionPole(resultSet.getString(56));
                survey.setULBContactPerson(resultSet.getString(57));
                survey.setULBId(resultSet.getString(58));
                survey.setULBName(resultSet.getString(59));
                survey.setWardDescription(resultSet.getString(60));
                survey.setWardId(resultSet.getString(61));
                survey.setWardNo(resultSet.getString(62));
                survey.setWireDangling(resultSet.getString(63));

                // A malformed defect array in any selected row aborts the whole sync list with
                // JSONException.
                survey.setSurveyFixtureDefects(new JSONArray(resultSet.getString(64)));
                survey.setSurveyPoleDefects(new JSONArray(resultSet.getString(65)));

                surveys.add(survey);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return surveys;
    }


    /**
     * Returns the surveys that checkNotActiveQuery matches, which covers those deletedSurvey
     * marked inactive. Rows removed by deletedOfflineSurvey no longer exist and never appear here.
     */
    public List<Survey> getSyncDeleteSurveys() throws JSONException {
        List<Survey> surveys = new ArrayList<>();
        // Built the same way as getAllSurveys, with the inverse constant appended after WHERE 1=1.
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE 1=1" + QueryConstant.checkNotActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Survey survey = new Survey("-1");
                survey.setSurveyId(resultSet.getString(0));
                survey.setAddress(resultSet.getString(1));
                survey.setAgencyContactPerson(resultSet.getString(2));
                survey.setAgencyName(resultSet.getString(3));
                survey.setApprovedByName(resultSet.getString(4));
                survey.setApprovedByUserId(resultSet.getString(5));
                survey.setApprovedByUserName(resultSet.getString(6));
                survey.setApprovedOn(resultSet.getString(7));
                survey.setArmInfo(resultSet.getString(8));
                survey.setArmInfoId(resultSet.getString(9));
                survey.setArmInfoOther(resultSet.getString(10));
                survey.setClusterId(resultSet.getString(11));
                survey.setClusterName(resultSet.getString(12));
                survey.setComments(resultSet.getString(13));
                survey.setContactPerson2(resultSet.getString(14));
                survey.setCreatedByName(resultSet.getString(15));
                survey.setCreatedByUserId(resultSet.getString(16));
                survey.setCreatedByUserName(resultSet.getString(17));
                survey.setCreatedDate(resultSet.getString(18));
                survey.setDBroken(resultSet.getString(19));
                survey.setDDirty(resultSet.getString(20));
                survey.setDMissing(resultSet.getString(21));
                survey.setDefectFixtureOthers(resultSet.getString(22));
                survey.setDefectPoleOther(resultSet.getString(23));
                survey.setDefectsFixtureID(resultSet.getString(24));
                survey.setDefectsPolesId(resultSet.getString(25));
                survey.setDescription(resultSet.getString(26));
                survey.setFeederPanelNo(resultSet.getString(27));
                survey.setFixtureLightInfo(resultSet.getString(28));
                survey.setFixtureLightInfoId(resultSet.getString(29));
                survey.setFixtureLightInfoOther(resultSet.getString(30));
                survey.setHTLTDistribution(resultSet.getString(31));
                survey.setIsActive(resultSet.getString(32));
                survey.setIsApproved(resultSet.getString(33));
                survey.setLocation(resultSet.getString(34));
                survey.setMaxSequence(resultSet.getString(35));
                survey.setModifiedByName(resultSet.getString(36));
                survey.setModifiedByUserId(resultSet.getString(37));
                survey.setModifiedByUserName(resultSet.getString(38));
                survey.setModifiedDate(resultSet.getString(39));
                survey.setNoDefects(resultSet.getString(40));
                survey.setPoleAddress(resultSet.getString(41));
                survey.setPoleInfo(resultSet.getString(42));
                survey.setPoleInfoId(resultSet.getString(43));
                survey.setPoleInfoOther(resultSet.getString(44));
                survey.setReferencePoleNo(resultSet.getString(45));
                survey.setStateId(resultSet.getString(46));
                survey.setStateName(resultSet.getString(47));
                survey.setStayDamaged(resultSet.getString(48));
                survey.setSurveyArmSequenceId(resultSet.getString(49));
                survey.setSurveyId(resultSet.getString(50));
                survey.setSurveyedByName(resultSet.getString(51));
                survey.setSurveyedByUserId(resultSet.getString(52));
                survey.setSurveyedByUserName(resultSet.getString(53));
                survey.setSurveyedDate(resultSet.getString(54));
                survey.setSuspendedPole(resultSet.getString(55));
                survey.setTensionPole(resultSet.getString(56));
                survey.setULBContactPerson(resultSet.getString(57));
                survey.setULBId(resultSet.getString(58));
                survey.setULBName(resultSet.getString(59));
                survey.setWardDescription(resultSet.getString(60));
                survey.setWardId(resultSet.getString(61));
                survey.setWardNo(resultSet.getString(62));
                survey.setWireDangling(resultSet.getString(63));

                survey.setSurveyFixtureDefects(new JSONArray(resultSet.getString(64)));
                survey.setSurveyPoleDefects(new JSONArray(resultSet.getString(65)));

                surveys.add(survey);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return surveys;
    }

    /**
     * Copies one ULB master record, keeping its own ID, so later surveys and installations can
     * refer to the same numbers. Nothing is deleted first. The method returns true once db.insert
     * has been called, whatever db.insert itself returned.
     */
    public boolean insertULB(ULB ulb) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", ulb.getULBId());
        contantValues.put("STATE_ID", ulb.getStateId());
        contantValues.put("CLUSTER_ID", ulb.getClusterId());
        contantValues.put("ULB_NAME", ulb.getULBName());
        contantValues.put("ULB_DESCRIPTION", ulb.getULBDescription());
        contantValues.put("ULB_INVOICE_BUCKETLIMIT", ulb.getULBInvoiceBucketLimit());
        // isActive() is a boolean, stored as 1 or 0. getUlbObject turns it back with equals("1").
        contantValues.put("IS_ACTIVE", ulb.isActive());
        contantValues.put("CREATED_DATE", ulb.getCreatedDate());
        contantValues.put("MODIFIED_DATE", ulb.getModifiedDate());
        contantValues.put("CREATED_BY", ulb.getCreatedBy());
        contantValues.put("MODIFIED_BY", ulb.getModifiedBy());
        db.insert("mtblULBs", null, contantValues);
        return true;
    }

    /**
     * Marks an installation approved with the number 1; the offline path writes -1 instead.
     * getPerformaInspections accepts only 1, and getPostInspections accepts both. The int id is
     * appended as a bare number.
     */
    public void approveInstallation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE tblInstallations SET " + QueryConstant.IS_APPROVED + " = 1 WHERE ID = " + id;
        db.execSQL(updateQuery);
    }

    /**
     * Records a GRN completed while offline. Every row with the given INVOICE_ID gets the status
     * text 'GRN Complete' and the new RECEIVED_QUANTITY. IS_SYNC_REQUIRED is set to '1', which is
     * what puts the row in getGrnInvoiceReportForOffline.
     */
    public void completeOfflineGRN(String id ,String quantity) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + QueryConstant.grnInvoiceReportTable + " SET " + QueryConstant.INVOICE_STATUS  + " = 'GRN Complete',RECEIVED_QUANTITY = ?, " + QueryConstant.IS_SYNC_REQUIRED + " = '1' WHERE INVOICE_ID = ?" ;
        // Both values are bound in order: the quantity fills the first ?, and the invoice id the
        // second. A null becomes the text "null" through String.valueOf.
        db.execSQL(updateQuery, new Object[]{String.valueOf(quantity), String.valueOf(id)});
    }

    /**
     * Makes the same status and quantity change as completeOfflineGRN but leaves IS_SYNC_REQUIRED
     * unchanged. A row completed here therefore reaches getGrnInvoiceReportForOffline only if it
     * was already flagged.
     */
    public void completeGRN(String id ,String quantity) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + QueryConstant.grnInvoiceReportTable + " SET " + QueryConstant.INVOICE_STATUS  + " = 'GRN Complete',RECEIVED_QUANTITY = ? WHERE INVOICE_ID = ?" ;
        db.execSQL(updateQuery, new Object[]{String.valueOf(quantity), String.valueOf(id)});
    }

    /**
     * Sets IS_INSPECTION_APPROVED to 1 and stores the inspection image text in
     * InspectionImagebase64Content. The row then leaves the pending lists, which require 0, and
     * shows up in getApprovedInspections.
     */
    public void approveInspection(int id, String inspectionImageBase64) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE tblInstallations SET " + QueryConstant.IS_INSPECTION_APPROVED + " = 1, InspectionImagebase64Content = ? WHERE ID = " + id;
        // The image text is bound, so its length and characters need no escaping; only the int id
        // is concatenated.
        db.execSQL(updateQuery, new Object[]{inspectionImageBase64});
    }

    /**
     * Matches on the SURVEY_ID column, not ID. insertSurvey fills both with the same value, so the
     * same row is found either way.
     */
    public void approveSurvey(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + QueryConstant.surveyTable + " SET " + QueryConstant.IS_APPROVED + " = '1' WHERE " + QueryConstant.SURVEY_ID + " = " + id;
        db.execSQL(updateQuery);
    }

    /**
     * Flags one survey so getSyncSurveys returns it even when its ID is positive. The flag is
     * reset only when insertSurvey rewrites the row without it.
     */
    public void updateSurveySyncRequired(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + QueryConstant.surveyTable + " SET " + QueryConstant.IS_SYNC_REQUIRED + " = '1' WHERE ID = " + id;
        db.execSQL(updateQuery);
    }

    /**
     * Installation counterpart of the survey flag. getSynInstallations reads it back, and
     * getInstallationById returns it from column 45.
     */
    public void updateInstallationSyncRequired(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE tblInstallations SET " + QueryConstant.IS_SYNC_REQUIRED + " = '1' WHERE ID = " + id;
        db.execSQL(updateQuery);
    }

    /**
     * Approves a stored survey and records the approver. IS_APPROVED becomes '1', and
     * APPROVED_BY_USER_ID is bound from the UserId entry of the JSON user details held by
     * CustomSharedPreferences.
     */
    public void approveOfflineSavedSurvey(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = null;
        String userId = null;
        try {
            updateQuery = "UPDATE " + QueryConstant.surveyTable + " SET " + QueryConstant.IS_APPROVED + " = '1', APPROVED_BY_USER_ID = ? " + " WHERE " + QueryConstant.SURVEY_ID + " = " + id;
            // The query text is already built before this call. If reading UserId throws, the
            // catch only prints the exception, and the update below still runs with a null bound
            // as APPROVED_BY_USER_ID.
            userId = CustomSharedPreferences.getInstance(context).getUserDetails().getString("UserId");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        db.execSQL(updateQuery, new Object[]{userId});
    }

    /**
     * Same approval for an installation, matched on ID. The same rule holds: a missing UserId
     * leaves APPROVED_BY_USER_ID NULL while the approval still goes through.
     */
    public void approveOfflineSavedInstallation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = null;
        String userId = null;
        try {
            updateQuery = "UPDATE tblInstallations SET " + QueryConstant.IS_APPROVED + " = '1', APPROVED_BY_USER_ID = ? " + " WHERE ID = " + id;
            userId = CustomSharedPreferences.getInstance(context).getUserDetails().getString("UserId");
        }
        catch ( JSONException ex) {
            ex.printStackTrace();
        }
        db.execSQL(updateQuery, new Object[]{userId});
    }

    /**
     * Lists active installations approved with 1 whose inspection is still pending at 0. Rows
     * approved offline with -1 are left out, unlike in getPostInspections. Only the installation
     * image at 43 is loaded; the inspection image at 44 is not read.
     */
    public List<Installation> getPerformaInspections() {
        List<Installation> installations = new ArrayList<>();
        // checkActiveQuery is appended straight after the last condition, so its text must start
        // with its own connective and spacing for the statement to parse.
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " = '1' AND " + QueryConstant.IS_INSPECTION_APPROVED + " = 0" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                // The ID column goes to the constructor. The getters that follow walk positions 1
                // to 43 in the installation table's defined column order.
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));

                // A flag turns true only for the text "1". An offline approval stored as -1 reads
                // as "-1" and gives false, and a NULL column gives false too. The catch keeps an
                // unexpected value in these columns from dropping the whole row.
                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                // Column 43 holds the installation image text that insertInstallation writes as
                // Imagebase64Content.
                installation.setImagebase64Content(resultSet.getString(43));

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Lists active installations approved either online (1) or offline (-1) whose inspection is
     * still pending at 0. Both the installation image at 43 and any inspection image at 44 are
     * loaded.
     */
    public List<Installation> getPostInspections() {
        List<Installation> installations = new ArrayList<>();
        // IN ('1','-1') accepts both approval paths. A row still at 0 has not been approved and
        // stays out of this list.
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " IN ('1','-1') AND " + QueryConstant.IS_INSPECTION_APPROVED + " = 0" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Same selection as getPostInspections, narrowed by a condition the caller builds. filterQuery
     * is pasted into the statement as written, so it has to be a complete SQL expression over
     * tblInstallations columns. This variant reads the sync flag at 45 and leaves the inspection
     * image unread.
     */
    public List<Installation> getPostInspectionsByFilter(String filterQuery) {
        List<Installation> installations = new ArrayList<>();
        // Example: a filterQuery of "ULB_ID = 4" makes the statement end with the active check
        // followed by "and ULB_ID = 4;".
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " IN ('1','-1') AND " + QueryConstant.IS_INSPECTION_APPROVED + " = 0" + QueryConstant.checkActiveQuery + "and " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                // Column 45 is the sync flag position, the same one getInstallationById reads and
                // updateInstallationSyncRequired sets to '1'.
                installation.setIsSyncRequired(resultSet.getString(45));

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Returns active installations whose inspection was approved online (1) or offline (-1),
     * narrowed by filterQuery. It puts no condition on IS_APPROVED and loads both images and the
     * sync flag.
     */
    public List<Installation> getApprovedInspectionsByFilter(String filterQuery) {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_INSPECTION_APPROVED + " IN ('1','-1')" + QueryConstant.checkActiveQuery + "and " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));
                installation.setIsSyncRequired(resultSet.getString(45));

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Unfiltered form of getApprovedInspectionsByFilter. It loads both images but not the sync
     * flag, so isSyncRequired keeps the bean's default.
     */
    public List<Installation> getApprovedInspections() {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_INSPECTION_APPROVED + " IN ('1','-1')" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Appends one row from an InstallationReport. The same bean type and column set also feed the
     * bill-wise, GRN and payment advice tables; only the target table differs. Unlike
     * insertSurvey, nothing is deleted first.
     */
    public void insertUlbInstallationReport(InstallationReport ulbInstallationReport) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        // The type marker, email, MyProperty and user name are stored with the report fields, and
        // the reader restores them from positions 0 to 3.
        contantValues.put(QueryConstant.TYPE, ulbInstallationReport.get__type());
        contantValues.put("EMAIL_ID", ulbInstallationReport.getEmail());
        contantValues.put(QueryConstant.MY_PROPERTY, ulbInstallationReport.getMyProperty());
        contantValues.put(QueryConstant.USER_NAME, ulbInstallationReport.getUsername());
        contantValues.put(QueryConstant.BUCKET_NUMBER, ulbInstallationReport.getBucketNumber());
        contantValues.put("CLUSTER_ID", ulbInstallationReport.getClusterId());
        contantValues.put("CLUSTER_NAME", ulbInstallationReport.getClusterName());
        contantValues.put("CUSTOMER_NUMBER", ulbInstallationReport.getCustomerNumber());
        contantValues.put("DISPATCHED_QUANTITY", ulbInstallationReport.getDispatchedQuantity());
        contantValues.put(QueryConstant.GRN_STATUS, ulbInstallationReport.getGRNStatus());
        contantValues.put(QueryConstant.INSTALLED_QUANTITY, ulbInstallationReport.getInstalledQuantity());
        contantValues.put("INVOICE_DATE", ulbInstallationReport.getInvoiceDate());
        contantValues.put("INVOICE_ID", ulbInstallationReport.getInvoiceId());
        contantValues.put("INVOICE_NUMBER", ulbInstallationReport.getInvoiceNumber());
        contantValues.put(QueryConstant.INVOICE_STATUS, ulbInstallationReport.getInvoiceStatus());
        contantValues.put("INVOICE_STATUS_ID", ulbInstallationReport.getInvoiceStatusId());
        contantValues.put("RECEIVED_QUANTITY", ulbInstallationReport.getReceivedQuantity());
        contantValues.put("STATE_ID", ulbInstallationReport.getStateId());
        contantValues.put("STATE_NAME", ulbInstallationReport.getStateName());
        contantValues.put("ULB_ID", ulbInstallationReport.getULBId());
        contantValues.put("ULB_NAME", ulbInstallationReport.getUlbName());
        contantValues.put("WATTAGE", ulbInstallationReport.getWattage());
        // ID is put last, and the readers take it from position 22. The two agree only while the
        // table definition also lists ID as its final column.
        contantValues.put("ID", ulbInstallationReport.getId());

        db.insert(QueryConstant.ulbInstallationReportTable, null, contantValues);
    }

    /**
     * Reads every stored ULB installation report row back into beans by position, with no active
     * or sync filter. An empty table returns an empty list.
     */
    public List<InstallationReport> getUlbInstallationReport() {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.ulbInstallationReportTable + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * filterQuery becomes the entire WHERE clause. For example, "ULB_ID = '5'" yields SELECT *
     * FROM the ULB report table WHERE ULB_ID = '5';, so the caller owns the whole condition,
     * including its quoting.
     */
    public List<InstallationReport> getUlbInstallationReportByFilter(String filterQuery) {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.ulbInstallationReportTable + " WHERE " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Bill-wise report insert. It uses the same column mapping as insertUlbInstallationReport, so
     * its reader expects the same positions 0 to 22.
     */
    public void insertBillWiseInstallationReport(InstallationReport billWiseInstallationReport) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put(QueryConstant.TYPE, billWiseInstallationReport.get__type());
        contantValues.put("EMAIL_ID", billWiseInstallationReport.getEmail());
        contantValues.put(QueryConstant.MY_PROPERTY, billWiseInstallationReport.getMyProperty());
        contantValues.put(QueryConstant.USER_NAME, billWiseInstallationReport.getUsername());
        contantValues.put(QueryConstant.BUCKET_NUMBER, billWiseInstallationReport.getBucketNumber());
        contantValues.put("CLUSTER_ID", billWiseInstallationReport.getClusterId());
        contantValues.put("CLUSTER_NAME", billWiseInstallationReport.getClusterName());
        contantValues.put("CUSTOMER_NUMBER", billWiseInstallationReport.getCustomerNumber());
        contantValues.put("DISPATCHED_QUANTITY", billWiseInstallationReport.getDispatchedQuantity());
        contantValues.put(QueryConstant.GRN_STATUS, billWiseInstallationReport.getGRNStatus());
        contantValues.put(QueryConstant.INSTALLED_QUANTITY, billWiseInstallationReport.getInstalledQuantity());
        contantValues.put("INVOICE_DATE", billWiseInstallationReport.getInvoiceDate());
        contantValues.put("INVOICE_ID", billWiseInstallationReport.getInvoiceId());
        contantValues.put("INVOICE_NUMBER", billWiseInstallationReport.getInvoiceNumber());
        contantValues.put(QueryConstant.INVOICE_STATUS, billWiseInstallationReport.getInvoiceStatus());
        contantValues.put("INVOICE_STATUS_ID", billWiseInstallationReport.getInvoiceStatusId());
        contantValues.put("RECEIVED_QUANTITY", billWiseInstallationReport.getReceivedQuantity());
        contantValues.put("STATE_ID", billWiseInstallationReport.getStateId());
        contantValues.put("STATE_NAME", billWiseInstallationReport.getStateName());
        contantValues.put("ULB_ID", billWiseInstallationReport.getULBId());
        contantValues.put("ULB_NAME", billWiseInstallationReport.getUlbName());
        contantValues.put("WATTAGE", billWiseInstallationReport.getWattage());
        contantValues.put("ID", billWiseInstallationReport.getId());

        db.insert(QueryConstant.billWiseInstallationReportTable, null, contantValues);
    }

    /**
     * Returns all bill-wise report rows in stored order, with no filter.
     */
    public List<InstallationReport> getBillWiseInstallationReport() {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.billWiseInstallationReportTable + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Bill-wise rows matching a caller-built WHERE condition, which is pasted in unchanged.
     */
    public List<InstallationReport> getBillWiseInstallationReportByFilter(String filterQuery) {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.billWiseInstallationReportTable + " WHERE " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * GRN invoice report insert. This table is also updated in place by completeGRN and
     * completeOfflineGRN, which find rows by INVOICE_ID rather than ID.
     */
    public void insertGrnInvoiceReport(InstallationReport grnInvoiceReport) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put(QueryConstant.TYPE, grnInvoiceReport.get__type());
        contantValues.put("EMAIL_ID", grnInvoiceReport.getEmail());
        contantValues.put(QueryConstant.MY_PROPERTY, grnInvoiceReport.getMyProperty());
        contantValues.put(QueryConstant.USER_NAME, grnInvoiceReport.getUsername());
        contantValues.put(QueryConstant.BUCKET_NUMBER, grnInvoiceReport.getBucketNumber());
        contantValues.put("CLUSTER_ID", grnInvoiceReport.getClusterId());
        contantValues.put("CLUSTER_NAME", grnInvoiceReport.getClusterName());
        contantValues.put("CUSTOMER_NUMBER", grnInvoiceReport.getCustomerNumber());
        contantValues.put("DISPATCHED_QUANTITY", grnInvoiceReport.getDispatchedQuantity());
        contantValues.put(QueryConstant.GRN_STATUS, grnInvoiceReport.getGRNStatus());
        contantValues.put(QueryConstant.INSTALLED_QUANTITY, grnInvoiceReport.getInstalledQuantity());
        contantValues.put("INVOICE_DATE", grnInvoiceReport.getInvoiceDate());
        contantValues.put("INVOICE_ID", grnInvoiceReport.getInvoiceId());
        contantValues.put("INVOICE_NUMBER", grnInvoiceReport.getInvoiceNumber());
        contantValues.put(QueryConstant.INVOICE_STATUS, grnInvoiceReport.getInvoiceStatus());
        contantValues.put("INVOICE_STATUS_ID", grnInvoiceReport.getInvoiceStatusId());
        contantValues.put("RECEIVED_QUANTITY", grnInvoiceReport.getReceivedQuantity());
        contantValues.put("STATE_ID", grnInvoiceReport.getStateId());
        contantValues.put("STATE_NAME", grnInvoiceReport.getStateName());
        contantValues.put("ULB_ID", grnInvoiceReport.getULBId());
        contantValues.put("ULB_NAME", grnInvoiceReport.getUlbName());
        contantValues.put("WATTAGE", grnInvoiceReport.getWattage());
        contantValues.put("ID", grnInvoiceReport.getId());

        db.insert(QueryConstant.grnInvoiceReportTable, null, contantValues);
    }

    /**
     * Returns every GRN invoice row, whatever its sync flag.
     */
    public List<InstallationReport> getGrnInvoiceReport() {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.grnInvoiceReportTable + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Returns only GRN rows flagged IS_SYNC_REQUIRED = '1', which completeOfflineGRN sets.
     * completeGRN leaves the flag alone, so those completions are not listed here.
     */
    public List<InstallationReport> getGrnInvoiceReportForOffline() {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.grnInvoiceReportTable + " WHERE "+ QueryConstant.IS_SYNC_REQUIRED +" = '1' ;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * GRN rows matching a caller-built WHERE condition, without the sync restriction of
     * getGrnInvoiceReportForOffline.
     */
    public List<InstallationReport> getGrnInvoiceReportByFilter(String filterQuery) {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.grnInvoiceReportTable + " WHERE " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Payment advice report insert, using the same mapping as the other three report tables.
     */
    public void insertPaymentAdviceReport(InstallationReport paymentAdviceReport) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put(QueryConstant.TYPE, paymentAdviceReport.get__type());
        contantValues.put("EMAIL_ID", paymentAdviceReport.getEmail());
        contantValues.put(QueryConstant.MY_PROPERTY, paymentAdviceReport.getMyProperty());
        contantValues.put(QueryConstant.USER_NAME, paymentAdviceReport.getUsername());
        contantValues.put(QueryConstant.BUCKET_NUMBER, paymentAdviceReport.getBucketNumber());
        contantValues.put("CLUSTER_ID", paymentAdviceReport.getClusterId());
        contantValues.put("CLUSTER_NAME", paymentAdviceReport.getClusterName());
        contantValues.put("CUSTOMER_NUMBER", paymentAdviceReport.getCustomerNumber());
        contantValues.put("DISPATCHED_QUANTITY", paymentAdviceReport.getDispatchedQuantity());
        contantValues.put(QueryConstant.GRN_STATUS, paymentAdviceReport.getGRNStatus());
        contantValues.put(QueryConstant.INSTALLED_QUANTITY, paymentAdviceReport.getInstalledQuantity());
        contantValues.put("INVOICE_DATE", paymentAdviceReport.getInvoiceDate());
        contantValues.put("INVOICE_ID", paymentAdviceReport.getInvoiceId());
        contantValues.put("INVOICE_NUMBER", paymentAdviceReport.getInvoiceNumber());
        contantValues.put(QueryConstant.INVOICE_STATUS, paymentAdviceReport.getInvoiceStatus());
        contantValues.put("INVOICE_STATUS_ID", paymentAdviceReport.getInvoiceStatusId());
        contantValues.put("RECEIVED_QUANTITY", paymentAdviceReport.getReceivedQuantity());
        contantValues.put("STATE_ID", paymentAdviceReport.getStateId());
        contantValues.put("STATE_NAME", paymentAdviceReport.getStateName());
        contantValues.put("ULB_ID", paymentAdviceReport.getULBId());
        contantValues.put("ULB_NAME", paymentAdviceReport.getUlbName());
        contantValues.put("WATTAGE", paymentAdviceReport.getWattage());
        contantValues.put("ID", paymentAdviceReport.getId());

        db.insert(QueryConstant.paymentAdviceReportTable, null, contantValues);
    }

    /**
     * Returns every payment advice row, mapped by the shared report positions.
     */
    public List<InstallationReport> getPaymentAdviceReport() {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.paymentAdviceReportTable + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Payment advice rows matching a caller-built WHERE condition, pasted in as written.
     */
    public List<InstallationReport> getPaymentAdviceReportByFilter(String filterQuery) {
        List<InstallationReport> installationReports = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.paymentAdviceReportTable + " WHERE " + filterQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final InstallationReport installationReport = new InstallationReport();
                installationReport.set__type(resultSet.getString(0));
                installationReport.setEmail(resultSet.getString(1));
                installationReport.setMyProperty(resultSet.getString(2));
                installationReport.setUsername(resultSet.getString(3));
                installationReport.setBucketNumber(resultSet.getString(4));
                installationReport.setClusterId(resultSet.getString(5));
                installationReport.setClusterName(resultSet.getString(6));
                installationReport.setCustomerNumber(resultSet.getString(7));
                installationReport.setDispatchedQuantity(resultSet.getString(8));
                installationReport.setGRNStatus(resultSet.getString(9));
                installationReport.setInstalledQuantity(resultSet.getString(10));
                installationReport.setInvoiceDate(resultSet.getString(11));
                installationReport.setInvoiceId(resultSet.getString(12));
                installationReport.setInvoiceNumber(resultSet.getString(13));
                installationReport.setInvoiceStatus(resultSet.getString(14));
                installationReport.setInvoiceStatusId(resultSet.getString(15));
                installationReport.setReceivedQuantity(resultSet.getString(16));
                installationReport.setStateId(resultSet.getString(17));
                installationReport.setStateName(resultSet.getString(18));
                installationReport.setULBId(resultSet.getString(19));
                installationReport.setUlbName(resultSet.getString(20));
                installationReport.setWattage(resultSet.getString(21));
                installationReport.setId(resultSet.getString(22));

                installationReports.add(installationReport);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installationReports;
    }

    /**
     * Saves an installation. For any id other than -1, the row with that ID is deleted first, so
     * the insert replaces it. An id of -1 skips the delete and inserts with ID -1. That value is
     * negative after CAST, so getSynInstallations picks the row up.
     */
    public void insertInstallation(Installation installation) {
        SQLiteDatabase db = this.getWritableDatabase();
        if(installation.getId() != -1){
            String deleteQuery = "DELETE FROM tblInstallations WHERE ID = ? ;";
            db.execSQL(deleteQuery, new Object[]{String.valueOf(installation.getId())});
        }
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", installation.getId());
        contantValues.put("APPROVED_BY_NAME", installation.getApprovedByName());
        contantValues.put("APPROVED_BY_USER_ID", installation.getApprovedBy());
        contantValues.put("APPROVED_BY_USER_NAME", installation.getApprovedByUserName());
        contantValues.put(QueryConstant.APPROVED_ON, installation.getApprovedOn());
        contantValues.put(QueryConstant.CLAMPS, installation.getClamps());
        contantValues.put("CLUSTER_ID", installation.getClusterId());
        contantValues.put("CLUSTER_NAME", installation.getClusterName());
        contantValues.put(QueryConstant.COLONY_OR_ROAD, installation.getColonyOrRoad());
        contantValues.put("CREATED_BY_NAME", installation.getCreatedByName());
        contantValues.put("CREATED_BY_USER_ID", installation.getCreatedBy());
        contantValues.put("CREATED_BY_USER_NAME", installation.getCreatedByUserName());
        contantValues.put("CREATED_DATE", installation.getCreatedDate());
        contantValues.put(QueryConstant.EARTHING, installation.getEarthing());
        contantValues.put("FEEDER_PANEL_NO", installation.getFeederNo());
        contantValues.put("FINAL_POLE_NO", installation.getFinalPoleNo());
        contantValues.put("INSPECTION_APPROVED_BY_NAME", installation.getInspectionApprovedByName());
        contantValues.put("INSPECTION_APPROVED_BY_USER_ID", installation.getInspectionApprovedBy());
        contantValues.put("INSPECTION_APPROVED_BY_USER_NAME", installation.getInspectionApprovedByUserName());
        contantValues.put(QueryConstant.INSPECTION_APPROVED_ON, installation.getInspectionApprovedOn());
        contantValues.put(QueryConstant.INSPECTION_ATTACHMENT_ADDRESS, installation.getInspectionAttachmentAddress());
        contantValues.put(QueryConstant.INSTALLATION_IMAGE_ADDRESS, installation.getInstallationImageAddress());
        // The three flags are Java booleans written as 1 or 0. Readers restore them with
        // "1".equals, and the approve methods later overwrite IS_APPROVED or
        // IS_INSPECTION_APPROVED with 1 or -1.
        contantValues.put("IS_ACTIVE", installation.isActive());
        contantValues.put(QueryConstant.IS_APPROVED, installation.isApproved());
        contantValues.put(QueryConstant.IS_INSPECTION_APPROVED, installation.isInspectionApproved());
        contantValues.put(QueryConstant.LED_LUM_SI_NO, installation.getLEDLumSiNo());
        contantValues.put(QueryConstant.LED_LUM_WATTAGE, installation.getLEDLumWattage());
        contantValues.put("MODIFIED_BY_NAME", installation.getModifiedByName());
        contantValues.put("MODIFIED_BY_USER_ID", installation.getModifiedBy());
        contantValues.put("MODIFIED_BY_USER_NAME", installation.getModifiedByUserName());
        contantValues.put("MODIFIED_DATE", installation.getModifiedDate());
        contantValues.put(QueryConstant.OTHER_ACCESSORIES, installation.getOtherAccessories());
        contantValues.put(QueryConstant.POLE_ARM, installation.getPoleArm());
        contantValues.put("REFERENCE_POLE_NO", installation.getReferencePoleNo());
        contantValues.put("REMARKS", installation.getRemarks());
        contantValues.put(QueryConstant.REMOVED_FITTING_WATTAGE, installation.getRemovedFittingWattage());
        contantValues.put("STATE_ID", installation.getStateId());
        contantValues.put("STATE_NAME", installation.getStateName());
        contantValues.put("ULB_ID", installation.getULBId());
        contantValues.put("ULB_NAME", installation.getULBName());
        contantValues.put(QueryConstant.WARD_ID, installation.getWardId());
        contantValues.put("WARD_NAME", installation.getWardNo());
        contantValues.put(QueryConstant.WIRE_USED, installation.getWireUsed());
        // Only the installation image is written here. The inspection image and the sync flag take
        // their column defaults until approveInspection, approveOfflineInspection or
        // updateInstallationSyncRequired fill them.
        contantValues.put("Imagebase64Content", installation.getImagebase64Content());

        db.insert("tblInstallations", null, contantValues);
    }
    /**
     * Copies a ward master record with its own ID and its state, cluster and ULB ids. Those ids
     * are what the IN filters in getWardObject and the equality filters in getWards match against.
     * It returns true once the insert call has run.
     */
    public boolean insertWard(Ward ward) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", ward.getWardId());
        contantValues.put("STATE_ID", ward.getStateId());
        contantValues.put("CLUSTER_ID", ward.getClusterId());
        contantValues.put("ULB_ID", ward.getULBId());
        contantValues.put("WARD_NAME", ward.getWardName());
        contantValues.put("WARD_DESCRIPTION", ward.getWardDescription());
        contantValues.put("IS_ACTIVE", ward.isActive());
        contantValues.put("CREATED_DATE", ward.getCreatedDate());
        contantValues.put("MODIFIED_DATE", ward.getModifiedDate());
        contantValues.put("CREATED_BY", ward.getCreatedBy());
        contantValues.put("MODIFIED_BY", ward.getModifiedBy());
        db.insert("mtblWards", null, contantValues);
        return true;
    }
    /**
     * Copies a cluster record with its own ID and STATE_ID. getClusterObject and getClusters
     * filter on that STATE_ID.
     */
    public boolean insertCluster(Clusters cluster) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", cluster.getClusterId());
        contantValues.put("STATE_ID", cluster.getStateId());
        contantValues.put("CLUSTER_NAME", cluster.getClusterName());
        contantValues.put("CLUSTER_DESCRIPTION", cluster.getClusterDescription());
        contantValues.put("IS_ACTIVE", cluster.isActive());
        contantValues.put("CREATED_DATE", cluster.getCreatedDate());
        contantValues.put("MODIFIED_DATE", cluster.getModifiedDate());
        contantValues.put("CREATED_BY", cluster.getCreatedBy());
        contantValues.put("MODIFIED_BY", cluster.getModifiedBy());
        db.insert("mtblClusters", null, contantValues);
        return true;
    }
    /**
     * Stores a light fixture option. Its DESCRIPTION becomes the text getLightFixture lists, and
     * its ID is what getLightFixtureId lists at the same index.
     */
    public boolean insertLightFixtureInfo(LightFixtureInfo lfi) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", lfi.getLightfixtureInfoId());
        contantValues.put("DESCRIPTION", lfi.getDescription());
        contantValues.put("IS_ACTIVE", lfi.isActive());
        contantValues.put("CREATED_DATE", lfi.getCreatedDate());
        contantValues.put("MODIFIED_DATE", lfi.getModifiedDate());
        contantValues.put("CREATED_BY", lfi.getCreatedBy());
        contantValues.put("MODIFIED_BY", lfi.getModifiedBy());
        db.insert("mtblLightFixtureInfo", null, contantValues);
        return true;
    }
    /**
     * Stores a pole option, listed by getPoles and getPoleId.
     */
    public boolean insertPoleInfo(PoleInfo poleInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", poleInfo.getPoleID());
        contantValues.put("DESCRIPTION", poleInfo.getDescription());
        contantValues.put("IS_ACTIVE", poleInfo.isActive());
        contantValues.put("CREATED_DATE", poleInfo.getCreatedDate());
        contantValues.put("MODIFIED_DATE", poleInfo.getModifiedDate());
        contantValues.put("CREATED_BY", poleInfo.getCreatedBy());
        contantValues.put("MODIFIED_BY", poleInfo.getModifiedBy());
        db.insert("mtblPoleInfo", null, contantValues);
        return true;
    }
    /**
     * Stores an arm option, listed by getArms and getArmId.
     */
    public boolean insertArmInfo(ArmInfo armInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", armInfo.getArmId());
        contantValues.put("DESCRIPTION", armInfo.getDescription());
        contantValues.put("IS_ACTIVE", armInfo.isActive());
        contantValues.put("CREATED_DATE", armInfo.getCreatedDate());
        contantValues.put("MODIFIED_DATE", armInfo.getModifiedDate());
        contantValues.put("CREATED_BY", armInfo.getCreatedBy());
        contantValues.put("MODIFIED_BY", armInfo.getModifiedBy());
        db.insert("mtblArmInfo", null, contantValues);
        return true;
    }
    /**
     * Stores a fixture defect option under its own ID, using the shared lookup layout.
     */
    public boolean insertFixtureDefect(FixtureDefect fd) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", fd.getFixtureDefectId());
        contantValues.put("DESCRIPTION", fd.getDescription());
        contantValues.put("IS_ACTIVE", fd.isActive());
        contantValues.put("CREATED_DATE", fd.getCreatedDate());
        contantValues.put("MODIFIED_DATE", fd.getModifiedDate());
        contantValues.put("CREATED_BY", fd.getCreatedBy());
        contantValues.put("MODIFIED_BY", fd.getModifiedBy());
        db.insert("mtblFixtureDefects", null, contantValues);
        return true;
    }
    /**
     * Stores a pole defect, keeping the DEFECT label and its DEFECT_DESCRIPTION in separate
     * columns.
     */
    public boolean insertPoleDefect(PoleDefect poleDefect) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", poleDefect.getPoleDefectId());
        contantValues.put("DEFECT", poleDefect.getDefect());
        contantValues.put("DEFECT_DESCRIPTION", poleDefect.getDefectDescription());
        contantValues.put("IS_ACTIVE", poleDefect.isActive());
        contantValues.put("CREATED_DATE", poleDefect.getCreatedDate());
        contantValues.put("MODIFIED_DATE", poleDefect.getModifiedDate());
        contantValues.put("CREATED_BY", poleDefect.getCreatedBy());
        contantValues.put("MODIFIED_BY", poleDefect.getModifiedBy());
        db.insert("mtblPoleDefects", null, contantValues);
        return true;
    }
    /**
     * Stores a state with its own ID. The name lookups getStateId and getStateIdByName find it
     * through STATE_NAME.
     */
    public boolean insertState(States state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contantValues = new ContentValues();
        contantValues.put("ID", state.getStateId());
        contantValues.put("STATE_NAME", state.getStateName());
        contantValues.put("STATE_DESCRIPTION", state.getStateDescription());
        contantValues.put("IS_ACTIVE", state.isActive());
        contantValues.put("CREATED_DATE", state.getCreatedDate());
        contantValues.put("MODIFIED_DATE", state.getModifiedDate());
        contantValues.put("CREATED_BY", state.getCreatedBy());
        contantValues.put("MODIFIED_BY", state.getModifiedBy());
        db.insert("mtblStates", null, contantValues);
        return true;
    }
    /**
     * Returns the STATE_NAME of each state row, with no active filter. getStateIds runs the same
     * unsorted SELECT, so the two lists pair up by index as long as SQLite returns the rows in the
     * same order each time.
     */
    public List<String> getStates() {
        List<String> states = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblStates;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final States state = new States();
                state.setStateName(resultSet.getString(1));
                String statename = state.getStateName();
                states.add(statename);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return states;
    }
    /**
     * Builds full States beans. IS_ACTIVE is read as text, and only "1" counts as active, so a
     * state inserted with true is active and one inserted with false is not.
     */
    public List<States> getStatesObject() {
        List<States> states = new ArrayList<States>();
        String selectQuery = "SELECT * FROM mtblStates;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final States state = new States();
                state.setStateId(resultSet.getInt(0));
                state.setStateName(resultSet.getString(1));
                state.setStateDescription(resultSet.getString(2));
                state.setActive(resultSet.getString(3).equals("1") ? true : false);
                state.setCreatedDate(resultSet.getString(4));
                state.setModifiedDate(resultSet.getString(5));
                state.setCreatedBy(resultSet.getString(6));
                state.setModifiedBy(resultSet.getString(7));

                states.add(state);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return states;
    }
    /**
     * stateId is a comma-separated id list spliced into IN (...), and it filters only when longer
     * than two characters. Example: "1,2" has three characters and gives WHERE STATE_ID IN (1,2),
     * while "7" or "12" leaves no WHERE and returns every cluster.
     */
    public List<Clusters> getClusterObject(String stateId) {

        String wherequery = "";

        if(stateId.length() > 2){
            wherequery = " WHERE STATE_ID IN (" + stateId + ") ";
        }
        List<Clusters> clusters = new ArrayList<Clusters>();
        String selectQuery = "SELECT * FROM mtblClusters" + wherequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Clusters cluster = new Clusters();
                cluster.setClusterId(resultSet.getInt(0));
                cluster.setStateId(resultSet.getInt(1));
                cluster.setClusterName(resultSet.getString(2));
                cluster.setClusterDescription(resultSet.getString(3));
                cluster.setActive(resultSet.getString(4).equals("1") ? true : false);
                cluster.setCreatedDate(resultSet.getString(5));
                cluster.setModifiedDate(resultSet.getString(6));
                cluster.setCreatedBy(resultSet.getString(7));
                cluster.setModifiedBy(resultSet.getString(8));

                clusters.add(cluster);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return clusters;
    }
    /**
     * Filters ULBs by state and cluster id lists, using the same longer-than-two-characters rule
     * for each. Example: stateId "1,2" with clusterId "" filters on STATE_ID only; "" with "3,4"
     * filters on CLUSTER_ID only; both long filter on both. When both are two characters or fewer,
     * every ULB is returned.
     */
    public List<ULB> getUlbObject(String stateId, String clusterId) {

        String wherequery = "";

        if(stateId.length() > 2 && clusterId.length() <= 2) {
            wherequery = " WHERE STATE_ID IN (" + stateId + ") ";
        }
        else if(stateId.length() <= 2 && clusterId.length() > 2){
            wherequery = " WHERE CLUSTER_ID IN (" + clusterId + ") ";
        }
        else if(stateId.length() > 2 && clusterId.length() > 2){
            wherequery = " WHERE STATE_ID IN (" + stateId + ") AND CLUSTER_ID IN (" + clusterId + ") ";
        }
        List<ULB> ulbs = new ArrayList<ULB>();
        String selectQuery = "SELECT * FROM mtblULBs" + wherequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final ULB ulb = new ULB();
                ulb.setULBId(resultSet.getInt(0));
                ulb.setStateId(resultSet.getInt(1));
                ulb.setClusterId(resultSet.getInt(2));
                ulb.setULBName(resultSet.getString(3));
                ulb.setULBDescription(resultSet.getString(4));
                ulb.setULBInvoiceBucketLimit(resultSet.getString(5));
                ulb.setActive(resultSet.getString(6).equals("1") ? true : false);
                ulb.setCreatedDate(resultSet.getString(7));
                ulb.setModifiedDate(resultSet.getString(8));
                ulb.setCreatedBy(resultSet.getString(9));
                ulb.setModifiedBy(resultSet.getString(10));

                ulbs.add(ulb);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return ulbs;
    }
    /**
     * Returns wards joined to their ULB and filters the join by state, cluster and ULB id lists.
     * Each list counts only when it is longer than two characters. The ward name of each bean is
     * replaced by "ULB name - ward name".
     */
    public List<Ward> getWardObject(String stateId, String clusterId, String ulbId) {
        String wherequery = "";

        // The branches are tried in order. Only the combinations listed get a filter; when all
        // three lists are short, every joined ward is returned.
        if(stateId.length() > 2 && clusterId.length() <= 2 && ulbId.length() <= 2) {
            wherequery = " AND mtblWards.STATE_ID IN (" + stateId + ") ";
        }
        else if(stateId.length() <= 2 && clusterId.length() > 2 && ulbId.length() <= 2){
            wherequery = " AND mtblWards.CLUSTER_ID IN (" + clusterId + ") ";
        }
        else if(stateId.length() > 2 && clusterId.length() > 2 && ulbId.length() <= 2){
            wherequery = " AND mtblWards.STATE_ID IN (" + stateId + ") AND mtblWards.CLUSTER_ID IN (" + clusterId + ") ";
        }
        else if(stateId.length() > 2 && clusterId.length() > 2 && ulbId.length() > 2){
            wherequery = " AND mtblWards.STATE_ID IN (" + stateId + ") AND mtblWards.CLUSTER_ID IN (" + clusterId + ") AND mtblWards.ULB_ID IN (" + ulbId + ") ";
        }
        else if(ulbId.length() > 2){
            wherequery = " AND mtblWards.ULB_ID IN (" + ulbId + ") ";
        }

        List<Ward> wards = new ArrayList<Ward>();
        // The INNER JOIN drops wards whose ULB_ID matches no ULB row. Each filter begins with AND
        // and so extends the ON clause, which for an inner join narrows the rows just as a WHERE
        // would.
        String selectQuery = "SELECT * FROM mtblWards INNER JOIN mtblULBs ON mtblWards.ULB_ID = mtblULBs.ID" + wherequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Ward ward = new Ward();
                ward.setWardId(resultSet.getInt(0));
                ward.setStateId(resultSet.getInt(1));
                ward.setClusterId(resultSet.getInt(2));
                ward.setULBId(resultSet.getInt(3));
                // Index 14 is mtblULBs.ULB_NAME, because ward columns take 0 to 10 and ULB columns
                // start at 11. A ward named "5" in ULB "North" becomes "North - 5".
                ward.setWardName(resultSet.getString(14) + " - " +resultSet.getString(4));
                ward.setWardDescription(resultSet.getString(5));
                ward.setActive(resultSet.getString(6).equals("1") ? true : false);
                ward.setCreatedDate(resultSet.getString(7));
                ward.setModifiedDate(resultSet.getString(8));
                ward.setCreatedBy(resultSet.getString(9));
                ward.setModifiedBy(resultSet.getString(10));

                wards.add(ward);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return wards;
    }

    /**
     * Returns the ID of the last row whose STATE_NAME equals the name, or -1 when none matches.
     * getStateIdByName runs the same lookup but answers 0 for no match, so each caller has to test
     * the sentinel of the method it calls.
     */
    public int getStateId(String StateName) {
        String selectQuery = "SELECT * FROM mtblStates WHERE STATE_NAME = ?";
        int stateId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(StateName)});
        if (resultSet.moveToNext()) {
            do {
                stateId = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }
        resultSet.close();

        return stateId;
    }

    /**
     * Returns every state ID in query order, pairing by index with getStates.
     */
    public List<Integer> getStateIds() {
        List<Integer> states = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblStates;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                states.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return states;
    }

    /**
     * Despite taking an id, this returns the STATE_DESCRIPTION column rather than STATE_NAME, or
     * null when no row has that ID. The id is quoted as text, and SQLite converts it to a number
     * before comparing it with the INTEGER ID column.
     */
    public String getStateById(int Id) {
        String selectQuery = "SELECT STATE_DESCRIPTION FROM mtblStates WHERE ID = '" + Id + "';";
        String name = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                name = resultSet.getString(0);
            } while (resultSet.moveToNext());
        }
        DatabaseUtils.dumpCursorToString(resultSet);
        resultSet.close();

        return name;
    }
    /**
     * Returns the ID of the last row named statename, or 0 when none matches.
     */
    public int getStateIdByName(String statename) {
        String selectQuery = "SELECT ID FROM mtblStates WHERE STATE_NAME = ?;";
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(statename)});
        if (resultSet.moveToNext()) {
            do {
                id = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return id;
    }

    /**
     * Looks the cluster up by name within one state, so the same name in two states resolves to
     * different ids. The result is 0 when nothing matches.
     */
    public int getClusterIdByName(String clusterName, String stateId) {
        String selectQuery = "SELECT ID FROM mtblClusters WHERE CLUSTER_NAME = ? AND STATE_ID = ? ;";
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(clusterName), String.valueOf(stateId)});
        if (resultSet.moveToNext()) {
            do {
                id = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return id;
    }

    /**
     * Looks the ULB up by name within one cluster, returning 0 when nothing matches. The cluster
     * id is bound as text and compared with the INTEGER CLUSTER_ID column.
     */
    public int getULBIdByName(String ulbName, String clusterId) {
        String selectQuery = "SELECT ID FROM mtblULBs WHERE ULB_NAME = ? AND CLUSTER_ID = ? ;";
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(ulbName), String.valueOf(clusterId)});
        if (resultSet.moveToNext()) {
            do {
                id = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return id;
    }

    /**
     * Looks the ward up by its stored WARD_NAME within one ULB. The ULB-prefixed names that
     * getWardObject builds will not match here, so callers must pass the bare name.
     */
    public int getWardIdByName(String wardName, String ulbId) {
        String selectQuery = "SELECT ID FROM mtblWards WHERE WARD_NAME = ? AND ULB_ID = ? ;";
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(wardName), String.valueOf(ulbId)});
        if (resultSet.moveToNext()) {
            do {
                id = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return id;
    }

    /**
     * Returns cluster names for one state, or for every state when stateId is negative, for
     * example -1.
     */
    public List<String> getClusters(int stateId) {

        String wherestatequery = "";
        if (stateId >= 0) {
            wherestatequery = " WHERE STATE_ID = " + stateId;
        }

        List<String> clusters = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblClusters" + wherestatequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Clusters cluster = new Clusters();
                cluster.setClusterName(resultSet.getString(2));
                String clusterName = cluster.getClusterName();
                clusters.add(clusterName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return clusters;
    }

    /**
     * Returns every cluster ID, unfiltered. It pairs by index with getClusters only when
     * getClusters is called with a negative stateId, since a state filter shortens that list.
     */
    public List<Integer> getClusterIds() {
        List<Integer> clusters = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblClusters;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                clusters.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return clusters;
    }

    /**
     * Finds a cluster by name across all states and returns the ID of the last match, or -1 when
     * none matches. With the same name in two states, the answer is whichever row comes last.
     */
    public int getClusterId(String culsterName) {
        int clusterId = -1;
        String selectQuery = "SELECT * FROM mtblClusters WHERE CLUSTER_NAME = ?;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(culsterName)});
        if (resultSet.moveToNext()) {
            do {
                clusterId = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return clusterId;
    }

    /**
     * Returns the CLUSTER_NAME for an id, or null when no row has it.
     */
    public String getClusterById(int Id) {
        String selectQuery = "SELECT CLUSTER_NAME FROM mtblClusters WHERE ID = '" + Id + "';";
        String name = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                name = resultSet.getString(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return name;
    }

    /**
     * Returns ULB names for one state and cluster. When either id is negative, no WHERE is added
     * and every ULB is listed.
     */
    public List<String> getULB(int stateId, int clusterId) {

        String wherequery = "";
        if (stateId >= 0 && clusterId >= 0) {
            wherequery = " WHERE STATE_ID = " + stateId + " AND CLUSTER_ID = " + clusterId;
        }
        List<String> ULBs = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblULBs" + wherequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final ULB ulb = new ULB();
                ulb.setULBName(resultSet.getString(3));
                String ULBName = ulb.getULBName();
                ULBs.add(ULBName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return ULBs;
    }

    /**
     * Returns every ULB ID, unfiltered. It pairs by index with getULB only when that method also
     * returns the full list.
     */
    public List<Integer> getULBIds() {
        List<Integer> ULBs = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblULBs;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                ULBs.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return ULBs;
    }

    /**
     * Finds a ULB by name alone and returns the last match's ID, or -1. getULBIdByName narrows the
     * same search to one cluster.
     */
    public int getULBId(String ulbName) {
        int ulbId = -1;
        String selectQuery = "SELECT * FROM mtblULBs WHERE ULB_NAME = ?;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(ulbName)});
        if (resultSet.moveToNext()) {
            do {
                ulbId = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return ulbId;
    }

    /**
     * Returns the ULB_NAME for an id, or null when no row has it.
     */
    public String getULBById(int Id) {
        String selectQuery = "SELECT ULB_NAME FROM mtblULBs WHERE ID = '" + Id + "';";
        String name = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                name = resultSet.getString(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return name;
    }

    /**
     * Returns bare ward names for one state, cluster and ULB. When any of the three ids is
     * negative, all wards are returned. The ids are quoted as text, and SQLite compares them
     * numerically against the INTEGER columns.
     */
    public List<String> getWards(int stateId, int clusterId, int ulbId) {

        String wherequery = "";
        if (stateId >= 0 && clusterId >= 0 && ulbId >= 0) {
            wherequery = " WHERE STATE_ID = '" + stateId + "' AND CLUSTER_ID = '" + clusterId + "' ANd ULB_ID = '" + ulbId + "'";
        }
        List<String> wards = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblWards" + wherequery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                Ward ward = new Ward();
                ward.setWardName(resultSet.getString(4));
                String wardName = ward.getWardName();
                wards.add(wardName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return wards;
    }

    /**
     * Lists every ward as "ULB name - ward name" through a LEFT OUTER JOIN, so wards without a
     * matching ULB stay in the list. For such a ward, index 14 is NULL and Java concatenation
     * yields "null - 5".
     */
    public List<String> getFilterWards() {
        List<String> wards = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblWards LEFT OUTER JOIN mtblULBs ON mtblWards.ULB_ID = mtblULBs.ID;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                String ulbname = resultSet.getString(14);
                String wardName = resultSet.getString(4);
                wards.add(ulbname + " - " + wardName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return wards;
    }

    /**
     * Returns every ward ID in query order.
     */
    public List<Integer> getWardIds() {
        List<Integer> wards = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblWards;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                wards.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return wards;
    }

    /**
     * Finds a ward by bare name across all ULBs and returns the last match's ID, or -1.
     */
    public int getWardId(String wardName) {
        int wardId = -1;
        String selectQuery = "SELECT * FROM mtblWards WHERE WARD_NAME = ?;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, new String[]{String.valueOf(wardName)});
        if (resultSet.moveToNext()) {
            do {
                wardId = resultSet.getInt(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return wardId;
    }

    /**
     * Returns the stored WARD_NAME for an id, without the ULB prefix that getWardObject and
     * getFilterWards add; null when no row matches.
     */
    public String getWardById(int Id) {
        String selectQuery = "SELECT WARD_NAME FROM mtblWards WHERE ID = '" + Id + "';";
        String name = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                name = resultSet.getString(0);
            } while (resultSet.moveToNext());
        }

        resultSet.close();

        return name;
    }

    /**
     * Returns each light fixture DESCRIPTION. getLightFixtureId runs the same query, so the two
     * lists pair by index.
     */
    public List<String> getLightFixture() {
        List<String> lightfixtures = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblLightFixtureInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final LightFixtureInfo lightfixture = new LightFixtureInfo();
                lightfixture.setDescription(resultSet.getString(1));
                String lightFixtureName = lightfixture.getDescription();
                lightfixtures.add(lightFixtureName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return lightfixtures;
    }

    /**
     * Returns each light fixture ID, pairing by position with getLightFixture.
     */
    public List<Integer> getLightFixtureId() {
        List<Integer> lightfixtures = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblLightFixtureInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                lightfixtures.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return lightfixtures;
    }

    /**
     * Returns each pole DESCRIPTION, pairing by index with getPoleId.
     */
    public List<String> getPoles() {
        List<String> poles = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblPoleInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final PoleInfo pole = new PoleInfo();
                pole.setDescription(resultSet.getString(1));
                String poleInfoName = pole.getDescription();
                poles.add(poleInfoName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return poles;
    }

    /**
     * Returns each pole ID, pairing by position with getPoles.
     */
    public List<Integer> getPoleId() {
        List<Integer> poles = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblPoleInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                poles.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return poles;
    }

    /**
     * Returns each arm DESCRIPTION, pairing by index with getArmId.
     */
    public List<String> getArms() {
        List<String> arms = new ArrayList<String>();
        String selectQuery = "SELECT * FROM mtblArmInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final ArmInfo arm = new ArmInfo();
                arm.setDescription(resultSet.getString(1));
                String armInfoName = arm.getDescription();
                arms.add(armInfoName);
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return arms;
    }

    /**
     * Returns each arm ID, pairing by position with getArms.
     */
    public List<Integer> getArmId() {
        List<Integer> arms = new ArrayList<Integer>();
        String selectQuery = "SELECT * FROM mtblArmInfo;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                arms.add(resultSet.getInt(0));
            } while (resultSet.moveToNext());
        }

        resultSet.close();
        return arms;
    }

    /**
     * Lists active installations not yet approved (IS_APPROVED '0') and not yet inspected. These
     * are the rows that approveInstallation and approveOfflineInstallation move on to the
     * inspection stage. Both images are loaded.
     */
    public List<Installation> getInstallations() {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " = '0' And " + QueryConstant.IS_INSPECTION_APPROVED + " = '0'" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));
                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));

                // The flags are read after the other fields here. Order does not matter, since
                // each getter reads a fixed position.
                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Collects installations for the sync path: rows with a negative ID, such as those saved by
     * insertInstallation with -1, plus rows flagged IS_SYNC_REQUIRED = '1'. There is no active
     * filter, so soft-deleted rows that meet either condition are included.
     */
    public List<Installation> getSynInstallations() {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE CAST(ID AS INTEGER) < 0 OR " + QueryConstant.IS_SYNC_REQUIRED + " = '1';";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));
                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Returns the installations that checkNotActiveQuery matches, which covers those
     * deleteInstallation marked inactive. Only the installation image is loaded.
     */
    public List<Installation> getSynDeleteInstallations() {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE 1=1" + QueryConstant.checkNotActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));
                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Pending installations (approval and inspection both '0') narrowed by filterquery. The filter
     * is placed before checkActiveQuery, so the caller's text must form a complete condition that
     * the constant can follow. The sync flag is loaded as well.
     */
    public List<Installation> getInstallationsByFilters(String filterquery) {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " = '0' And " + QueryConstant.IS_INSPECTION_APPROVED + " = '0' AND " + filterquery + QueryConstant.checkActiveQuery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));
                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                installation.setImagebase64Content(resultSet.getString(43));
                installation.setInspectionImagebase64Content(resultSet.getString(44));
                installation.setIsSyncRequired(resultSet.getString(45));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }
    /**
     * Active surveys matching filterquery, which forms the start of the WHERE clause with
     * checkActiveQuery appended. Example: "ULB_ID = '5'" selects active surveys of that ULB. As
     * with the other survey readers, a malformed defect array throws JSONException.
     */
    public List<Survey> getAllSurveysByFilters(String filterquery) throws JSONException {
        List<Survey> surveys = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE " + filterquery +QueryConstant.checkActiveQuery+" ;";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Survey survey = new Survey("-1");
                survey.setSurveyId(resultSet.getString(0));
                survey.setAddress(resultSet.getString(1));
                survey.setAgencyContactPerson(resultSet.getString(2));
                survey.setAgencyName(resultSet.getString(3));
                survey.setApprovedByName(resultSet.getString(4));
                survey.setApprovedByUserId(resultSet.getString(5));
                survey.setApprovedByUserName(resultSet.getString(6));
                survey.setApprovedOn(resultSet.getString(7));
                survey.setArmInfo(resultSet.getString(8));
                survey.setArmInfoId(resultSet.getString(9));
                survey.setArmInfoOther(resultSet.getString(10));
                survey.setClusterId(resultSet.getString(11));
                survey.setClusterName(resultSet.getString(12));
                survey.setComments(resultSet.getString(13));
                survey.setContactPerson2(resultSet.getString(14));
                survey.setCreatedByName(resultSet.getString(15));
                survey.setCreatedByUserId(resultSet.getString(16));
                survey.setCreatedByUserName(resultSet.getString(17));
                survey.setCreatedDate(resultSet.getString(18));
                survey.setDBroken(resultSet.getString(19));
                survey.setDDirty(resultSet.getString(20));
                survey.setDMissing(resultSet.getString(21));
                survey.setDefectFixtureOthers(resultSet.getString(22));
                survey.setDefectPoleOther(resultSet.getString(23));
                survey.setDefectsFixtureID(resultSet.getString(24));
                survey.setDefectsPolesId(resultSet.getString(25));
                survey.setDescription(resultSet.getString(26));
                survey.setFeederPanelNo(resultSet.getString(27));
                survey.setFixtureLightInfo(resultSet.getString(28));
                survey.setFixtureLightInfoId(resultSet.getString(29));
                survey.setFixtureLightInfoOther(resultSet.getString(30));
                survey.setHTLTDistribution(resultSet.getString(31));
                survey.setIsActive(resultSet.getString(32));
                survey.setIsApproved(resultSet.getString(33));
                survey.setLocation(resultSet.getString(34));
                survey.setMaxSequence(resultSet.getString(35));
                survey.setModifiedByName(resultSet.getString(36));
                survey.setModifiedByUserId(resultSet.getString(37));
                survey.setModifiedByUserName(resultSet.getString(38));
                survey.setModifiedDate(resultSet.getString(39));
                survey.setNoDefects(resultSet.getString(40));
                survey.setPoleAddress(resultSet.getString(41));
                survey.setPoleInfo(resultSet.getString(42));
                survey.setPoleInfoId(resultSet.getString(43));
                survey.setPoleInfoOther(resultSet.getString(44));
                survey.setReferencePoleNo(resultSet.getString(45));
                survey.setStateId(resultSet.getString(46));
                survey.setStateName(resultSet.getString(47));
                survey.setStayDamaged(resultSet.getString(48));
                survey.setSurveyArmSequenceId(resultSet.getString(49));
                survey.setSurveyId(resultSet.getString(50));
                survey.setSurveyedByName(resultSet.getString(51));
                survey.setSurveyedByUserId(resultSet.getString(52));
                survey.setSurveyedByUserName(resultSet.getString(53));
                survey.setSurveyedDate(resultSet.getString(54));
                survey.setSuspendedPole(resultSet.getString(55));
                survey.setTensionPole(resultSet.getString(56));
                survey.setULBContactPerson(resultSet.getString(57));
                survey.setULBId(resultSet.getString(58));
                survey.setULBName(resultSet.getString(59));
                survey.setWardDescription(resultSet.getString(60));
                survey.setWardId(resultSet.getString(61));
                survey.setWardNo(resultSet.getString(62));
                survey.setWireDangling(resultSet.getString(63));

                survey.setSurveyFixtureDefects(new JSONArray(resultSet.getString(64)));
                survey.setSurveyPoleDefects(new JSONArray(resultSet.getString(65)));

                surveys.add(survey);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return surveys;
    }

    /**
     * Installations whose inspection was approved online (IS_INSPECTION_APPROVED '1') and that
     * match filterquery. Rows approved offline at -1 are excluded, and there is no active check.
     * Neither image is loaded.
     */
    public List<Installation> getInspectionsByFilters(String filterquery) {
        List<Installation> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_INSPECTION_APPROVED + " = '1' and " + filterquery + ";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                final Installation installation = new Installation(resultSet.getInt(0));
                installation.setApprovedByName(resultSet.getString(1));
                installation.setApprovedBy(resultSet.getString(2));
                installation.setApprovedByUserName(resultSet.getString(3));
                installation.setApprovedOn(resultSet.getString(4));
                installation.setClamps(resultSet.getString(5));
                installation.setClusterId(resultSet.getInt(6));
                installation.setClusterName(resultSet.getString(7));
                installation.setColonyOrRoad(resultSet.getString(8));
                installation.setCreatedByName(resultSet.getString(9));
                installation.setCreatedBy(resultSet.getString(10));
                installation.setCreatedByUserName(resultSet.getString(11));
                installation.setCreatedDate(resultSet.getString(12));
                installation.setEarthing(resultSet.getString(13));
                installation.setFeederNo(resultSet.getString(14));
                installation.setFinalPoleNo(resultSet.getString(15));
                installation.setInspectionApprovedByName(resultSet.getString(16));
                installation.setInspectionApprovedBy(resultSet.getString(17));
                installation.setInspectionApprovedByUserName(resultSet.getString(18));
                installation.setInspectionApprovedOn(resultSet.getString(19));
                installation.setInspectionAttachmentAddress(resultSet.getString(20));
                installation.setInstallationImageAddress(resultSet.getString(21));
                installation.setLEDLumSiNo(resultSet.getString(25));
                installation.setLEDLumWattage(resultSet.getString(26));
                installation.setModifiedByName(resultSet.getString(27));
                installation.setModifiedBy(resultSet.getString(28));
                installation.setModifiedByUserName(resultSet.getString(29));
                installation.setModifiedDate(resultSet.getString(30));
                installation.setOtherAccessories(resultSet.getString(31));
                installation.setPoleArm(resultSet.getString(32));
                installation.setReferencePoleNo(resultSet.getString(33));
                installation.setRemarks(resultSet.getString(34));
                installation.setRemovedFittingWattage(resultSet.getString(35));
                installation.setStateId(resultSet.getInt(36));
                installation.setStateName(resultSet.getString(37));
                installation.setULBId(resultSet.getInt(38));
                installation.setULBName(resultSet.getString(39));
                installation.setWardId(resultSet.getInt(40));
                installation.setWardNo(resultSet.getString(41));
                installation.setWireUsed(resultSet.getString(42));

                try {
                    installation.setActive("1".equals(resultSet.getString(22)));
                    installation.setApproved("1".equals(resultSet.getString(23)));
                    installation.setInspectionApproved("1".equals(resultSet.getString(24)));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                installations.add(installation);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }
    /**
     * Soft-deletes an installation by setting IS_ACTIVE to false (bound as 0). The row then drops
     * out of every reader that appends checkActiveQuery and appears in getSynDeleteInstallations.
     */
    public void deleteInstallation(Installation installation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IS_ACTIVE", false);
        String selection = "ID = ?";
        // The int id is turned into a String by concatenation because selection arguments must be
        // text.
        String[] selectionArgs = {"" + installation.getId()};
        db.update(
                "tblInstallations",
                values,
                selection,
                selectionArgs);
    }

    /**
     * Marks each listed installation as approved offline. ids is a comma-separated list spliced
     * into IN (...), so "3,7" selects rows 3 and 7, and ids with no row are skipped silently. Each
     * found row gets IS_APPROVED = -1.
     */
    public void approveOfflineInstallation(String ids){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM tblInstallations WHERE ID IN (" + ids + ")";

        // getWritableDatabase hands back the same open database as db above, so the cursor and the
        // updates share one connection.
        Cursor resultSet = this.getWritableDatabase().rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                // -1 marks an approval made offline. getOfflineApproveInstallations later collects
                // these rows, and getPostInspections already accepts them for inspection.
                String updateQuery = "UPDATE tblInstallations SET "+ QueryConstant.IS_APPROVED +" = -1 WHERE ID = " + resultSet.getInt(0);
                db.execSQL(updateQuery);
            } while (resultSet.moveToNext());
        }
        resultSet.close();
    }

    /**
     * Offline counterpart of approveInspection. It stores the image and sets
     * IS_INSPECTION_APPROVED to '-1', which getOfflineApproveInspections selects and both
     * approved-inspection readers accept.
     */
    public void approveOfflineInspection(int id, String inspectionImageBase64) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE tblInstallations SET " + QueryConstant.IS_INSPECTION_APPROVED + " = '-1', InspectionImagebase64Content = ? WHERE ID = " + id;
        db.execSQL(updateQuery, new Object[]{inspectionImageBase64});
    }

    /**
     * Returns the IDs of active installations whose inspection was approved offline (-1). As a
     * side effect, it leaves the inspection image of the last such row in offlineInspectionImage.
     */
    public List<Integer> getOfflineApproveInspections() {
        List<Integer> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_INSPECTION_APPROVED + " = '-1'" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                installations.add(resultSet.getInt(0));
                // Overwritten on every row, so after the loop the field holds only the last row's
                // image. The images of earlier rows have to be read through another method.
                offlineInspectionImage = resultSet.getString(44);

            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Survey counterpart of approveOfflineInstallation: each listed survey that exists gets
     * IS_APPROVED = -1, and the id list is spliced into IN (...).
     */
    public void approveOfflineSurvey(String ids){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE ID IN (" + ids + ")";

        Cursor resultSet = this.getWritableDatabase().rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                String updateQuery = "UPDATE " + QueryConstant.surveyTable + " SET "+ QueryConstant.IS_APPROVED +" = -1 WHERE ID = " + resultSet.getInt(0);
                db.execSQL(updateQuery);
            } while (resultSet.moveToNext());
        }
        resultSet.close();
    }

    /**
     * Returns the IDs of active surveys approved offline (-1), read from column 0 as ints.
     */
    public List<Integer> getOfflineApproveSurveys() {
        List<Integer> ids = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE " + QueryConstant.IS_APPROVED + " = '-1'" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                ids.add(resultSet.getInt(0));

            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return ids;
    }

    /**
     * Returns the IDs of active installations approved offline (-1), the rows
     * approveOfflineInstallation marked.
     */
    public List<Integer> getOfflineApproveInstallations() {
        List<Integer> installations = new ArrayList<>();
        String selectQuery = "SELECT * FROM tblInstallations WHERE " + QueryConstant.IS_APPROVED + " = '-1'" + QueryConstant.checkActiveQuery;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resultSet = db.rawQuery(selectQuery, null);
        if (resultSet.moveToNext()) {
            do {
                installations.add(resultSet.getInt(0));

            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        return installations;
    }

    /**
     * Despite its name, returns only the value at position 66, just past the 66 columns the survey
     * readers map, which the variable names as the sync flag. The result is "" when no survey has
     * that ID, and null when the column is NULL.
     */
    public String getSurveyById(String id){
        String isRequiredSync = "";
        String selectQuery = "SELECT * FROM " + QueryConstant.surveyTable + " WHERE ID = ? ;";

        Cursor resultSet = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (resultSet.moveToNext()) {
            do {
                isRequiredSync = resultSet.getString(66);
            } while (resultSet.moveToNext());
        }
        resultSet.close();
        return isRequiredSync;
    }

    /**
     * Returns position 45 of the installation row, the sync flag read by setIsSyncRequired
     * elsewhere. The result is "" when no row has that ID, and null when the column is NULL.
     */
    public String getInstallationById(String id){
        String isRequiredSync = "";
        String selectQuery = "SELECT * FROM tblInstallations WHERE ID = ? ;";

        Cursor resultSet = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (resultSet.moveToNext()) {
            do {
                isRequiredSync = resultSet.getString(45);
            } while (resultSet.moveToNext());
        }
        resultSet.close();
        return isRequiredSync;
    }

}
