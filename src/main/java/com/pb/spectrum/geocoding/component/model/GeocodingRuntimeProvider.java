package com.pb.spectrum.geocoding.component.model;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.globalgeocode.component.GeocodeResourceManager;

/**
 * The RemoteManager interface over GeocodeResourceManager.
 * It is annotated with the RemoteManager annotation identifying it by beanName as GEM.LocationUtilityAdaptor,
 * served point-to-point and synchronously on runtime nodes.
 */
@RemoteManager(beanName = "GEM.LocationUtilityAdaptor", nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false)
public interface GeocodingRuntimeProvider extends GeocodeResourceManager {
}
