/*
 * Marker type that adds nothing to the lookup contract it extends.
 */
package com.pb.spectrum.globalgeocode.component;

public interface Geocoder extends ILocationUtility {

}
