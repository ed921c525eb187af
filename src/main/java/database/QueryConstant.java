/*
 * Holds the names and SQL text for an SQLite schema: database name and version, table and column
 * names, CREATE TABLE statements built by joining those names, one seed INSERT and two
 * WHERE-clause fragments. Each create statement is assembled once, when the class is initialized,
 * from the name fields declared above it, so statements and name fields stay in step only through
 * those fields. A column spelled as a literal inside a statement keeps that spelling if the
 * matching field changes. Every statement uses IF NOT EXISTS, so on a database that already has a
 * table, running it leaves that table's columns unchanged.
 */
package database;

/**
 * Has only static fields; callers read them through the class name, and the statements below read
 * the names above them.
 */
public class QueryConstant {

    public static final String DATABASE_NAME = "SIMS_DB";
    public static final int DB_VERSION = 1;
    /*
     * Table Name
     * */
    public static final String armInfoTable = "mtblArmInfo";
    public static final String clustersTable = "mtblClusters";
    public static final String fixtureDefectsTable = "mtblFixtureDefects";
    public static final String invoiceStatusTable = "mtblInvoiceStatus";
    public static final String invoiceStatusTrackerTable = "tblInvoiceStatusTracker";
    public static final String lightFixtureInfoTable = "mtblLightFixtureInfo";
    public static final String loginTable = "survey_login";
    public static final String poleDefectsTable = "mtblPoleDefects";
    public static final String poleInfoTable = "mtblPoleInfo";
    public static final String rolesTable = "mtblRoles";
    public static final String statesTable = "mtblStates";
    public static final String ulbsTable = "mtblULBs";
    public static final String wardsTable = "mtblWards";
    public static final String installationsTable = "tblInstallations";
    public static final String invoicesTable = "tblInvoices";
    public static final String userRolesTable = "tblUserRoles";
    public static final String usersTable = "tblUsers";
    public static final String userULBsTable = "tblUserULBs";
    /**
     * Ends with a space so a table name can be appended directly: dropTable + usersTable gives
     * "DROP TABLE IF EXISTS tblUsers". IF EXISTS makes dropping a table that was never created a
     * no-op rather than an error.
     */
    public static final String dropTable = "DROP TABLE IF EXISTS ";
    /*
     * Common Column
     * */
    public static final String CLUSTER_ID = "CLUSTER_ID";
    public static final String CLUSTER_NAME = "CLUSTER_NAME";
    public static final String CLUSTER_DESCRIPTION = "CLUSTER_DESCRIPTION";
    public static final String CREATED_BY = "CREATED_BY";
    /**
     * The _USER_ID, _NAME and _USER_NAME audit variants appear only in tblInstallations and
     * tblSurveys; the other master and link tables use just CREATED_BY and MODIFIED_BY.
     */
    public static final String CREATED_BY_USER_ID = "CREATED_BY_USER_ID";
    public static final String CREATED_BY_NAME = "CREATED_BY_NAME";
    public static final String CREATED_BY_USER_NAME = "CREATED_BY_USER_NAME";
    public static final String CREATED_DATE = "CREATED_DATE";
    public static final String MODIFIED_DATE = "MODIFIED_DATE";
    public static final String MODIFIED_BY = "MODIFIED_BY";
    public static final String MODIFIED_BY_USER_ID = "MODIFIED_BY_USER_ID";
    public static final String MODIFIED_BY_NAME = "MODIFIED_BY_NAME";
    public static final String MODIFIED_BY_USER_NAME = "MODIFIED_BY_USER_NAME";
    /**
     * IS_ACTIVE is declared TEXT in every table that has it, while checkActiveQuery and
     * checkNotActiveQuery compare it to both a word and a number.
     */
    public static final String IS_ACTIVE = "IS_ACTIVE";
    public static final String DESCRIPTION = "DESCRIPTION";
    /**
     * ID is the AUTOINCREMENT primary key in most tables, but tblInstallations and tblSurveys
     * declare it a plain INTEGER, and the four report tables declare it TEXT.
     */
    public static final String ID = "ID";
    public static final String STATE_ID = "STATE_ID";
    public static final String STATE_NAME = "STATE_NAME";
    public static final String STATE_DESCRIPTION = "STATE_DESCRIPTION";
    /**
     * USER_ID is TEXT in tblUsers but INTEGER in tblUserRoles and tblUserULBs, where the foreign
     * key points at tblUsers.ID rather than at this column, so the link holds the users row ID,
     * not the USER_ID text.
     */
    public static final String USER_ID = "USER_ID";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String MIDDLE_NAME = "MIDDLE_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String EMAIL_ID = "EMAIL_ID";
    public static final String PHONE = "PHONE";
    public static final String ROLE = "ROLE";
    public static final String ROLE_DESCRIPTION = "ROLE_DESCRIPTION";
    public static final String ROLE_ID = "ROLE_ID";
    public static final String ULB_ID = "ULB_ID";
    public static final String ULB_NAME = "ULB_NAME";
    public static final String ULB_DESCRIPTION = "ULB_DESCRIPTION";
    public static final String ULB_INVOICE_BUCKETLIMIT = "ULB_INVOICE_BUCKETLIMIT";
    public static final String WARD_NAME = "WARD_NAME";
    public static final String WARD_DESCRIPTION = "WARD_DESCRIPTION";
    /**
     * INVOICE_ID is TEXT in tblInvoices and in the report tables, but INTEGER in
     * tblInvoiceStatusTracker, whose foreign key ties it to tblInvoices.ID.
     */
    public static final String INVOICE_ID = "INVOICE_ID";
    public static final String INVOICE_DATE = "INVOICE_DATE";
    public static final String INVOICE_NUMBER = "INVOICE_NUMBER";
    public static final String WATTAGE = "WATTAGE";
    public static final String DISPATCHED_QUANTITY = "DISPATCHED_QUANTITY";
    public static final String RECEIVED_QUANTITY = "RECEIVED_QUANTITY";
    public static final String INVOICE_STATUS_ID = "INVOICE_STATUS_ID";
    public static final String CUSTOMER_NUMBER = "CUSTOMER_NUMBER";
    public static final String DEFECT = "DEFECT";
    public static final String DEFECT_DESCRIPTION = "DEFECT_DESCRIPTION";
    public static final String STATUS_NAME = "STATUS_NAME";
    public static final String STATUS_DESCRIPTION = "STATUS_DESCRIPTION";
    public static final String REMARKS = "REMARKS";
    /**
     * Unlike most names above, WARD_ID and several fields below are not final. A final String set
     * from a literal is a compile-time constant and is copied into each class that reads it; a
     * non-final one is read at run time. Statements built from it take the value it holds when
     * their initializer runs, and later assignments do not change them.
     */
    public static String WARD_ID = "WARD_ID";
    public static String COLONY_OR_ROAD = "COLONY_OR_ROAD";
    public static final String FINAL_POLE_NO = "FINAL_POLE_NO";
    public static final String FEEDER_PANEL_NO = "FEEDER_PANEL_NO";
    public static String FEEDER_NO = "FEEDER_NO";
    public static final String REFERENCE_POLE_NO = "REFERENCE_POLE_NO";
    public static String REMOVED_FITTING_WATTAGE = "REMOVED_FITTING_WATTAGE";
    public static String LED_LUM_WATTAGE = "LED_LUM_WATTAGE";
    public static String LED_LUM_SI_NO = "LED_LUM_SI_NO";
    public static String WIRE_USED = "WIRE_USED";
    public static String POLE_ARM = "POLE_ARM";
    public static String CLAMPS = "CLAMPS";
    public static String OTHER_ACCESSORIES = "OTHER_ACCESSORIES";
    public static String EARTHING = "EARTHING";
    /**
     * Holds the same text as REMARKS, so both fields name one column; createInstallationTable uses
     * REMARKS.
     */
    public static String REMARKs = "REMARKS";
    public static String IS_APPROVED = "IS_APPROVED";
    public static String APPROVED_BY = "APPROVED_BY";
    /**
     * tblInstallations stores the approver as name, user ID and user name plus APPROVED_ON;
     * APPROVED_BY itself is not among its columns.
     */
    public static final String APPROVED_BY_USER_ID = "APPROVED_BY_USER_ID";
    public static final String APPROVED_BY_NAME = "APPROVED_BY_NAME";
    public static final String APPROVED_BY_USER_NAME = "APPROVED_BY_USER_NAME";
    public static String APPROVED_ON = "APPROVED_ON";
    /**
     * Inspection approval has its own parallel set of columns, and all of them appear only in
     * tblInstallations.
     */
    public static String IS_INSPECTION_APPROVED = "IS_INSPECTION_APPROVED";
    public static String INSPECTION_APPROVED_BY = "INSPECTION_APPROVED_BY";
    public static final String INSPECTION_APPROVED_BY_NAME = "INSPECTION_APPROVED_BY_NAME";
    public static final String INSPECTION_APPROVED_BY_USER_ID = "INSPECTION_APPROVED_BY_USER_ID";
    public static final String INSPECTION_APPROVED_BY_USER_NAME = "INSPECTION_APPROVED_BY_USER_NAME";
    public static String INSPECTION_APPROVED_ON = "INSPECTION_APPROVED_ON";
    public static String INSTALLATION_IMAGE_ADDRESS = "INSTALLATION_IMAGE_ADDRESS";
    public static String INSPECTION_ATTACHMENT_ADDRESS = "INSPECTION_ATTACHMENT_ADDRESS";
    /**
     * Mixed case, unlike the other names. SQLite matches identifiers without regard to case, so
     * SQL that writes IMAGEBASE64CONTENT reaches the same column. Both base-64 fields are declared
     * BLOB in tblInstallations.
     */
    public static final String IMAGE_BASE_64_CONTENT = "Imagebase64Content";
    public static final String INSPECTION_IMAGE_BASE_64_CONTENT = "InspectionImagebase64Content";
    /**
     * Only tblInstallations, tblSurveys and grnInvoiceReportTable declare this column.
     */
    public static String IS_SYNC_REQUIRED = "IS_SYNC_REQUIRED";
    /**
     * Each create statement is a single string expression; source line breaks add nothing to the
     * SQL, so every separating comma and space must sit inside the quoted pieces. Here
     * "AUTOINCREMENT," runs straight into FIRST_NAME, giving "AUTOINCREMENT,FIRST_NAME TEXT, ",
     * which SQLite accepts because a comma alone separates column definitions.
     */
    public static final String createUsersTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.usersTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.FIRST_NAME + " TEXT, " +
            QueryConstant.MIDDLE_NAME + " TEXT, " + QueryConstant.LAST_NAME + " TEXT, " + QueryConstant.USER_ID + " TEXT," + QueryConstant.PASSWORD + " TEXT, " +
            QueryConstant.EMAIL_ID + " TEXT, " + QueryConstant.PHONE + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    /**
     * Roles, states and invoice statuses share one shape: the ID key, a name column and its
     * description, IS_ACTIVE and the four audit columns, with no foreign keys.
     */
    public static final String createRolesTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.rolesTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.ROLE + " TEXT, " +
            QueryConstant.ROLE_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    public static final String createStatesTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.statesTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.STATE_NAME + " TEXT, " +
            QueryConstant.STATE_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    public static final String createInvoiceStatusTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.invoiceStatusTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.STATUS_NAME + " TEXT, " +
            QueryConstant.STATUS_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    /**
     * Table constraints must follow all column definitions, so the audit columns end with ", "
     * before FOREIGN KEY. STATE_ID names a row of mtblStates by its ID.
     */
    public static final String createClustersTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.clustersTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.STATE_ID + " INTEGER, " +
            QueryConstant.CLUSTER_NAME + " TEXT, " + QueryConstant.CLUSTER_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT, " +
            " FOREIGN KEY (" + QueryConstant.STATE_ID + ") REFERENCES " + QueryConstant.statesTable + "(" + QueryConstant.ID + "));";
    /**
     * Each ULB row points at both a state and a cluster through separate keys; nothing in the
     * schema requires that cluster to carry the same STATE_ID.
     */
    public static final String createULBsTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.ulbsTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.STATE_ID + " INTEGER, " +
            QueryConstant.CLUSTER_ID + " INTEGER, " + QueryConstant.ULB_NAME + " TEXT, " + QueryConstant.ULB_DESCRIPTION + " TEXT, " +
            QueryConstant.ULB_INVOICE_BUCKETLIMIT + " INTEGER, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT, " +
            " FOREIGN KEY (" + QueryConstant.CLUSTER_ID + ") REFERENCES " + QueryConstant.clustersTable + "(" + QueryConstant.ID + "), " +
            "FOREIGN KEY (" + QueryConstant.STATE_ID + ") REFERENCES " + QueryConstant.statesTable + "(" + QueryConstant.ID + "));";
    /**
     * A ward carries STATE_ID, CLUSTER_ID and ULB_ID, each with its own foreign key, so the row
     * repeats the whole chain above it rather than reaching state and cluster through its ULB.
     */
    public static final String createWardsTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.wardsTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.STATE_ID + " INTEGER, " +
            QueryConstant.CLUSTER_ID + " INTEGER, " + QueryConstant.ULB_ID + " INTEGER, " +
            QueryConstant.WARD_NAME + " TEXT, " + QueryConstant.WARD_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " +
            QueryConstant.CREATED_DATE + " TEXT, " + QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " +
            QueryConstant.MODIFIED_BY + " TEXT, " +
            " FOREIGN KEY (" + QueryConstant.ULB_ID + ") REFERENCES " + QueryConstant.ulbsTable + "(" + QueryConstant.ID + "), " +
            "FOREIGN KEY (" + QueryConstant.CLUSTER_ID + ") REFERENCES " + QueryConstant.clustersTable + "(" + QueryConstant.ID + "), " +
            "FOREIGN KEY (" + QueryConstant.STATE_ID + ") REFERENCES " + QueryConstant.statesTable + "(" + QueryConstant.ID + "));";

    /**
     * ULB_ID has no foreign key clause here, and INVOICE_ID is a TEXT column separate from the
     * numeric ID key. WATTAGE and DISPATCHED_QUANTITY are INTEGER here but TEXT in the report
     * tables.
     */
    public static final String createInvoicesTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.invoicesTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.ULB_ID + " INTEGER, " +
            QueryConstant.INVOICE_ID + " TEXT, " + QueryConstant.INVOICE_DATE + " TEXT, " + QueryConstant.WATTAGE + " INTEGER, " +
            QueryConstant.DISPATCHED_QUANTITY + " INTEGER," + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";

    /**
     * Links users to roles, one row per pairing with its own ID key. Nothing makes the (USER_ID,
     * ROLE_ID) pair unique, so the same pairing can be inserted twice.
     */
    public static final String createUserRolesTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.userRolesTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            QueryConstant.USER_ID + " INTEGER, " + QueryConstant.ROLE_ID + " INTEGER," + QueryConstant.IS_ACTIVE + " TEXT, " +
            QueryConstant.CREATED_DATE + " TEXT, " + QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " +
            QueryConstant.MODIFIED_BY + " TEXT, " + "FOREIGN KEY (" + QueryConstant.USER_ID + ") REFERENCES " + QueryConstant.usersTable +
            "(" + QueryConstant.ID + "), " + "FOREIGN KEY (" + QueryConstant.ROLE_ID + ") REFERENCES " + QueryConstant.rolesTable +
            "(" + QueryConstant.ID + "));";

    /**
     * Links users to ULBs; only USER_ID carries a foreign key, so ULB_ID values are not checked
     * against mtblULBs.
     */
    public static final String createuserULBsTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.userULBsTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            QueryConstant.USER_ID + " INTEGER, " + QueryConstant.ULB_ID + " INTEGER, " + QueryConstant.IS_ACTIVE + " TEXT, " +
            QueryConstant.CREATED_DATE + " TEXT, " + QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " +
            QueryConstant.MODIFIED_BY + " TEXT, " + " FOREIGN KEY (" + QueryConstant.USER_ID + ") REFERENCES " + QueryConstant.usersTable +
            "(" + QueryConstant.ID + "));";

    /**
     * This table and the pole-info, arm-info and light-fixture-info tables have identical columns
     * (ID, DESCRIPTION, IS_ACTIVE and the audit columns); only the table name differs.
     */
    public static final String createFixtureDefectsTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.fixtureDefectsTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.DESCRIPTION + " TEXT, " +
            QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    /**
     * Pole defects have DEFECT plus DEFECT_DESCRIPTION, where the fixture defects table has a
     * single DESCRIPTION column.
     */
    public static final String createPoleDefectsTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.poleDefectsTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.DEFECT + " TEXT, " +
            QueryConstant.DEFECT_DESCRIPTION + " TEXT, " + QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    public static final String createPoleInfoTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.poleInfoTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.DESCRIPTION + " TEXT, " +
            QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    public static final String createArmInfoTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.armInfoTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.DESCRIPTION + " TEXT, " +
            QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    public static final String createLightFixtureInfoTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.lightFixtureInfoTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.DESCRIPTION + " TEXT, " +
            QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " + QueryConstant.MODIFIED_BY + " TEXT" + ");";
    /**
     * Each tracker row links an invoice (by tblInvoices.ID) to a status (by mtblInvoiceStatus.ID)
     * with a RECEIVED_QUANTITY; several rows may name the same invoice.
     */
    public static final String createInvoiceStatusTrackerTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.invoiceStatusTrackerTable + "(" + QueryConstant.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + QueryConstant.INVOICE_ID + " INTEGER, " +
            QueryConstant.RECEIVED_QUANTITY + " INTEGER, " + QueryConstant.INVOICE_STATUS_ID + " INTEGER, " + QueryConstant.IS_ACTIVE + " TEXT, " +
            QueryConstant.CREATED_DATE + " TEXT, " + QueryConstant.MODIFIED_DATE + " TEXT, " + QueryConstant.CREATED_BY + " TEXT, " +
            QueryConstant.MODIFIED_BY + " TEXT, " + " FOREIGN KEY (" + QueryConstant.INVOICE_STATUS_ID + ") REFERENCES " + QueryConstant.invoiceStatusTable +
            "(" + QueryConstant.ID + "), " + "FOREIGN KEY (" + QueryConstant.INVOICE_ID + ") REFERENCES " + QueryConstant.invoicesTable +
            "(" + QueryConstant.ID + "));";
    /**
     * ID has no PRIMARY KEY clause, so its value comes from the inserting code, repeats are
     * accepted, and each row still gets SQLite's hidden rowid. CLAMPS, POLE_ARM and the four
     * location IDs are INTEGER, while LED_LUM_WATTAGE and REMOVED_FITTING_WATTAGE are TEXT.
     * Because it reads non-final fields, this string is not a compile-time constant and is built
     * when the class is initialized.
     */
    public static final String createInstallationTable = "CREATE TABLE IF NOT EXISTS " + QueryConstant.installationsTable + "(" + QueryConstant.ID + " INTEGER " + "," +
            QueryConstant.APPROVED_BY_NAME + " TEXT, " + QueryConstant.APPROVED_BY_USER_ID + " TEXT, " + QueryConstant.APPROVED_BY_USER_NAME + " TEXT, " +
            QueryConstant.APPROVED_ON + " TEXT, " + QueryConstant.CLAMPS + " INTEGER, " + QueryConstant.CLUSTER_ID + " INTEGER, " +
            QueryConstant.CLUSTER_NAME + " TEXT, " + QueryConstant.COLONY_OR_ROAD + " TEXT, " + QueryConstant.CREATED_BY_NAME + " TEXT, " +
            QueryConstant.CREATED_BY_USER_ID + " TEXT, " + QueryConstant.CREATED_BY_USER_NAME + " TEXT, " + QueryConstant.CREATED_DATE + " TEXT, " +
            QueryConstant.EARTHING + " TEXT, " + QueryConstant.FEEDER_PANEL_NO + " TEXT, " + QueryConstant.FINAL_POLE_NO + " TEXT, " +
            QueryConstant.INSPECTION_APPROVED_BY_NAME + " TEXT, " + QueryConstant.INSPECTION_APPROVED_BY_USER_ID + " TEXT, " +
            QueryConstant.INSPECTION_APPROVED_BY_USER_NAME + " TEXT, " + QueryConstant.INSPECTION_APPROVED_ON + " TEXT, " +
            QueryConstant.INSPECTION_ATTACHMENT_ADDRESS + " TEXT, " + QueryConstant.INSTALLATION_IMAGE_ADDRESS + " TEXT, " +
            QueryConstant.IS_ACTIVE + " TEXT, " + QueryConstant.IS_APPROVED + " TEXT, " + QueryConstant.IS_INSPECTION_APPROVED + " TEXT, " +
            QueryConstant.LED_LUM_SI_NO + " TEXT, " + QueryConstant.LED_LUM_WATTAGE + " TEXT, " + QueryConstant.MODIFIED_BY_NAME + " TEXT, " +
            QueryConstant.MODIFIED_BY_USER_ID + " TEXT, " + QueryConstant.MODIFIED_BY_USER_NAME + " TEXT, " + QueryConstant.MODIFIED_DATE + " TEXT, " +
            QueryConstant.OTHER_ACCESSORIES + " TEXT, " + QueryConstant.POLE_ARM + " INTEGER, " + QueryConstant.REFERENCE_POLE_NO + " TEXT, " +
            QueryConstant.REMARKS + " TEXT, " + QueryConstant.REMOVED_FITTING_WATTAGE + " TEXT, " + QueryConstant.STATE_ID + " INTEGER, " +
            QueryConstant.STATE_NAME + " TEXT, " + QueryConstant.ULB_ID + " INTEGER, " + QueryConstant.ULB_NAME + " TEXT, " +
            QueryConstant.WARD_ID + " INTEGER, " + QueryConstant.WARD_NAME + " TEXT, " + QueryConstant.WIRE_USED + " TEXT, " +
            QueryConstant.IMAGE_BASE_64_CONTENT + " BLOB, " + QueryConstant.INSPECTION_IMAGE_BASE_64_CONTENT + " BLOB, " +
            QueryConstant.IS_SYNC_REQUIRED + " TEXT, " + " FOREIGN KEY (" + QueryConstant.STATE_ID + ") REFERENCES " + QueryConstant.statesTable +
            "(" + QueryConstant.ID + "), FOREIGN KEY (" + QueryConstant.ULB_ID + ") REFERENCES " + QueryConstant.ulbsTable +
            "(" + QueryConstant.ID + "), " + "FOREIGN KEY (" + QueryConstant.WARD_ID + ") REFERENCES " + QueryConstant.wardsTable +
            "(" + QueryConstant.ID + "), " + "FOREIGN KEY (" + QueryConstant.CLUSTER_ID + ") REFERENCES " + QueryConstant.clustersTable +
            "(" + QueryConstant.ID + ")" + ");";
    /**
     * Survey names start here, after the statements above. Static fields are set in textual order,
     * so an earlier initializer that read one of them as QueryConstant.name would see null.
     */
    public static String surveyTable = "tblSurveys";
    public static String ADDRESS = "ADDRESS";
    public static String AGENCY_CONTACT_PERSON = "AGENCY_CONTACT_PERSON";
    public static String AGENCY_NAME = "AGENCY_NAME";
    public static String ARM_INFO = "ARM_INFO";
    public static String ARM_INFO_ID = "ARM_INFO_ID";
    public static String ARM_INFO_OTHER = "ARM_INFO_OTHER";
    public static String COMMENTS = "COMMENTS";
    public static String CONTACT_PERSON2 = "CONTACT_PERSON2";
    public static String D_BROKEN = "D_BROKEN";
    public static String D_DIRTY = "D_DIRTY";
    public static String D_MISSING = "D_MISSING";
    public static String DEFECT_FIXTURE_OTHERS = "DEFECT_FIXTURE_OTHERS";
    public static String DEFECT_POLE_OTHER = "DEFECT_POLE_OTHER";
    public static String DEFECTS_FIXTURE_I_D = "DEFECTS_FIXTURE_I_D";
    public static String DEFECTS_POLES_ID = "DEFECTS_POLES_ID";
    public static String FIXTURE_LIGHT_INFO = "FIXTURE_LIGHT_INFO";
    public static String FIXTURE_LIGHT_INFO_ID = "FIXTURE_LIGHT_INFO_ID";
    public static String FIXTURE_LIGHT_INFO_OTHER = "FIXTURE_LIGHT_INFO_OTHER";
    public static String HTLT_DISTRIBUTION = "HTLT_DISTRIBUTION";
    public static String LOCATION = "LOCATION";
    public static String MAX_SEQUENCE = "MAX_SEQUENCE";
    /**
     * The spelling differs from MODIFIED_BY_USER_ID: tblSurveys uses this column name, while
     * tblInstallations uses MODIFIED_BY_USER_ID, so code that reads both tables needs the matching
     * field for each.
     */
    public static String MODIFIED_BY_USER_I_D = "MODIFIED_BY_USER_I_D";
    public static String NO_DEFECTS = "NO_DEFECTS";
    public static String POLE_ADDRESS = "POLE_ADDRESS";
    public static String POLE_INFO = "POLE_INFO";
    public static String POLE_INFO_ID = "POLE_INFO_ID";
    public static String POLE_INFO_OTHER = "POLE_INFO_OTHER";
    public static String STAY_DAMAGED = "STAY_DAMAGED";
    public static String SURVEY_ARM_SEQUENCE_ID = "SURVEY_ARM_SEQUENCE_ID";
    /**
     * SURVEY_ID is TEXT in tblSurveys; the two survey defect tables declare their own SURVEY_ID as
     * INTEGER and point it at tblSurveys.ID, not at this column.
     */
    public static String SURVEY_ID = "SURVEY_ID";
    public static String SURVEYED_BY_NAME = "SURVEYED_BY_NAME";
    public static String SURVEYED_BY_USER_ID = "SURVEYED_BY_USER_ID";
    public static String SURVEYED_BY_USER_NAME = "SURVEYED_BY_USER_NAME";
    public static String SURVEYED_DATE = "SURVEYED_DATE";
    public static String SUSPENDED_POLE = "SUSPENDED_POLE";
    public static String TENSION_POLE = "TENSION_POLE";
    public static String ULB_CONTACT_PERSON = "ULB_CONTACT_PERSON";
    public static String WARD_NO = "WARD_NO";
    public static String WIRE_DANGLING = "WIRE_DANGLING";
    /**
     * These are TEXT columns of tblSurveys, separate from the tblSurveyfixtureDefects and
     * tblSurveyPoleDefects tables declared further down.
     */
    public static String SURVEY_FIXTURE_DEFECTS = "SURVEY_FIXTURE_DEFECTS";
    public static String SURVEY_POLE_DEFECTS = "SURVEY_POLE_DEFECTS";
    /**
     * Every survey column except ID is TEXT, including the IDs and flags, and ID is a plain
     * INTEGER, not a key. APPROVED_BY_NAME, CREATED_DATE, DESCRIPTION, FEEDER_PANEL_NO,
     * REFERENCE_POLE_NO, WARD_DESCRIPTION and several others are literals here, so changing those
     * fields alters other tables but not this one. The table declares no foreign keys.
     */
    public static final String createSurveyTable = "CREATE TABLE IF NOT EXISTS " + surveyTable
            + "(" + ID + " INTEGER ," + ADDRESS + " TEXT,"
            + AGENCY_CONTACT_PERSON + " TEXT," + AGENCY_NAME + " TEXT,"
            + "APPROVED_BY_NAME" + " TEXT,APPROVED_BY_USER_ID TEXT,APPROVED_BY_USER_NAME TEXT," + APPROVED_ON
            + " TEXT," + ARM_INFO + " TEXT," + ARM_INFO_ID + " TEXT," + ARM_INFO_OTHER
            + " TEXT," + CLUSTER_ID + " TEXT,CLUSTER_NAME TEXT," + COMMENTS + " TEXT," + CONTACT_PERSON2 + " TEXT,"
            + "CREATED_BY_NAME" + " TEXT,CREATED_BY_USER_ID TEXT,CREATED_BY_USER_NAME TEXT,CREATED_DATE TEXT,"
            + D_BROKEN + " TEXT," + D_DIRTY + " TEXT," + D_MISSING + " TEXT," + DEFECT_FIXTURE_OTHERS + " TEXT,"
            + DEFECT_POLE_OTHER + " TEXT," + DEFECTS_FIXTURE_I_D + " TEXT," + DEFECTS_POLES_ID + " TEXT,"
            + "DESCRIPTION" + " TEXT,FEEDER_PANEL_NO TEXT," + FIXTURE_LIGHT_INFO + " TEXT,"
            + FIXTURE_LIGHT_INFO_ID + " TEXT," + FIXTURE_LIGHT_INFO_OTHER + " TEXT," + HTLT_DISTRIBUTION + " TEXT,"
            + IS_ACTIVE + " TEXT," + IS_APPROVED + " TEXT," + LOCATION + " TEXT," + MAX_SEQUENCE + " TEXT,"
            + "MODIFIED_BY_NAME" + " TEXT," + MODIFIED_BY_USER_I_D + " TEXT,MODIFIED_BY_USER_NAME TEXT,MODIFIED_DATE TEXT,"
            + NO_DEFECTS + " TEXT," + POLE_ADDRESS + " TEXT," + POLE_INFO + " TEXT," + POLE_INFO_ID + " TEXT,"
            + POLE_INFO_OTHER + " TEXT," + "REFERENCE_POLE_NO" + " TEXT," + STATE_ID + " TEXT," + STATE_NAME
            + " TEXT," + STAY_DAMAGED + " TEXT," + SURVEY_ARM_SEQUENCE_ID + " TEXT," + SURVEY_ID + " TEXT,"
            + SURVEYED_BY_NAME + " TEXT," + SURVEYED_BY_USER_ID + " TEXT," + SURVEYED_BY_USER_NAME + " TEXT,"
            + SURVEYED_DATE + " TEXT," + SUSPENDED_POLE + " TEXT," + TENSION_POLE + " TEXT," + ULB_CONTACT_PERSON
            + " TEXT," + ULB_ID + " TEXT," + ULB_NAME + " TEXT," + "WARD_DESCRIPTION" + " TEXT,"
            + WARD_ID + " TEXT," + WARD_NAME + " TEXT," + WIRE_DANGLING + " TEXT,"
            + SURVEY_FIXTURE_DEFECTS + " TEXT," + SURVEY_POLE_DEFECTS + " TEXT," + IS_SYNC_REQUIRED + " TEXT);";
    public static String GRN_STATUS = "GRN_STATUS";
    public static String INSTALLED_QUANTITY = "INSTALLED_QUANTITY";
    public static String INVOICE_STATUS = "INVOICE_STATUS";
    public static String MY_PROPERTY = "MY_PROPERTY";
    public static String USER_NAME = "USER_NAME";
    public static String TYPE = "TYPE";
    public static String BUCKET_NUMBER = "BUCKET_NUMBER";
    /**
     * The four report tables below declare the same 23 columns, all TEXT, with no key and no
     * foreign keys; grnInvoiceReportTable alone adds IS_SYNC_REQUIRED as a 24th.
     */
    public static String ulbInstallationReportTable = "ulbInstallationReport";
    /**
     * Quantities, dates and IDs land in TEXT columns, so SQLite compares and sorts them as text:
     * ordering by DISPATCHED_QUANTITY puts '10' before '9'.
     */
    public static final String createUlbInstallationReportTable = "CREATE TABLE IF NOT EXISTS " + ulbInstallationReportTable
            + "(" + TYPE + " TEXT," + EMAIL_ID + " TEXT," + MY_PROPERTY + " TEXT," + USER_NAME + " TEXT," + BUCKET_NUMBER + " TEXT," + CLUSTER_ID
            + " TEXT," + CLUSTER_NAME + " TEXT," + CUSTOMER_NUMBER + " TEXT," + DISPATCHED_QUANTITY + " TEXT,"
            + GRN_STATUS + " TEXT," + INSTALLED_QUANTITY + " TEXT," + INVOICE_DATE + " TEXT," + INVOICE_ID
            + " TEXT," + INVOICE_NUMBER + " TEXT," + INVOICE_STATUS + " TEXT," + INVOICE_STATUS_ID + " TEXT," + RECEIVED_QUANTITY
            + " TEXT," + STATE_ID + " TEXT," + STATE_NAME + " TEXT," + ULB_ID + " TEXT," + ULB_NAME + " TEXT," + WATTAGE
            + " TEXT," + "ID" + " TEXT);";

    public static String billWiseInstallationReportTable = "billWiseInstallationReport";
    /**
     * Same column list as ulbInstallationReport. Each report statement repeats its own
     * concatenation, so a change to one list does not reach the others.
     */
    public static final String createBillWiseInstallationReportTable = "CREATE TABLE IF NOT EXISTS " + billWiseInstallationReportTable
            + "(" + TYPE + " TEXT," + EMAIL_ID + " TEXT," + MY_PROPERTY + " TEXT," + USER_NAME + " TEXT," + BUCKET_NUMBER + " TEXT," + CLUSTER_ID
            + " TEXT," + CLUSTER_NAME + " TEXT," + CUSTOMER_NUMBER + " TEXT," + DISPATCHED_QUANTITY + " TEXT,"
            + GRN_STATUS + " TEXT," + INSTALLED_QUANTITY + " TEXT," + INVOICE_DATE + " TEXT," + INVOICE_ID
            + " TEXT," + INVOICE_NUMBER + " TEXT," + INVOICE_STATUS + " TEXT," + INVOICE_STATUS_ID + " TEXT," + RECEIVED_QUANTITY
            + " TEXT," + STATE_ID + " TEXT," + STATE_NAME + " TEXT," + ULB_ID + " TEXT," + ULB_NAME + " TEXT," + WATTAGE
            + " TEXT," + "ID" + " TEXT);";

    public static String grnInvoiceReportTable = "grnInvoiceReportTable";
    /**
     * Same 23 columns with IS_SYNC_REQUIRED appended last.
     */
    public static final String createGrnInvoiceReportTable = "CREATE TABLE IF NOT EXISTS " + grnInvoiceReportTable
            + "(" + TYPE + " TEXT," + EMAIL_ID + " TEXT," + MY_PROPERTY + " TEXT," + USER_NAME + " TEXT," + BUCKET_NUMBER + " TEXT," + CLUSTER_ID
            + " TEXT," + CLUSTER_NAME + " TEXT," + CUSTOMER_NUMBER + " TEXT," + DISPATCHED_QUANTITY + " TEXT,"
            + GRN_STATUS + " TEXT," + INSTALLED_QUANTITY + " TEXT," + INVOICE_DATE + " TEXT," + INVOICE_ID
            + " TEXT," + INVOICE_NUMBER + " TEXT," + INVOICE_STATUS + " TEXT," + INVOICE_STATUS_ID + " TEXT," + RECEIVED_QUANTITY
            + " TEXT," + STATE_ID + " TEXT," + STATE_NAME + " TEXT," + ULB_ID + " TEXT," + ULB_NAME + " TEXT," + WATTAGE
            + " TEXT," + "ID" + " TEXT," + IS_SYNC_REQUIRED + " TEXT);";

    public static String paymentAdviceReportTable = "paymentAdviceReportTable";
    /**
     * Same column list as ulbInstallationReport and billWiseInstallationReport, without
     * IS_SYNC_REQUIRED.
     */
    public static final String createPaymentAdviceReportTable = "CREATE TABLE IF NOT EXISTS " + paymentAdviceReportTable
            + "(" + TYPE + " TEXT," + EMAIL_ID + " TEXT," + MY_PROPERTY + " TEXT," + USER_NAME + " TEXT," + BUCKET_NUMBER + " TEXT," + CLUSTER_ID
            + " TEXT," + CLUSTER_NAME + " TEXT," + CUSTOMER_NUMBER + " TEXT," + DISPATCHED_QUANTITY + " TEXT,"
            + GRN_STATUS + " TEXT," + INSTALLED_QUANTITY + " TEXT," + INVOICE_DATE + " TEXT," + INVOICE_ID
            + " TEXT," + INVOICE_NUMBER + " TEXT," + INVOICE_STATUS + " TEXT," + INVOICE_STATUS_ID + " TEXT," + RECEIVED_QUANTITY
            + " TEXT," + STATE_ID + " TEXT," + STATE_NAME + " TEXT," + ULB_ID + " TEXT," + ULB_NAME + " TEXT," + WATTAGE
            + " TEXT," + "ID" + " TEXT);";

    /*Survey schema*/
    public static String surveyPoleDefectsTable = "tblSurveyPoleDefects";
    /**
     * In tblSurveyPoleDefects this column points at mtblPoleDefects.ID.
     */
    public static String POLE_DEFECTS_ID = "POLE_DEFECTS_ID";

    /**
     * Joins a survey to each pole defect recorded for it, one row per pair; SURVEY_ID and
     * POLE_DEFECTS_ID are both INTEGER and refer to the ID column of their parent tables. The
     * field is not final, so the statement is built at class initialization.
     */
    public static String createSurveyPoleDefectsTable = "CREATE TABLE IF NOT EXISTS " + surveyPoleDefectsTable +
            "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SURVEY_ID + " INTEGER, " + POLE_DEFECTS_ID +
            " INTEGER," + IS_ACTIVE + " TEXT, " +
            CREATED_DATE + " TEXT, " + MODIFIED_DATE + " TEXT, " + CREATED_BY + " TEXT, " +
            MODIFIED_BY + " TEXT, " +
            "FOREIGN KEY (" + SURVEY_ID + ") REFERENCES " + surveyTable +
            "(" + ID + "), " + "FOREIGN KEY (" + POLE_DEFECTS_ID + ") REFERENCES " + poleDefectsTable +
            "(" + ID + "));";


    public static String surveyFixtureDefectsTable = "tblSurveyfixtureDefects";
    /**
     * In tblSurveyfixtureDefects this column points at mtblFixtureDefects.ID.
     */
    public static String FIXTURE_DEFECTS_ID = "FIXTURE_DEFECTS_ID";

    /**
     * Differs from the pole-defect link table only by adding SURVEY_ARM_SEQUENCE_ID, which has no
     * foreign key.
     */
    public static String createSurveyFixtureDefectsTable = "CREATE TABLE IF NOT EXISTS " + surveyFixtureDefectsTable +
            "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SURVEY_ID + " INTEGER, " + SURVEY_ARM_SEQUENCE_ID + " INTEGER," + FIXTURE_DEFECTS_ID +
            " INTEGER," + IS_ACTIVE + " TEXT, " +
            CREATED_DATE + " TEXT, " + MODIFIED_DATE + " TEXT, " + CREATED_BY + " TEXT, " +
            MODIFIED_BY + " TEXT, " +
            "FOREIGN KEY (" + SURVEY_ID + ") REFERENCES " + surveyTable +
            "(" + ID + "), " + "FOREIGN KEY (" + FIXTURE_DEFECTS_ID + ") REFERENCES " + fixtureDefectsTable +
            "(" + ID + "));";

    /**
     * Column names are literals, not fields. UserId is the TEXT primary key, and firstName,
     * lastName and Password are NOT NULL, so an insert that leaves any of them out fails, while
     * Role may be null.
     */
    public static final String createLoginTable = "CREATE TABLE IF NOT EXISTS " + loginTable +
            "(" + "UserId" + " TEXT PRIMARY KEY," + "firstName" + " TEXT NOT NULL," + "lastName" + " TEXT NOT NULL,"
            + "Password" + " TEXT NOT NULL," + "Role" + " TEXT);";
    /**
     * Uses the literal table name survey_login rather than loginTable, so renaming loginTable
     * leaves this statement on the old name. userID matches the UserId column because SQLite
     * column names are case-insensitive. Since UserId is the primary key, running this insert a
     * second time fails on the first duplicate row. The seeded accounts are locked: their
     * password "!" equals no SHA-1, the form in which the app keeps a password.
     */
    public static final String insertLoginQuery = "INSERT INTO `survey_login` (`firstName`, `lastName`, `userID`, `Password`, `Role`) VALUES" +
            "('Field', 'User', 'Electrician', '!', 'Ground-staff')," +
            "('Govt', 'User', 'GovtStaff', '!', 'Govt-Authority')," +
            "('Admin', 'User', 'AdminUser', '!', 'Vendor-Administrator');";

    /**
     * Starts with " AND", so it must follow an existing WHERE condition: "SELECT * FROM
     * mtblClusters WHERE STATE_ID = 2" + checkActiveQuery. The parentheses keep the OR inside this
     * fragment. IS_ACTIVE has TEXT affinity, so SQLite turns the literal 1 into '1' before
     * comparing, and a stored '1' matches as well as 'true'. Rows where IS_ACTIVE is null match
     * neither this fragment nor checkNotActiveQuery.
     */
    public static String checkActiveQuery = " AND (IS_ACTIVE = 'true' or IS_ACTIVE = 1)";
    /**
     * Mirrors checkActiveQuery for 'false' or 0. Text comparison uses SQLite's default
     * case-sensitive collation, so a stored 'FALSE' or 'no' matches neither fragment.
     */
    public static String checkNotActiveQuery = " AND (IS_ACTIVE = 'false' or IS_ACTIVE = 0)";
}
