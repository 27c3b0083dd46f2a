/*
 * Serves API levels 21 and lower by reusing the Version5 behaviour unchanged.
 */
package in.pririlin.san.driverapp.model.abstractionlayer;

public class AndroidPermissionImplForBelow5 extends  AndroidPermissionImplForVersion5
{
}
