/*
 * Builds the ObjectBox store configuration for its single entity, TripInfo. builder() takes the
 * serialised schema from getModel() and registers the entity's metadata; the resulting builder is
 * then used to open the store. The model gives the entity and each property a local id paired with
 * a fixed long uid. ObjectBox uses these pairs to match the schema to data already on disk, so the
 * values must stay in step with TripInfo_ and TripInfoCursor.
 */
package in.pririlin.san.driverapp.model.dao;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

	public static BoxStoreBuilder builder() {
		// The model bytes and the registered entity must describe the same properties;
		// TripInfo_.__INSTANCE also supplies the property ids that TripInfoCursor writes with.
		BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
		builder.entity(TripInfo_.__INSTANCE);
		return builder;
	}

	private static byte[] getModel() {
		ModelBuilder modelBuilder = new ModelBuilder();
		// Entity id 1 is the highest in use; the index and relation counters stay at zero because
		// the model declares neither.
		modelBuilder.lastEntityId(1, 6825718145347433602L);
		modelBuilder.lastIndexId(0, 0L);
		modelBuilder.lastRelationId(0, 0L);

		// ##################################
		// Begin entity TripInfo
		// ##################################
		ModelBuilder.EntityBuilder entityBuilder_TripInfo = modelBuilder.entity("TripInfo");
		// lastPropertyId 28 is the highest property id assigned; the properties below use ids 1 to
		// 26 and 28, leaving 27 unused.
		entityBuilder_TripInfo.id(1, 6825718145347433602L).lastPropertyId(28, 5360914581013581105L);
		entityBuilder_TripInfo.flags(1);
		// Type code 9 appears on every String field and 6 on the three long fields (feID,
		// createdDate, modifiedDate), matching how TripInfoCursor writes them.
		entityBuilder_TripInfo.property("TAG", 9).id(28, 5360914581013581105L);
		// feID holds the object id: the cursor passes it as the record key and writes the id
		// returned by put back into it.
		entityBuilder_TripInfo.property("feID", 6).id(1, 3470587780709740991L).flags(129);
		entityBuilder_TripInfo.property("tripID", 9).id(2, 8586664996564306553L);
		entityBuilder_TripInfo.property("customerMobile", 9).id(3, 182876388934024747L);
		entityBuilder_TripInfo.property("fromAddress", 9).id(4, 605498852801532412L);
		entityBuilder_TripInfo.property("toAddress", 9).id(5, 9098196549947371505L);
		entityBuilder_TripInfo.property("fromLat", 9).id(6, 2600775084904580976L);
		entityBuilder_TripInfo.property("fromLng", 9).id(7, 2418175448198910577L);
		entityBuilder_TripInfo.property("toLat", 9).id(8, 1012069842491661394L);
		entityBuilder_TripInfo.property("toLng", 9).id(9, 7174092414679932629L);
		entityBuilder_TripInfo.property("drivingDistance", 9).id(10, 8614522529927531559L);
		entityBuilder_TripInfo.property("drivingTime", 9).id(11, 7163761887625889021L);
		entityBuilder_TripInfo.property("baseFare", 9).id(12, 2411651865560544528L);
		entityBuilder_TripInfo.property("remainingDistFare", 9).id(13, 5097774955615458714L);
		entityBuilder_TripInfo.property("tripTimeFare", 9).id(14, 8707006967978254642L);
		entityBuilder_TripInfo.property("driverConvenienceFee", 9).id(15, 4347995974080433862L);
		entityBuilder_TripInfo.property("minDayFare", 9).id(16, 7965308008094640515L);
		entityBuilder_TripInfo.property("driverResponse", 9).id(17, 7869123762475217604L);
		entityBuilder_TripInfo.property("driverAcceptedAmount", 9).id(18, 8251806342192417470L);
		entityBuilder_TripInfo.property("tripTime", 9).id(19, 6474009207743669905L);
		entityBuilder_TripInfo.property("minRangeSeekBar", 9).id(20, 7880905032239143394L);
		entityBuilder_TripInfo.property("maxRangeSeekBar", 9).id(21, 6017501415901165146L);
		entityBuilder_TripInfo.property("customerCalledStatus", 9).id(22, 1786911465658639450L);
		entityBuilder_TripInfo.property("rateCard", 9).id(23, 2867976187313091245L);
		entityBuilder_TripInfo.property("mode", 9).id(24, 669648211398444163L);
		entityBuilder_TripInfo.property("createdDate", 6).id(25, 7743428019224353271L).flags(4);
		entityBuilder_TripInfo.property("modifiedDate", 6).id(26, 4844327331867672364L).flags(4);
		entityBuilder_TripInfo.entityDone();
		// ##################################

		return modelBuilder.build();
	}
}
