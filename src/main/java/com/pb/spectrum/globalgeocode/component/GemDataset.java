/*
 * A serializable bean holding a dataset's name and folder, filled through setters, with both
 * fields null until set; entries from getGemDatabases carry the folder, as RemoteGlobalGeocodeTest
 * checks against the sample path.
 */
package com.pb.spectrum.globalgeocode.component;

import java.io.Serializable;

/**
 * A named dataset and its folder. The path is null when built by
 * RemoteGlobalGeocode.getDatasets.
 */
public class GemDataset implements Serializable {

	private String datasetName;
	private String datasetPath;

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDatasetPath() {
		return datasetPath;
	}

	public void setDatasetPath(String datasetPath) {
		this.datasetPath = datasetPath;
	}

}
