/*
 * Serves one set of lookup datasets as a pooled remote component. initialize reads name and path
 * pairs from the constructor's properties, records them in a map and registers each with the Gem
 * engine. Reads, registration checks and metadata queries then go straight to that engine.
 * getGemDatabases reports the map built from properties, while getDatasets and getExpirationInfo
 * ask the engine for its registered names. Column descriptions flatten every schema of a dataset
 * into name and type pairs.
 */
package com.pb.spectrum.globalgeocode.remote;

import com.g1.dcg.component.Disposable;
import com.g1.dcg.component.Expirable;
import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.component.Initializable;
import com.g1.dcg.component.VersionInfo;
import com.g1.dcg.component.Versionable;
import com.g1.dcg.component.remote.RemoteComponent;
import com.pb.gem.Gem;
import com.pb.gem.GemDBInfo;
import com.pb.gem.GemMetaData;
import com.pb.gem.GemModel;
import com.pb.gem.exceptions.GemException;
import com.pb.spectrum.globalgeocode.common.ILogging;
import com.pb.spectrum.globalgeocode.common.LoggingSupport;
import com.pb.spectrum.globalgeocode.common.Utilities;
import com.pb.spectrum.globalgeocode.component.GemColumn;
import com.pb.spectrum.globalgeocode.component.GemDatabase;
import com.pb.spectrum.globalgeocode.component.GemDataset;
import com.pb.spectrum.globalgeocode.component.ILocationUtility;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@RemoteComponent(name = "GeoEnrichmentLookup",module = "GeoEnrichmentLookup", threadsafe = true)
public class RemoteGlobalGeocode implements ILocationUtility, Initializable,
		Disposable, Versionable, Expirable, ILogging, Serializable {
	
	private static Log LOG = LogFactory.getLog(RemoteGlobalGeocode.class);
	/**
	 * Engine, properties and logging helper are transient, so serialization leaves them out.
	 */
	private transient LoggingSupport loggingSupport;
	private transient Gem gem;
	private transient Properties properties;

	private static final int MAX_LIMIT = 500;
	private static final String MAX_RECORD_LIMIT = "MAX_RECORD_LIMIT";
	private final String RESOURCE_NAME = "resource.name";
	static {
		Utilities.exposeRemoteComponentName(RemoteGlobalGeocode.class);
	}

	public static final String COMPONENT_NAME = "GeoEnrichmentLookup";

	/**
	 * Dataset name to file path, filled only by initGem from properties; a later registerDataset
	 * call does not add to it.
	 */
	Map<String, String> datasets = new HashMap<String, String>();


	public RemoteGlobalGeocode(Properties prop) {
		this.properties = prop;
		loggingSupport = new LoggingSupport();
		gem = new Gem();
		
	}
	
	/**
	 * With no properties, initialize finds no pairs and registers nothing from configuration.
	 */
	public RemoteGlobalGeocode() {
		loggingSupport = new LoggingSupport();
	    gem = new Gem();
	}
	
	
	  // reads GEM_DB_NAME<i>/GEM_DB_PATH<i> pairs from the properties and registers each dataset
	  private void initGem() {
		  
		  // The index runs up to the total key count, so pairs must be numbered from 0 within that
		  // bound: keys GEM_DB_NAME0, GEM_DB_PATH0, GEM_DB_NAME1, GEM_DB_PATH1 give a count of 4,
		  // indices 0 to 3 are probed and both pairs are found, while a pair numbered 7 would be
		  // missed.
		  if (properties != null){
		      int length = properties.keySet().size();
		      for(int i=0; i<length; i++){
		    	  String datasetName = properties.getProperty("GEM_DB_NAME"+ i);
		    	  String datasetPath = properties.getProperty("GEM_DB_PATH"+i);
		    	  // A pair is kept only when both name and path are non-empty; a repeated name
		    	  // keeps the path of the higher index.
		    	  if (datasetName != null && datasetName.length()>0){
		    	      if (datasetPath != null && datasetPath.length()>0){
		    	    	  datasets.put(datasetName, datasetPath);
		    	      }        
		    	  }  
		      }
		  }
		  // Registers every map entry, in hash-map order, once the whole map is built.
		  for (String key : datasets.keySet()){
			  System.out.println("Register: " + key + ":" + datasets.get(key));
			  gem.registerDataset(datasets.get(key),key);
		  }
	  }


	@Override
	public void dispose() {
	}


	@Override
	public ExpirationInfo getExpirationInfo() {
		// Builds a parent entry under the component name with one child per dataset the engine has
		// registered, each carrying that dataset's expiration date.
		ExpirationInfo expirationInfo = new ExpirationInfo(COMPONENT_NAME);
		GemDataset[] datasets = getDatasets();
		if (datasets != null) {
			for (GemDataset dataset : datasets) {
				if (gem != null) {
					GemDBInfo dbInfo = gem.getDBInfo(dataset.getDatasetName());
					ExpirationInfo datasetInfo = new ExpirationInfo(dataset.getDatasetName(), dbInfo.getExpirationDate());				
					expirationInfo.add(datasetInfo);
				}
			}
		}
		return expirationInfo;
	}

	/**
	 * Maps each base path index to its semicolon-separated BASE_DB_EXCLUDES value, so "a;b" at
	 * index 0 gives 0 -> [a, b]; indices with no or empty value are left out, and null properties
	 * give an empty map.
	 */
	private Map<Integer, List<String>> excludesMap(Properties properties, String[] baseDBPaths) {
	    Map<Integer, List<String>> res = new HashMap<Integer, List<String>>();
	    String val;
	    String name;
	    if(properties != null){
	    	for(int i=0;i <= baseDBPaths.length-1; i++){
	    		name = "BASE_DB_EXCLUDES"+i;
	    		val = properties.getProperty(name);
	    		if(StringUtils.isNotEmpty(val)){
	    			res.put(i, Arrays.asList(val.split(";")));
	    		}
	    	}
	    }
	    return res;
	}


	@Override
	public void initialize() {
		  initGem();
	}


	@Override
	public VersionInfo getVersionInfo() {
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.setVersion("1.2");
		return versionInfo;
	}

	@Override
	public boolean getDebugEnabled() {
		return loggingSupport.getDebugEnabled();
	}

	@Override
	public void setDebugEnabled(boolean enabled) {
		loggingSupport.setDebugEnabled(enabled);
	}

	@Override
	public String getLogFile() {
		return loggingSupport.getLogFile();
	}

	@Override
	public void setLogFile(String file) throws IOException {
		loggingSupport.setLogFile(file);
	}

	@Override
	public GemModel readData(String datasetName, String pbKey, Integer limit) {
		return gem.readData(datasetName, pbKey, limit);
	}

	@Override
	public void registerDataset(String filePath, String datasetName)  {
		gem.registerDataset(filePath, datasetName);
	}

	@Override
	public boolean isDatasetRegistered(String datasetName) {
		return gem.isDatasetRegistered(datasetName);
	}

	@Override
	public Integer getMaxLimit() {
		// Reads the MAX_RECORD_LIMIT system property with a default of 500; "1000" gives 1000,
		// while "0" or a negative value keeps 500, and "abc" keeps 500 after an info log.
		Integer res = MAX_LIMIT;
		Integer temp = null;
		String value = null;
		try {
			value = System.getProperty(MAX_RECORD_LIMIT, String.valueOf(MAX_LIMIT));
			temp = Integer.parseInt(value);
			if (temp != null && temp > 0) {
				res = temp;
			}
		} catch (NumberFormatException e) {
			LOG.info("Invalid value provided for " + MAX_RECORD_LIMIT + ", will use default of " + res);
		}
		return res;
	}

	@Override
	public GemDatabase[] getGemDatabases() {
		// Always returns one unnamed database whose datasets carry both name and path from the
		// properties map, unlike getDatasets, which reports the engine's names without paths.
		GemDatabase database = new GemDatabase();
		database.setDatabaseName(null);
		List<GemDataset> datasetList = new ArrayList<>();
		datasets.forEach( (k,v)-> {
			GemDataset dataset = new GemDataset();
			dataset.setDatasetName(k);
			dataset.setDatasetPath(v);
			datasetList.add(dataset);
		});
		database.setDatasets(datasetList);

		return new GemDatabase[] { database };
	}

	@Override
	public GemColumn[] getColumns(String datasetName) throws GemException {
		List<GemColumn> columns = new ArrayList<>();
		try{
			// Any failure while reading metadata is rewrapped as GemException with the original as
			// cause.
			GemMetaData metaData = gem.getMetaData(datasetName);
			List<String> schemas = metaData.getSchemaNames();
			for (String schema : schemas){
				List<String> columnNames = metaData.getColumnNamesFromSchema(schema);
				// PBKEY is skipped in any letter case; columns come schema by schema in the order
				// the metadata returns them.
				columnNames.stream().filter(columnName -> !"PBKEY".equalsIgnoreCase(columnName)).forEach(columnName -> {
					String className = metaData.getColumnClassName(schema, columnName);
					GemColumn gemColumn = new GemColumn();
					gemColumn.setName(columnName);
					// Known Java class names map to fixed type labels; any other class name, or
					// null, falls back to string.
					if ("java.lang.Double".equals(className)){
						gemColumn.setType("double");
					} else if ("java.lang.Integer".equals(className)){
						gemColumn.setType("integer");
					} else if ("java.lang.Long".equals(className)){
						gemColumn.setType("long");
					} else if ("java.math.BigDecimal".equals(className)){
						gemColumn.setType("bigdecimal");
					} else if ("java.lang.Boolean".equals(className)){
						gemColumn.setType("boolean");
					} else if ("java.sql.Date".equals(className)){
						gemColumn.setType("date");
					} else if ("java.sql.Timestamp".equals(className)){
						gemColumn.setType("datetime");
					} else {
						gemColumn.setType("string");
					}
					columns.add(gemColumn);
				});
			}
		} catch (Exception e){
			throw new GemException(e.getMessage(),e);
		}
		return columns.toArray(new GemColumn[columns.size()]);
	}

	@Override
	public GemDataset[] getDatasets() {
		List<GemDataset> list = new ArrayList<GemDataset>();
		// Only the name is set on each dataset; the path stays unset.
		List<String> datasets = gem.getDatasetNames();
		if (datasets != null && datasets.size() > 0){
			for (String dataset: datasets){
				GemDataset gemDataset = new GemDataset();
				gemDataset.setDatasetName(dataset);
				list.add(gemDataset);
			}
		}
		return list.toArray( new GemDataset[list.size()]);
	}


}
