/*
 * Holds one row of an invoice and installation report as plain String fields: ids, names and
 * statuses for the invoice, state, cluster and ULB, plus user details, wattage and dispatched,
 * received and installed quantities. Every field is a String and starts as null, since there is no
 * constructor beyond the implicit no-argument one, and each accessor reads or writes one field
 * with no conversion.
 */
package beans;

public class InstallationReport {


    /**
     * Even the id fields are Strings here, unlike the int ids in Installation, so comparing the
     * two needs a conversion.
     */
    private String id;
    private String InvoiceId;
    /**
     * Kept under the exact name __type, with accessors get__type and set__type that follow the
     * field name literally.
     */
    private String __type;

    private String ClusterId;
    private String ClusterName;
    /**
     * InvoiceStatusId and InvoiceStatus are separate fields; nothing here keeps the id and the
     * text in step.
     */
    private String   InvoiceStatusId;

    private String StateId;
    private String StateName;
    private String InvoiceStatus;

    private String Username;
    private String BucketNumber;
    /**
     * GRNStatus and InvoiceDate are free text; any format is decided by whoever sets them.
     */
    private String GRNStatus;
    private String InvoiceNumber;
    private String InvoiceDate;

    private String ULBId;
    private String UlbName;
    /**
     * MyProperty has the same plain get and set pair as the other fields and no other use in this
     * class.
     */
    private String MyProperty;
    private String Wattage;

    private String CustomerNumber;

    private String Email;
    /**
     * The three quantities are Strings, so summing or comparing them, say dispatched 10 against
     * installed 8, means parsing them first and handling null for any quantity never set.
     */
    private String DispatchedQuantity;
    private String ReceivedQuantity;
    private String InstalledQuantity;

    public String getBucketNumber() {
        return BucketNumber;
    }

    public void setBucketNumber(String bucketNumber) {
        BucketNumber = bucketNumber;
    }

    public String getMyProperty() {
        return MyProperty;
    }

    public void setMyProperty(String myProperty) {
        MyProperty = myProperty;
    }

    public String getInvoiceStatusId() {
        return InvoiceStatusId;
    }

    public void setInvoiceStatusId(String invoiceStatusId) {
        InvoiceStatusId = invoiceStatusId;
    }

    public String getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(String receivedQuantity) {
        ReceivedQuantity = receivedQuantity;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getDispatchedQuantity() {
        return DispatchedQuantity;
    }

    public void setDispatchedQuantity(String dispatchedQuantity) {
        DispatchedQuantity = dispatchedQuantity;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get__type() {
        return __type;
    }

    public void set__type(String __type) {
        this.__type = __type;
    }

    public String getInstalledQuantity() {
        return InstalledQuantity;
    }

    public void setInstalledQuantity(String installedQuantity) {
        InstalledQuantity = installedQuantity;
    }

    public String getCustomerNumber() {
        return CustomerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        CustomerNumber = customerNumber;
    }

    public String getUlbName() {
        return UlbName;
    }

    public void setUlbName(String ulbName) {
        UlbName = ulbName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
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

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    /**
     * getULBId uses an upper-case ULB while getUlbName uses Ulb, matching their field names.
     */
    public String getULBId() {
        return ULBId;
    }

    public void setULBId(String ULBId) {
        this.ULBId = ULBId;
    }

    public String getGRNStatus() {
        return GRNStatus;
    }

    public void setGRNStatus(String GRNStatus) {
        this.GRNStatus = GRNStatus;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getWattage() {
        return Wattage;
    }

    public void setWattage(String wattage) {
        Wattage = wattage;
    }

    public String getInvoiceStatus() {
        return InvoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

}
