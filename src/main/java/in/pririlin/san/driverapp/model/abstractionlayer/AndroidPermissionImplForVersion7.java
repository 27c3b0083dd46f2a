/*
 * Serves API levels 24 and above with the Version6 runtime-request behaviour unchanged.
 */
package in.pririlin.san.driverapp.model.abstractionlayer;

public class AndroidPermissionImplForVersion7 extends  AndroidPermissionImplForVersion6
{
}
