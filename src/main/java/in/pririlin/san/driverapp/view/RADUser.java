package in.pririlin.san.driverapp.view;

/***********************************************************************************
 *Class models the JSON response from server with the user details in getters and setters*
 ***********************************************************************************/

public class RADUser {
    /**
     * Instance field rather than static: each object carries the full class name, unlike the
     * simple-name TAG in the other classes.
     */
    public final String TAG = this.getClass().getName();

    /**
     * Every field is a plain String and is null until its setter runs. Setters store the value as
     * given, with no trimming, null check or format check.
     */
    private String mAuto_Registration;
    private String mBase_Area_Apt;
    private String mPost_Thumbnail_Image;
    private String mUser_Login;
    private String mUser_Nicename;
    private String mDriver_Name;
    /**
     * Coordinates are kept as text, so callers must parse them and handle null or non-numeric
     * values.
     */
    private String mDriver_Lat;
    private String mUser_Status;
    /**
     * The server's code is kept as text, so compare it as a string.
     */
    private String mCode;
    private String mPost_Id;
    private String mUser_Email;
    private String mDisplay_Name;
    private String mFees_Paid_Till;
    private String mCategory;
    private String mMessage_To_Driver;
    private String mDriver_Lng;
    private String mUser_Id;

    //base location of the driver
    public String getBase_area_apt() {
        return mBase_Area_Apt;
    }
    public void setBase_area_apt(String base_area_apt) {
        this.mBase_Area_Apt = base_area_apt;
    }

    //thumbnail image of the post
    public String getPost_Thumbnail_Image() {
        return mPost_Thumbnail_Image;
    }
    public void setPost_Thumbnail_Image(String post_Thumbnail_Image) {
        this.mPost_Thumbnail_Image = post_Thumbnail_Image;
    }

    //mobile number of the driver
    public String getUser_login() {
        return mUser_Login;
    }
    public void setUser_login(String user_login) { this.mUser_Login = user_login; }

    //nicename of the driver
    public String getUser_nicename() {
        return mUser_Nicename;
    }
    public void setUser_nicename(String user_nicename) {this.mUser_Nicename=user_nicename;}

    //KYC name of the driver
    public String getDriverName(){return mDriver_Name;}
    public void setDriverName(String driverName){this.mDriver_Name=driverName;}

    //GPS latitude of the driver
    public String getDriverLat(){return mDriver_Lat;}
    public void setDriverLat(String driverLat){mDriver_Lat=driverLat;}

    //Approval status of driver from agent
    public String getUser_status() {
        return mUser_Status;
    }
    public void setUser_status(String user_status) {
        this.mUser_Status=user_status;
    }

    //API response code
    public String getCode() {
        return mCode;
    }
    public void setCode(String code) {
        this.mCode = code;
    }

    //unique id of the post
    public String getPost_id() {
        return mPost_Id;
    }
    public void setPost_id(String post_id) {
        this.mPost_Id = post_id;
    }

    //e-mail id of the driver
    public String getUser_email() {
        return mUser_Email;
    }
    public void setUser_email(String user_email) {
        this.mUser_Email = user_email;
    }

    //display name of the driver
    public String getDisplay_name() {
        return mDisplay_Name;
    }
    public void setDisplay_name(String display_name) {
        this.mDisplay_Name = display_name;
    }

    //date till fees is paid
    public String getFees_Paid_Till() {
        // Stored exactly as the server sent it; no date parsing or comparison is done here.
        return mFees_Paid_Till;
    }
    public void setFees_Paid_Till(String fees_Paid_Till) {
        this.mFees_Paid_Till = fees_Paid_Till;
    }

    //category of the driver
    public String getCategory() {
        return mCategory;
    }
    public void setCategory(String category) {this.mCategory = category; }

    //message to the driver
    public String getMessageToDriver() {
        return mMessage_To_Driver;
    }
    public void setMessageToDriver(String messageToDriver) {this.mMessage_To_Driver = messageToDriver; }

    //GPS longitude of the driver
    public String getDriverLng() {
        return mDriver_Lng;
    }
    public void setDriverLng(String driverLng) { this.mDriver_Lng = driverLng; }

    //user id of the driver
    public String getUser_id() {
        return mUser_Id;
    }
    public void setUser_id(String user_id) {this.mUser_Id = user_id; }

    //registration number of driver's auto
    public String getAutoRegistration() {
        return mAuto_Registration;
    }
    public void setAutoRegistration(String autoRegistration) {this.mAuto_Registration = autoRegistration; }
}
