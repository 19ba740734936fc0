/*
 * Drives GeocodingRuntimeProvider through the component's Spring context, loaded the same way the
 * example loads it, with a manager holding either no resources or two. Before each test, a Logback
 * ListAppender is attached to the com.pb.spectrum.globalgeocode.common logger so tests can assert
 * on logged messages. After each test the appender is detached and the context closed. The cases
 * cover listing databases, column lookups by resource name or by an empty name, lookups from two
 * threads at once, exception logging and the JMX debug flag.
 */
package com.pb.spectrum.globalgeocode.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.g1.dcg.component.remote.MultiInstanceRemoteComponentManager;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.geocoding.component.model.GeocodingRuntimeProvider;
import com.pb.spectrum.globalgeocode.common.GeocodingHelper;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;

import java.lang.management.ManagementFactory;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.Collectors;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericXmlApplicationContext;

/** Jobs 8-11, through the component's Spring context loaded as the host loads it. */
class LocationUtilityAdaptorTest {
    /**
     * JUnit creates a new test instance for each test by default, so each test starts with an
     * empty manager and no registrations carry over.
     */
    final MultiInstanceRemoteComponentManager manager = new MultiInstanceRemoteComponentManager();
    final ListAppender<ILoggingEvent> log = new ListAppender<>();
    /**
     * Set only by start, and stop closes it, so every test must call start or the AfterEach throws
     * NullPointerException.
     */
    GenericXmlApplicationContext context;

    /** Resource "first" is the sample resource; "second" holds the sample folder as "other". */
    GeocodingRuntimeProvider start(boolean withResources) {
        // With false, nothing is registered, which is the case used for the no-resource test.
        if (withResources) {
            RemoteGlobalGeocode first = new RemoteGlobalGeocode(GeocodingHelper.loadProperties(Paths.get("example/sample.properties")));
            first.initialize();
            manager.register("first", first);
            // Built without properties and given its dataset through registerDataset, so the same
            // sample folder is reachable under a second resource and dataset name.
            RemoteGlobalGeocode second = new RemoteGlobalGeocode();
            second.registerDataset("example/demographics", "other");
            manager.register("second", second);
        }
        context = new GenericXmlApplicationContext();
        context.getBeanFactory().registerSingleton("remoteBeanManager", manager);
        context.load("classpath:GeoEnrichmentLookup-context.xml");
        context.refresh();
        String beanName = GeocodingRuntimeProvider.class.getAnnotation(RemoteManager.class).beanName();
        return context.getBean(beanName, GeocodingRuntimeProvider.class);
    }

    @BeforeEach
    void captureLog() {
        // A Logback appender that has not been started drops the events it receives, so the
        // appender is started before being attached.
        log.start();
        ((Logger) LoggerFactory.getLogger("com.pb.spectrum.globalgeocode.common")).addAppender(log);
    }

    @AfterEach
    void stop() {
        ((Logger) LoggerFactory.getLogger("com.pb.spectrum.globalgeocode.common")).detachAppender(log);
        context.close();
    }

    List<String> logged() {
        // Formatted messages have their arguments filled in, so the asserts can compare whole
        // text.
        return log.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
    }

    @Test
    void listsEveryResourceWithItsDatasets() {
        List<GemDatabase> databases = start(true).getGemDatabases();
        // The order first, second follows the order in which start registered them.
        assertEquals(List.of("first", "second"), databases.stream().map(GemDatabase::getDatabaseName).collect(Collectors.toList()));
        assertEquals("demographics", databases.get(0).getDatasets().get(0).getDatasetName());
        assertEquals("other", databases.get(1).getDatasets().get(0).getDatasetName());
    }

    @Test
    void columnsOfANamedOrTheFirstResource() throws Exception {
        GeocodingRuntimeProvider provider = start(true);
        // Both resources point at the same sample folder, so each reports the eight columns
        // asserted here.
        assertEquals(8, provider.getColumns("second", "other", null).size());
        // An empty database name reaches the first resource, which holds demographics.
        assertEquals(8, provider.getColumns("", "demographics", null).size());
        // The same empty name fails for other, because only the second resource holds that
        // dataset, so an empty name does not search every resource.
        assertThrows(com.pb.gem.exceptions.GemException.class, () -> provider.getColumns("", "other", null));
        // An unknown resource name fails with a GemException from com.pb.gem.component.invoker, a
        // different class from the one above.
        assertThrows(com.pb.gem.component.invoker.GemException.class, () -> provider.getColumns("unknown", "other", null));
    }

    @Test
    void columnsOfEachResourceWhenTwoThreadsAskAtOnce() throws Exception {
        GeocodingRuntimeProvider provider = start(true);
        Callable<Void> other = () -> {
            for (int i = 0; i < 200000; i++) {
                provider.getColumns("second", "other", null);
            }
            return null;
        };
        ForkJoinTask<Void> running = ForkJoinPool.commonPool().submit(other);
        for (int i = 0; i < 200000; i++) {
            provider.getColumns("first", "demographics", null);
        }
        // get waits for the pool thread and rethrows its failure wrapped in ExecutionException,
        // which fails the test.
        running.get();
    }

    @Test
    void aFailureIsLoggedByTheAspectAndReachesTheCaller() {
        GeocodingRuntimeProvider provider = start(true);
        // The aspect logs "GeoEnrichmentLookup " followed by the exception's message, and the same
        // exception still reaches the caller.
        Exception thrown = assertThrows(com.pb.gem.exceptions.GemException.class, () -> provider.getColumns("first", "unknown", null));
        assertTrue(logged().contains("GeoEnrichmentLookup " + thrown.getMessage()));
    }

    @Test
    void debugEnabledOverJmxOnTheFirstResourcesComponent() throws Exception {
        start(true);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The name is written out here instead of being read from the annotation as the example
        // does, so changing GEMLoggingMBean's objectName breaks this test.
        ObjectName name = new ObjectName("GeoEnrichmentLookup:type=Remote GeoEnrichmentLookup Component,name=Logging");
        assertEquals(false, server.getAttribute(name, "DebugEnabled"));
        // The platform MBean server is shared by the whole JVM, so the flag is set back to false
        // at the end for the tests that follow.
        server.setAttribute(name, new Attribute("DebugEnabled", true));
        assertEquals(true, server.getAttribute(name, "DebugEnabled"));
        // Borrowing the component for first and reading its flag shows that the JMX write reached
        // the first resource's component.
        assertTrue(((RemoteGlobalGeocode) manager.borrowComponent("GeoEnrichmentLookup", "first")).getDebugEnabled());
        server.setAttribute(name, new Attribute("DebugEnabled", false));
    }

    @Test
    void debugEnabledReadsFalseWithNoResource() throws Exception {
        start(false);
        ObjectName name = new ObjectName("GeoEnrichmentLookup:type=Remote GeoEnrichmentLookup Component,name=Logging");
        // With no resource registered, the attribute still reads false instead of failing, and the
        // next assert expects "No Dataset configured" in the log.
        assertEquals(false, ManagementFactory.getPlatformMBeanServer().getAttribute(name, "DebugEnabled"));
        assertTrue(logged().contains("No Dataset configured"));
    }
}
