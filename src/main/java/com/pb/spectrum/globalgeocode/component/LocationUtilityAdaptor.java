/*
 * Bridges the geocoding runtime to pooled lookup components. Each call borrows a component for a
 * database name from the remote component manager, queries it, and hands it back in a finally
 * block so the pool regains it even on failure. The manager must be set through its setter before
 * any call. Column lookups fall back to the first registered name when no database is given, and
 * database listings visit every registered name in turn.
 */
package com.pb.spectrum.globalgeocode.component;

import com.g1.dcg.component.ConfigurationException;
import com.g1.dcg.component.remote.MultiInstanceRemoteComponentManager;
import com.g1.dcg.component.remote.RemoteComponentException;
import com.pb.spectrum.geocoding.component.model.GeocodingRuntimeProvider;
import com.pb.spectrum.globalgeocode.common.LogExceptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LogExceptions
public class LocationUtilityAdaptor implements GeocodingRuntimeProvider {
	Logger logger = LoggerFactory.getLogger(LocationUtilityAdaptor.class);
	
	private MultiInstanceRemoteComponentManager remoteBeanManager;
	public void setRemoteBeanManager(MultiInstanceRemoteComponentManager remoteBeanManager) {
		this.remoteBeanManager = remoteBeanManager;
	}
	
	/**
	 * Any borrow failure is rewrapped, and a null result also becomes an exception, so callers
	 * never receive null.
	 */
	private ILocationUtility getLocationUtility(String name) throws GemException {
		ILocationUtility locationUtility;
		try {
			locationUtility = (ILocationUtility) remoteBeanManager.borrowComponent("GeoEnrichmentLookup",name);
		}catch(Exception e){
			throw new GemException(e.getLocalizedMessage(),e);
		}
		if (locationUtility == null){
			throw new GemException(String.format("Unable to find valid database resource with name %s", name));
		}
		return locationUtility;
	}
	
	/**
	 * A null component or empty name means nothing was borrowed, so the return is skipped; return
	 * failures are only printed so they cannot mask the caller's result or exception.
	 */
	public void returnObject(String name, ILocationUtility api){
		try{
			if(api != null && StringUtils.isNotEmpty(name)){
				remoteBeanManager.returnComponent(name, api);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private ILocationUtility getInstance(String name) throws ConfigurationException{
		return (ILocationUtility) remoteBeanManager.borrowComponent("GeoEnrichmentLookup",name);		
	}
	
	/**
	 * Returns a non-empty name unchanged, else the first name in the manager's collection order,
	 * or null when none are registered.
	 */
	private String getDatabaseName(String name) throws RemoteComponentException{
		String registeredName = null;
		if(StringUtils.isNotEmpty(name)){
			registeredName = name;
		}else{
			// no name given: fall back to the first registered database
			Collection<String> names = remoteBeanManager.getRegisteredNames();
			if(names != null && names.size() > 0){
				registeredName = names.toArray(new String[names.size()])[0];
			}
		}	
		return registeredName;	
	}
	@Override
	public List<GemColumn> getColumns(String database, String datasetName, String multiResult) throws com.pb.gem.component.invoker.GemException  {
		String databaseName = null;
		ILocationUtility locationUtility = null;

		try {
			// Both variables are assigned inside the try so the finally block returns whatever was
			// borrowed; if resolution fails both stay null and returnObject does nothing.
			databaseName = getDatabaseName(database);
			locationUtility = getLocationUtility(databaseName);
			GemColumn[] columns = locationUtility.getColumns(datasetName);
			List<GemColumn> columnList = new ArrayList<>();
			// A null or empty array yields a new empty ArrayList; otherwise Arrays.asList gives a
			// fixed-size list backed by the array.
			if(columns != null && columns.length > 0){
				columnList = Arrays.asList(columns);
			}
			return columnList;
		} catch (RemoteComponentException | GemException e) {
			throw new com.pb.gem.component.invoker.GemException(e.getMessage(),e);
		}finally {
			returnObject(databaseName,locationUtility);
		}
	}

	@Override
	public List<GemDatabase> getGemDatabases() {
		List<GemDatabase> databases = new ArrayList<>();
		try {
			Collection<String> names = remoteBeanManager.getRegisteredNames();
			if(names != null && names.size() > 0){
				for(String name : names){
					GemDatabase database = new GemDatabase();
					database.setDatabaseName(name);
					ILocationUtility iLocationUtility = null;
					// A failure for one database is printed and swallowed: that database is still
					// added with its datasets left unset, and the loop moves to the next name.
					try{
						iLocationUtility = getLocationUtility(name);
						GemDataset[] datasets = iLocationUtility.getDatasets();
						List<GemDataset> datasetList = new ArrayList<>();
						if(datasets != null && datasets.length > 0){
							datasetList = Arrays.asList(datasets);
						} 
						database.setDatasets(datasetList);
					}catch(Exception e){
						e.printStackTrace();
					} finally {
						returnObject(name, iLocationUtility);
					}
					databases.add(database);
				}
			}
		} catch (Exception e) {
			// listing the registered names failed: the caller must not take it for an empty list
			throw new RuntimeException(e.getMessage(), e);
		}
		return databases;
	}
}
