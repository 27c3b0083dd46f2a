/*
 * Holds one trip as ObjectBox stores it, keyed by a caller-chosen feID, with every trip value
 * (places, coordinates, distance, time, fare parts, the driver's answer) kept as text. The full
 * constructor fills the trip values and also sets mode to CommonUtils.EDIT_MODE and stamps
 * createdDate. The no-argument constructor leaves all fields null or zero. Only feID,
 * driverResponse, driverAcceptedAmount, customerCalledStatus, mode and modifiedDate have setters,
 * so code here changes the other values only through the constructor.
 */
package in.pririlin.san.driverapp.model.dao;

import in.pririlin.san.driverapp.common.CommonUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One trip offered to the driver, stored by ObjectBox under its feID (see TripInfo_ and
 * TripInfoCursor). A new trip starts in edit mode and records when it was created.
 */
@Entity
public class TripInfo {

    /**
     * Instance field, not static, holding the runtime class's simple name, "TripInfo" for this
     * class.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * assignable = true makes ObjectBox keep the feID the code put in the object rather than
     * picking one, so the constructor argument or setFeID must supply it.
     */
    @Id(assignable = true)
    private long feID;
    private String tripID;
    private String customerMobile;
    private String fromAddress;
    private String toAddress;
    /**
     * Coordinates are text, so anyone drawing or measuring with them has to parse them to numbers
     * first.
     */
    private String fromLat;
    private String fromLng;
    private String toLat;
    private String toLng;
    private String drivingDistance;
    private String drivingTime;
    /**
     * Fare parts are held as given; nothing here adds them up or checks that they are numbers.
     */
    private String baseFare;
    private String remainingDistFare;
    private String tripTimeFare;
    private String driverConvenienceFee;
    private String minDayFare;
    private String driverResponse;
    private String driverAcceptedAmount;
    private String tripTime;
    private String minRangeSeekBar;
    private String maxRangeSeekBar;
    private String customerCalledStatus;
    private String rateCard;
    /**
     * Set to CommonUtils.EDIT_MODE by the full constructor and changed only through setMode.
     */
    private String mode;
    /**
     * Milliseconds since the epoch, from the full constructor; 0 on an object built with the
     * no-argument constructor.
     */
    private long createdDate;
    /**
     * Neither constructor sets it, so it reads 0 until setModifiedDate is called.
     */
    private long modifiedDate;

    public TripInfo() {
    }

    /**
     * Takes the trip values in field order; mode, createdDate and modifiedDate are not parameters
     * but are set below or left at 0.
     */
    public TripInfo(long feID, String tripID, String customerMobile, String fromAddress, String toAddress,
                    String fromLat, String fromLng, String toLat, String toLng,
                    String drivingDistance, String drivingTime, String baseFare,
                    String remainingDistFare, String tripTimeFare, String driverConvenienceFee, String minDayFare,
                    String driverResponse, String driverAcceptedAmount, String tripTime,
                    String minRangeSeekBar, String maxRangeSeekBar, String customerCalledStatus, String rateCard) {
        this.feID = feID;
        this.tripID = tripID;
        this.customerMobile = customerMobile;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.toLat = toLat;
        this.toLng = toLng;
        this.drivingDistance = drivingDistance;
        this.drivingTime = drivingTime;
        this.baseFare = baseFare;
        this.remainingDistFare = remainingDistFare;
        this.tripTimeFare = tripTimeFare;
        this.driverConvenienceFee = driverConvenienceFee;
        this.minDayFare = minDayFare;
        this.driverResponse = driverResponse;
        this.driverAcceptedAmount = driverAcceptedAmount;
        this.tripTime = tripTime;
        this.minRangeSeekBar = minRangeSeekBar;
        this.maxRangeSeekBar = maxRangeSeekBar;
        this.customerCalledStatus = customerCalledStatus;
        this.rateCard = rateCard;
        this.mode = CommonUtils.EDIT_MODE;
        // Read at construction, so two trips built in the same millisecond get equal createdDate
        // values.
        this.createdDate = System.currentTimeMillis();
    }

    public long getFeID() { return feID; }
    public void setFeID(long feID) { this.feID = feID; }
    public String getTripID() { return tripID; }
    public String getCustomerMobile() { return customerMobile; }
    public String getFromAddress() { return fromAddress; }
    public String getToAddress() { return toAddress; }
    public String getFromLat() { return fromLat; }
    public String getFromLng() { return fromLng; }
    public String getToLat() { return toLat; }
    public String getToLng() { return toLng; }
    public String getDrivingDistance() { return drivingDistance; }
    public String getDrivingTime() { return drivingTime; }
    public String getBaseFare() { return baseFare; }
    public String getRemainingDistFare() { return remainingDistFare; }
    public String getTripTimeFare() { return tripTimeFare; }
    public String getDriverConvenienceFee() { return driverConvenienceFee; }
    public String getMinDayFare() { return minDayFare; }
    public String getDriverResponse() { return driverResponse; }
    public void setDriverResponse(String driverResponse) { this.driverResponse = driverResponse; }
    public String getDriverAcceptedAmount() { return driverAcceptedAmount; }
    public void setDriverAcceptedAmount(String driverAcceptedAmount) { this.driverAcceptedAmount = driverAcceptedAmount; }
    public String getTripTime() { return tripTime; }
    public String getMinRangeSeekBar() { return minRangeSeekBar; }
    public String getMaxRangeSeekBar() { return maxRangeSeekBar; }
    public String getCustomerCalledStatus() { return customerCalledStatus; }
    public void setCustomerCalledStatus(String customerCalledStatus) { this.customerCalledStatus = customerCalledStatus; }
    public String getRateCard() { return rateCard; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public long getCreatedDate() { return createdDate; }
    public long getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(long modifiedDate) { this.modifiedDate = modifiedDate; }
}
