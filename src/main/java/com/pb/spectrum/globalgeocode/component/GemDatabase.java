/*
 * Serializable holder pairing a database name with its datasets; the setter stores the given list
 * itself and the getter returns that same list, so callers share one instance.
 */
package com.pb.spectrum.globalgeocode.component;

import java.io.Serializable;
import java.util.List;

public class GemDatabase implements Serializable {

	private String databaseName;
	private List<GemDataset> datasets;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public List<GemDataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<GemDataset> datasets) {
		this.datasets = datasets;
	}

}
