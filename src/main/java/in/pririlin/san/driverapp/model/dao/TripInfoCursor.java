/*
 * Writes a TripInfo into the ObjectBox store one property at a time. put() reads the 24 string
 * properties and passes them in batches of four to collect400000, then writes the id and the two
 * date longs with collect004000, which completes the record and returns its id. The first batch
 * carries PUT_FLAG_FIRST and the last call PUT_FLAG_COMPLETE, so these calls must keep this order
 * within one put. The property ids are read from TripInfo_ and must match the MyObjectBox model.
 * Factory lets the store create a cursor bound to each transaction.
 */
package in.pririlin.san.driverapp.model.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TripInfoCursor extends Cursor<TripInfo> {

	/**
	 * Used by getId to read the id stored in an entity.
	 */
	private static final TripInfo_.TripInfoIdGetter ID_GETTER = TripInfo_.__ID_GETTER;

	/**
	 * Resolved once when the class loads; each must equal the id the MyObjectBox model gives that
	 * property.
	 */
	private final static int __ID_tripID = TripInfo_.tripID.id;
	private final static int __ID_customerMobile = TripInfo_.customerMobile.id;
	private final static int __ID_fromAddress = TripInfo_.fromAddress.id;
	private final static int __ID_toAddress = TripInfo_.toAddress.id;
	private final static int __ID_fromLat = TripInfo_.fromLat.id;
	private final static int __ID_fromLng = TripInfo_.fromLng.id;
	private final static int __ID_toLat = TripInfo_.toLat.id;
	private final static int __ID_toLng = TripInfo_.toLng.id;
	private final static int __ID_drivingDistance = TripInfo_.drivingDistance.id;
	private final static int __ID_drivingTime = TripInfo_.drivingTime.id;
	private final static int __ID_baseFare = TripInfo_.baseFare.id;
	private final static int __ID_remainingDistFare = TripInfo_.remainingDistFare.id;
	private final static int __ID_tripTimeFare = TripInfo_.tripTimeFare.id;
	private final static int __ID_driverConvenienceFee = TripInfo_.driverConvenienceFee.id;
	private final static int __ID_minDayFare = TripInfo_.minDayFare.id;
	private final static int __ID_driverResponse = TripInfo_.driverResponse.id;
	private final static int __ID_driverAcceptedAmount = TripInfo_.driverAcceptedAmount.id;
	private final static int __ID_tripTime = TripInfo_.tripTime.id;
	private final static int __ID_minRangeSeekBar = TripInfo_.minRangeSeekBar.id;
	private final static int __ID_maxRangeSeekBar = TripInfo_.maxRangeSeekBar.id;
	private final static int __ID_customerCalledStatus = TripInfo_.customerCalledStatus.id;
	private final static int __ID_rateCard = TripInfo_.rateCard.id;
	private final static int __ID_mode = TripInfo_.mode.id;
	private final static int __ID_TAG = TripInfo_.TAG.id;
	private final static int __ID_createdDate = TripInfo_.createdDate.id;
	private final static int __ID_modifiedDate = TripInfo_.modifiedDate.id;

	/**
	 * Called by Factory; the native cursor handle belongs to the given transaction and is used
	 * only inside it.
	 */
	public TripInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, TripInfo_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(TripInfo entity) {
		// ObjectBox treats an id of 0 as a new object, so put inserts it and then assigns a fresh
		// id.
		return ID_GETTER.getId(entity);
	}

	/** Puts an object into its box. */
	@Override
	public final long put(TripInfo entity) {
		// TAG is read straight from the field, unlike the other properties, which use getters.
		String tAG = entity.TAG;
		// A property id of 0 tells the collect call to skip that slot, so a null string is left
		// out of the record; for example, a null TAG gives __id28 = 0.
		int __id28 = tAG != null ? __ID_TAG : 0;
		String tripID = entity.getTripID();
		int __id2 = tripID != null ? __ID_tripID : 0;
		String customerMobile = entity.getCustomerMobile();
		int __id3 = customerMobile != null ? __ID_customerMobile : 0;
		String fromAddress = entity.getFromAddress();
		int __id4 = fromAddress != null ? __ID_fromAddress : 0;

		// PUT_FLAG_FIRST opens a new record; the batches that follow pass 0 so that they add to
		// the same record.
		collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST,
						__id28, tAG,
						__id2, tripID,
						__id3, customerMobile,
						__id4, fromAddress);

		String toAddress = entity.getToAddress();
		int __id5 = toAddress != null ? __ID_toAddress : 0;
		String fromLat = entity.getFromLat();
		int __id6 = fromLat != null ? __ID_fromLat : 0;
		String fromLng = entity.getFromLng();
		int __id7 = fromLng != null ? __ID_fromLng : 0;
		String toLat = entity.getToLat();
		int __id8 = toLat != null ? __ID_toLat : 0;

		collect400000(cursor, 0, 0,
						__id5, toAddress,
						__id6, fromLat,
						__id7, fromLng,
						__id8, toLat);

		String toLng = entity.getToLng();
		int __id9 = toLng != null ? __ID_toLng : 0;
		String drivingDistance = entity.getDrivingDistance();
		int __id10 = drivingDistance != null ? __ID_drivingDistance : 0;
		String drivingTime = entity.getDrivingTime();
		int __id11 = drivingTime != null ? __ID_drivingTime : 0;
		String baseFare = entity.getBaseFare();
		int __id12 = baseFare != null ? __ID_baseFare : 0;

		collect400000(cursor, 0, 0,
						__id9, toLng,
						__id10, drivingDistance,
						__id11, drivingTime,
						__id12, baseFare);

		String remainingDistFare = entity.getRemainingDistFare();
		int __id13 = remainingDistFare != null ? __ID_remainingDistFare : 0;
		String tripTimeFare = entity.getTripTimeFare();
		int __id14 = tripTimeFare != null ? __ID_tripTimeFare : 0;
		String driverConvenienceFee = entity.getDriverConvenienceFee();
		int __id15 = driverConvenienceFee != null ? __ID_driverConvenienceFee : 0;
		String minDayFare = entity.getMinDayFare();
		int __id16 = minDayFare != null ? __ID_minDayFare : 0;

		collect400000(cursor, 0, 0,
						__id13, remainingDistFare,
						__id14, tripTimeFare,
						__id15, driverConvenienceFee,
						__id16, minDayFare);

		String driverResponse = entity.getDriverResponse();
		int __id17 = driverResponse != null ? __ID_driverResponse : 0;
		String driverAcceptedAmount = entity.getDriverAcceptedAmount();
		int __id18 = driverAcceptedAmount != null ? __ID_driverAcceptedAmount : 0;
		String tripTime = entity.getTripTime();
		int __id19 = tripTime != null ? __ID_tripTime : 0;
		String minRangeSeekBar = entity.getMinRangeSeekBar();
		int __id20 = minRangeSeekBar != null ? __ID_minRangeSeekBar : 0;

		collect400000(cursor, 0, 0,
						__id17, driverResponse,
						__id18, driverAcceptedAmount,
						__id19, tripTime,
						__id20, minRangeSeekBar);

		String maxRangeSeekBar = entity.getMaxRangeSeekBar();
		int __id21 = maxRangeSeekBar != null ? __ID_maxRangeSeekBar : 0;
		String customerCalledStatus = entity.getCustomerCalledStatus();
		int __id22 = customerCalledStatus != null ? __ID_customerCalledStatus : 0;
		String rateCard = entity.getRateCard();
		int __id23 = rateCard != null ? __ID_rateCard : 0;
		String mode = entity.getMode();
		int __id24 = mode != null ? __ID_mode : 0;

		// Last string batch: with this call all 24 string properties have been offered, six
		// batches of four.
		collect400000(cursor, 0, 0,
						__id21, maxRangeSeekBar,
						__id22, customerCalledStatus,
						__id23, rateCard,
						__id24, mode);

		// The entity's current id is the record key (0 for a new object). PUT_FLAG_COMPLETE
		// finishes the record, and the two dates are always written. The unused long slots carry
		// id 0, so they are skipped.
		long feID = collect004000(cursor, entity.getFeID(), PUT_FLAG_COMPLETE,
						__ID_createdDate, entity.getCreatedDate(),
						__ID_modifiedDate, entity.getModifiedDate(),
						0, 0, 0, 0);
		// Writing the id back means a later put of the same object updates that record instead of
		// inserting a copy.
		entity.setFeID(feID);

		return feID;
	}

	@Internal
	static final class Factory implements CursorFactory<TripInfo> {
		@Override
		public Cursor<TripInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new TripInfoCursor(tx, cursor, boxStore);
		}
	}
}
