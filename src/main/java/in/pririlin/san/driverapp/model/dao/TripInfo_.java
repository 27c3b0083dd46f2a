/*
 * Describes the TripInfo entity to ObjectBox. Static Property descriptors record each stored
 * field's ordinal, model property ID, Java type and name. The EntityInfo getters hand these
 * constants, the cursor factory and an ID reader to the store and to query builders. Each Property
 * refers to the shared __INSTANCE by simple name, so __INSTANCE must be declared above them to
 * compile. feID is the primary key, and TripInfoIdGetter reads it.
 */
package in.pririlin.san.driverapp.model.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "TripInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TripInfo_ implements EntityInfo<TripInfo> {

    // Constants for properties

    /** Not a property: DB name of the entity */
    public static final String __DB_NAME = "TripInfo";

    /** Not a property: ObjectBox entity ID */
    public static final int __ENTITY_ID = 1;

    /** Not a property: ObjectBox Entity name */
    public static final String __ENTITY_NAME = "TripInfo";

    /** Not a property: Class of the entity */
    public static final Class<TripInfo> __ENTITY_CLASS = TripInfo.class;

    /** Not a property: factory for the entity's cursor */
    public static final CursorFactory<TripInfo> __CURSOR_FACTORY = new TripInfoCursor.Factory();

    /** Not a property: reads the ID property of an entity. */
    @Internal
    static final TripInfoIdGetter __ID_GETTER = new TripInfoIdGetter();

    /** Not a property: shared instance used by the properties */
    public final static TripInfo_ __INSTANCE = new TripInfo_();

    /**
     * Arguments run entity, ordinal, property ID, Java type and name. The ordinal 0 matches this
     * entry's position in __ALL_PROPERTIES, while its property ID is 28; every other property's ID
     * equals its ordinal.
     */
    public final static Property<TripInfo> TAG = new Property<>(__INSTANCE, 0, 28, String.class, "TAG");

    /**
     * The extra true marks feID as the ID property, and the trailing "feID" is its DB name. Its
     * long value is what TripInfoIdGetter returns for each object.
     */
    public final static Property<TripInfo> feID = new Property<>(__INSTANCE, 1, 1, long.class, "feID", true, "feID");

    public final static Property<TripInfo> tripID = new Property<>(__INSTANCE, 2, 2, String.class, "tripID");

    public final static Property<TripInfo> customerMobile = new Property<>(__INSTANCE, 3, 3, String.class, "customerMobile");

    public final static Property<TripInfo> fromAddress = new Property<>(__INSTANCE, 4, 4, String.class, "fromAddress");

    public final static Property<TripInfo> toAddress = new Property<>(__INSTANCE, 5, 5, String.class, "toAddress");

    public final static Property<TripInfo> fromLat = new Property<>(__INSTANCE, 6, 6, String.class, "fromLat");

    public final static Property<TripInfo> fromLng = new Property<>(__INSTANCE, 7, 7, String.class, "fromLng");

    public final static Property<TripInfo> toLat = new Property<>(__INSTANCE, 8, 8, String.class, "toLat");

    public final static Property<TripInfo> toLng = new Property<>(__INSTANCE, 9, 9, String.class, "toLng");

    public final static Property<TripInfo> drivingDistance = new Property<>(__INSTANCE, 10, 10, String.class, "drivingDistance");

    public final static Property<TripInfo> drivingTime = new Property<>(__INSTANCE, 11, 11, String.class, "drivingTime");

    public final static Property<TripInfo> baseFare = new Property<>(__INSTANCE, 12, 12, String.class, "baseFare");

    public final static Property<TripInfo> remainingDistFare = new Property<>(__INSTANCE, 13, 13, String.class, "remainingDistFare");

    public final static Property<TripInfo> tripTimeFare = new Property<>(__INSTANCE, 14, 14, String.class, "tripTimeFare");

    public final static Property<TripInfo> driverConvenienceFee = new Property<>(__INSTANCE, 15, 15, String.class, "driverConvenienceFee");

    public final static Property<TripInfo> minDayFare = new Property<>(__INSTANCE, 16, 16, String.class, "minDayFare");

    public final static Property<TripInfo> driverResponse = new Property<>(__INSTANCE, 17, 17, String.class, "driverResponse");

    public final static Property<TripInfo> driverAcceptedAmount = new Property<>(__INSTANCE, 18, 18, String.class, "driverAcceptedAmount");

    public final static Property<TripInfo> tripTime = new Property<>(__INSTANCE, 19, 19, String.class, "tripTime");

    public final static Property<TripInfo> minRangeSeekBar = new Property<>(__INSTANCE, 20, 20, String.class, "minRangeSeekBar");

    public final static Property<TripInfo> maxRangeSeekBar = new Property<>(__INSTANCE, 21, 21, String.class, "maxRangeSeekBar");

    public final static Property<TripInfo> customerCalledStatus = new Property<>(__INSTANCE, 22, 22, String.class, "customerCalledStatus");

    public final static Property<TripInfo> rateCard = new Property<>(__INSTANCE, 23, 23, String.class, "rateCard");

    public final static Property<TripInfo> mode = new Property<>(__INSTANCE, 24, 24, String.class, "mode");

    /**
     * Besides feID, createdDate and modifiedDate are the only long properties; every other
     * property from TAG to mode is a String.
     */
    public final static Property<TripInfo> createdDate = new Property<>(__INSTANCE, 25, 25, long.class, "createdDate");

    public final static Property<TripInfo> modifiedDate = new Property<>(__INSTANCE, 26, 26, long.class, "modifiedDate");

    /**
     * The 27 entries run in ordinal order from 0 to 26, so a property's index here equals its
     * ordinal. The unchecked suppression covers building a generic array from raw Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TripInfo>[] __ALL_PROPERTIES = new Property[]{
            TAG,
            feID,
            tripID,
            customerMobile,
            fromAddress,
            toAddress,
            fromLat,
            fromLng,
            toLat,
            toLng,
            drivingDistance,
            drivingTime,
            baseFare,
            remainingDistFare,
            tripTimeFare,
            driverConvenienceFee,
            minDayFare,
            driverResponse,
            driverAcceptedAmount,
            tripTime,
            minRangeSeekBar,
            maxRangeSeekBar,
            customerCalledStatus,
            rateCard,
            mode,
            createdDate,
            modifiedDate
    };

    /**
     * This must stay below feID's declaration. An earlier position would be an illegal forward
     * reference by simple name and would not compile.
     */
    public final static Property<TripInfo> __ID_PROPERTY = feID;

    @Override
    public Class<TripInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * The name returned here is the same "TripInfo" string that getDbName returns, and the entity
     * ID is the constant 1 above.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<TripInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TripInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the single shared TripInfoIdGetter, so every key read for a TripInfo goes through
     * getFeID.
     */
    @Override
    public IdGetter<TripInfo> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * The factory is built once, when the class loads, and every call returns that same
     * TripInfoCursor.Factory.
     */
    @Override
    public CursorFactory<TripInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * It holds no state, so the one __ID_GETTER instance can serve every call. Passing a null
     * object fails on getFeID rather than yielding an ID.
     */
    @Internal
    static final class TripInfoIdGetter implements IdGetter<TripInfo> {
        @Override
        public long getId(TripInfo object) {
            return object.getFeID();
        }
    }

}
