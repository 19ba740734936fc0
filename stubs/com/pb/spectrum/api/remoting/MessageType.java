// Stand-in for the host platform's remoting API, which no registry serves: a plain replacement that lets the component run.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
