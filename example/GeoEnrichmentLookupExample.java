/*
 * Builds one RemoteGlobalGeocode for each properties file named on the command line, initializes
 * it and registers it in the manager. Only then does it create the Spring context, so the manager
 * is already full when the provider bean is first used. The provider lists databases, datasets and
 * columns. The components are then borrowed straight from the manager to read the given PBKEY's
 * records, expiration entries and version. Last, the logging MBean's DebugEnabled attribute is
 * read, set and read again on the platform MBean server before the context is closed.
 */
import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.component.remote.MultiInstanceRemoteComponentManager;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.geocoding.component.model.GeocodingRuntimeProvider;
import com.pb.spectrum.globalgeocode.common.GEMLoggingMBean;
import com.pb.spectrum.globalgeocode.common.GeocodingHelper;
import com.pb.spectrum.globalgeocode.component.GemColumn;
import com.pb.spectrum.globalgeocode.component.GemDatabase;
import com.pb.spectrum.globalgeocode.component.GemDataset;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Does the host's part and calls the jobs: a component for each database resource properties
 * file, registered in the manager under the file's base name, and the component's Spring context
 * with the manager as the host's bean. Run as: <resource>.properties... <PBKEY>
 */
public class GeoEnrichmentLookupExample {

    /**
     * Like Runnable, but allowed to throw checked exceptions, so each lambda passed to attempt can
     * call methods that declare Exception.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Prints a failing step and goes on with the rest. */
    static void attempt(String label, Step step) {
        try {
            step.run();
        } catch (Exception e) {
            // Only the message is printed, with no stack trace; an exception without a message
            // prints as "null".
            System.out.println(label + ": failed: " + e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        // The PBKEY is always the last argument; with no arguments at all, args.length - 1 is -1
        // and this line throws ArrayIndexOutOfBoundsException.
        String pbKey = args[args.length - 1];
        MultiInstanceRemoteComponentManager manager = new MultiInstanceRemoteComponentManager();
        // copyOf with length - 1 drops the key, so every earlier argument is a properties file; a
        // single argument registers no component.
        for (String file : Arrays.copyOf(args, args.length - 1)) {
            Path path = Paths.get(file);
            RemoteGlobalGeocode component = new RemoteGlobalGeocode(GeocodingHelper.loadProperties(path));
            component.initialize();
            // The resource name is the file name without its folder and without a trailing
            // .properties, e.g. conf/demo.properties registers as demo.
            manager.register(path.getFileName().toString().replaceFirst("\\.properties$", ""), component);
        }
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        // The manager goes in as a ready singleton before load and refresh, so bean definitions in
        // the XML that refer to remoteBeanManager can be wired during refresh.
        context.getBeanFactory().registerSingleton("remoteBeanManager", manager);
        context.load("classpath:GeoEnrichmentLookup-context.xml");
        context.refresh();
        // The bean name comes from the RemoteManager annotation on GeocodingRuntimeProvider, so
        // this lookup follows whatever name that annotation declares.
        String beanName = GeocodingRuntimeProvider.class.getAnnotation(RemoteManager.class).beanName();
        GeocodingRuntimeProvider provider = context.getBean(beanName, GeocodingRuntimeProvider.class);

        System.out.println("== Databases and their datasets");
        // Unlike the column lookups below, this loop is not wrapped in attempt, so a failure here
        // ends the whole run.
        for (GemDatabase database : provider.getGemDatabases()) {
            System.out.print(database.getDatabaseName() + ":");
            database.getDatasets().forEach(dataset -> System.out.print(" " + dataset.getDatasetName()));
            System.out.println();
        }
        System.out.println("== Columns");
        for (GemDatabase database : provider.getGemDatabases()) {
            for (GemDataset dataset : database.getDatasets()) {
                String label = database.getDatabaseName() + "/" + dataset.getDatasetName();
                // Each dataset's lookup runs under attempt, so one failing dataset does not stop
                // the others; because the label is printed before the columns are fetched, a
                // failure leaves both the label and the failure line on one output line.
                attempt(label, () -> {
                    System.out.print(label + ":");
                    for (GemColumn column : provider.getColumns(database.getDatabaseName(), dataset.getDatasetName(), null)) {
                        System.out.print(" " + column.getName() + " " + column.getType() + ";");
                    }
                    System.out.println();
                });
            }
        }
        System.out.println("== Records of " + pbKey + ", expiration and version");
        // This section skips the provider and borrows each component by its resource name and
        // COMPONENT_NAME; the cast expects every registered component to be a RemoteGlobalGeocode,
        // and a null borrow throws NullPointerException at getDatasets below.
        for (String name : manager.getRegisteredNames()) {
            RemoteGlobalGeocode component = (RemoteGlobalGeocode) manager.borrowComponent(RemoteGlobalGeocode.COMPONENT_NAME, name);
            for (GemDataset dataset : component.getDatasets()) {
                String label = name + "/" + dataset.getDatasetName();
                // getMaxLimit is passed as the limit, so each dataset prints at most that many
                // records for the key.
                attempt(label, () -> System.out.println(label + ": " + component.readData(dataset.getDatasetName(), pbKey, component.getMaxLimit()).getRecords()));
            }
            attempt(name + " expiration", () -> {
                for (ExpirationInfo info : component.getExpirationInfo().getChildren()) {
                    System.out.println(name + " expiration of " + info.getName() + ": " + info.getExpirationDate());
                }
            });
            // Unlike the reads above, the version read is not wrapped in attempt, so an exception
            // here ends the program.
            System.out.println(name + " version: " + component.getVersionInfo().getVersion());
            manager.returnComponent(name, component);
        }
        System.out.println("== JMX");
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The ObjectName is read from the ManagedResource annotation on GEMLoggingMBean, so this
        // lookup follows any change to that annotation's objectName.
        ObjectName logging = new ObjectName(GEMLoggingMBean.class.getAnnotation(ManagedResource.class).objectName());
        System.out.println("DebugEnabled: " + server.getAttribute(logging, "DebugEnabled"));
        // This changes the running component's debug flag, not only its printed value; the next
        // print shows whether the write took effect.
        server.setAttribute(logging, new Attribute("DebugEnabled", true));
        System.out.println("DebugEnabled after setting it: " + server.getAttribute(logging, "DebugEnabled"));
        context.close();
    }
}
