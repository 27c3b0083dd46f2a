/*
 * Declares the storage operations for trip records that TripInfoImpl implements over ObjectBox:
 * saving and removing them, and finding them by object id, tripID or feID.
 */
package in.pririlin.san.driverapp.model.dao;

import java.util.List;

public interface TripInfoInterface {

    void saveOrUpdateTripResults(TripInfo tripInfo);

    void removeTripResults(TripInfo tripInfo);

    TripInfo getTripResult(long id);

    List<TripInfo> getAllTripResults();

    void removeAll();

    List<TripInfo> getTripResultsByTripId(String tripId);

    List<TripInfo> getTripResultsByFeId(String feId);
}
