/*
 * Contract for listing databases with their datasets and for fetching column descriptions of a
 * dataset in a named resource.
 */
package com.pb.spectrum.globalgeocode.component;

import java.util.List;

public interface GeocodeResourceManager {

    List<GemDatabase> getGemDatabases();
    List<GemColumn> getColumns(String resource, String datasetName, String multiResult) throws com.pb.gem.component.invoker.GemException;

}
