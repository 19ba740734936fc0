/*
 * Contract for a lookup component: register datasets by path and name, check registration, read
 * records by key under a row limit, and describe databases, datasets and columns.
 */
package com.pb.spectrum.globalgeocode.component;

import com.pb.gem.GemModel;

public interface ILocationUtility {
	GemModel readData(String datasetName, String pbKey, Integer limit);
	void registerDataset(String filePath, String datasetName);
	boolean isDatasetRegistered(String datasetName);
	Integer getMaxLimit();
    GemDatabase[] getGemDatabases();
    GemColumn[] getColumns(String datasetName) throws com.pb.gem.exceptions.GemException;
    GemDataset[] getDatasets();
}
