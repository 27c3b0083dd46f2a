/*
 * Gives the rest of the app read and write access to stored TripInfo records through one ObjectBox
 * box, taken from the application's store when the object is built. A save stamps the modified
 * time before the put. The query methods log any failure, pass it to ExceptionHandler and return
 * null, so callers must handle null as well as an empty list. Save and remove have no such guard,
 * so their exceptions reach the caller.
 */
package in.pririlin.san.driverapp.model.dao;

import android.util.Log;

import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.ExceptionHandler;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class TripInfoImpl implements TripInfoInterface{

    public final String TAG=getClass().getName();
    Box<TripInfo> tripResultsBox;
    public TripInfoImpl()
    {
        try {
            // If this throws, the box stays null: the query methods then return null, while save
            // and remove throw.
            tripResultsBox = RADApplication.getApp().getBoxStore().boxFor(TripInfo.class);
        }
        catch (Exception e)
        {
            Log.e(TAG,e.toString());
            new ExceptionHandler("TripInfoImpl","TripInfoImpl",e);
        }
    }

    //To save the object in Database.
    //If the given object contains id then it will update the value. Else it will insert the values in Database.
    public void saveOrUpdateTripResults(TripInfo tripInfo)
    {
        // Only modifiedDate is set here; createdDate keeps whatever the caller set. When feID is
        // 0, put assigns a new id and the cursor writes it back to the object.
        tripInfo.setModifiedDate(System.currentTimeMillis());
        tripResultsBox.put(tripInfo);
    }

    @Override
    public void removeTripResults(TripInfo tripInfo)
    {
        tripResultsBox.remove(tripInfo);
    }


    //To get Trip info based on ID from Database.

    public TripInfo getTripResult(long id)
    {
        try
        {
            try {
                // Box.get returns null when no object has this id, so a null result can mean
                // either absent or failed.
                return tripResultsBox.get(id);
            }
            catch (Exception e)
            {
                Log.e(TAG,e.toString());
                new ExceptionHandler("TripInfoImpl","getTripResult",e);
                return null;
            }
        }
        catch (Throwable th)
        {
            // Catches anything the inner handler lets through, including Errors and failures
            // inside the logging, and returns null without logging.
            return null;
        }
    }

    //To get all the trip results in Database, newest first
    public List<TripInfo> getAllTripResults()
    {
        try {
            try {
               // ObjectBox assigns ids in increasing order, so sorting by feID in descending order
               // puts the latest inserts first.
               return tripResultsBox.query().order(TripInfo_.feID,QueryBuilder.DESCENDING).build().find();
            }
            catch (Exception e)
            {
                Log.e(TAG,e.toString());
                new ExceptionHandler("TripInfoImpl","getAllTripResults",e);
                return null;
            }
        } catch (Throwable th) {
            return null;
        }

    }



    //To clear trip results box.
    @Override
    public void removeAll() {
        // Deletes every stored trip; the box itself stays usable.
        tripResultsBox.removeAll();
    }

    @Override
    public List<TripInfo> getTripResultsByTripId(String tripId)
    {
        try
        {
            try {
             // Several records can share one tripID, so every match is returned in a list.
             return   tripResultsBox.query().equal(TripInfo_.tripID,tripId).build().find();
            }
            catch (Exception e)
            {
                Log.e(TAG,e.toString());
                new ExceptionHandler("TripInfoImpl","getTripResultsByTripId",e);
                return null;
            }
        } catch (Throwable th) {
            return null;
        }

    }

    @Override
    public List<TripInfo> getTripResultsByFeId(String feId)
    {
        try {
            try{
                // feID is the object id, so this returns at most one record: "12" queries id 12. A
                // non-numeric feId makes parseLong throw, and the catch turns that into null.
                return  tripResultsBox.query().equal(TripInfo_.feID,Long.parseLong(feId)).build().find();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                new ExceptionHandler("TripInfoImpl","getTripResultsByFeId", e);
                return null;
            }
        }catch (Throwable th){
            return null;
        }
    }

}
